/*
 * Calls each helper of package Data directly, with no screen, on the empty database each test
 * starts from, so the first id getNewId hands out is 1. The tests insert rows through the entity
 * classes, read them back by key, group or equipo, update and delete them, and check how next and
 * previous ids are walked. One test opens the database file itself to list the tables the helpers
 * create.
 */
package com.obdevo.mixpressiva;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import Data.AgendaHelper;
import Data.AvisadorGSMHelper;
import Data.ColorHelper;
import Data.ConfiguracionSistemaHelper;
import Data.DispositivoHelper;
import Data.EquipoHelper;
import Data.LlamadaEmergenciaHelper;
import Data.LogHelper;
import Data.OperadorHelper;
import Data.ZonaHelper;
import Entity.Agenda;
import Entity.AvisadorGSM;
import Entity.Color;
import Entity.ConfiguracionSistema;
import Entity.Dispositivo;
import Entity.Equipo;
import Entity.LlamadaEmergencia;
import Entity.Log;
import Entity.Operador;
import Entity.Zona;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** The helpers of package Data, each on its own table of the one database file (JOBS item 31). */
public class DataHelpersTest extends AppTest {

	@Test
	public void operadorAndAvisadorGsmStoreAndRead() {
		Operador claro = new Operador();
		// Ids come from getNewId before insert; the second operador receives 2.
		claro.IdOperador = new OperadorHelper(app).getNewId();
		claro.Nombre = "Claro";
		new OperadorHelper(app).insert(claro);
		Operador personal = new Operador();
		personal.IdOperador = new OperadorHelper(app).getNewId();
		personal.Nombre = "Personal";
		new OperadorHelper(app).insert(personal);
		assertEquals(2, personal.IdOperador);
		assertEquals("Personal", new OperadorHelper(app).get(2).Nombre);
		assertEquals(2, new OperadorHelper(app).SelectAll().size());
		assertEquals(2, new OperadorHelper(app).getNextId(1));
		assertEquals(1, new OperadorHelper(app).getprevId(2));
		new OperadorHelper(app).Delete(claro);
		assertEquals(1, new OperadorHelper(app).count());

		AvisadorGSM avisador = new AvisadorGSM();
		avisador.Nombre = "ACUDAH410";
		// AvisadorGSMHelper.insert returns the new id itself, unlike the helpers that take it from
		// getNewId.
		int id = new AvisadorGSMHelper(app).insert(avisador);
		assertEquals("ACUDAH410", new AvisadorGSMHelper(app).get(id).Nombre);
		avisador = new AvisadorGSMHelper(app).get(id);
		avisador.Nombre = "ACUDAH210";
		new AvisadorGSMHelper(app).update(avisador);
		assertEquals("ACUDAH210", new AvisadorGSMHelper(app).get(id).Nombre);
	}

	@Test
	public void anEquipoAndItsPartsStoreAndRead() {
		Equipo e = new Equipo();
		e.IdEquipo = new EquipoHelper(app).getNewId();
		e.Nombre = "Casa";
		e.NroChip = "1155550000";
		e.Clave = "1234";
		e.IdColor = 4;
		e.IdAvisadorGSM = 2;
		e.Modelo = "ACUDAH210 GSM";
		e.Camara = "EZVIZ";
		new EquipoHelper(app).insert(e);
		// Row 1 is the equipo just inserted, since getNewId gave 1 on the empty table.
		e = new EquipoHelper(app).get(1);
		assertEquals("Casa 1155550000 1234 4 2 ACUDAH210 GSM EZVIZ", e.Nombre + " " + e.NroChip + " "
				+ e.Clave + " " + e.IdColor + " " + e.IdAvisadorGSM + " " + e.Modelo + " " + e.Camara);
		e.Nombre = "Quinta";
		new EquipoHelper(app).update(e);
		assertEquals("Quinta", new EquipoHelper(app).SelectAll().get(0).Nombre);

		Zona z = new Zona();
		z.IdZona = new ZonaHelper(app).getNewId();
		z.IdEquipo = 1;
		z.Indice = 1;
		z.IdModo = 37;
		z.IdAgenda = 2;
		new ZonaHelper(app).insert(z);
		z = new ZonaHelper(app).getByEquipoId(1).get(0);
		z.IdModo = 28;
		new ZonaHelper(app).update(z);
		assertEquals(28, new ZonaHelper(app).get(z.IdZona).IdModo);
		// ModoString maps a stored mode number to its label, 28 giving the text checked here.
		assertEquals("Pre-Alarma Perimetral", new ZonaHelper(app).ModoString(28));

		Dispositivo d = new Dispositivo();
		d.IdDispositivo = new DispositivoHelper(app).getNewId();
		d.IdEquipo = 1;
		d.ID = 3;
		d.Nombre = "Puerta";
		new DispositivoHelper(app).insert(d);
		// Devices are looked up by equipo and by their own ID passed as a string, so the same ID 3
		// under equipo 2 gives null.
		assertEquals("Puerta", new DispositivoHelper(app).get(1, "3").Nombre);
		assertNull(new DispositivoHelper(app).get(2, "3"));

		for (String numero : new String[] { "1155", "1166" }) {
			Agenda a = new Agenda();
			a.IdAgenda = new AgendaHelper(app).getNewId();
			a.IdEquipo = 1;
			a.CodigoGrupo = "comandos";
			a.NroTelefono = numero;
			new AgendaHelper(app).insert(a);
		}
		// The second number read back from the group is 1166; a group with no rows gives an empty
		// list, and after deleteGroup the group's first row is null.
		assertEquals("1166", new AgendaHelper(app).SelectByGroup("comandos", 1).get(1).NroTelefono);
		assertEquals(0, new AgendaHelper(app).SelectByGroup("entrada1", 1).size());
		new AgendaHelper(app).deleteGroup("comandos", 1);
		assertNull(new AgendaHelper(app).GetFirstByGroup("comandos", 1));

		LlamadaEmergencia le = new LlamadaEmergencia();
		le.IdLlamadaEmergencia = new LlamadaEmergenciaHelper(app).getNewId();
		le.IdEquipo = 1;
		le.Posicion = 1;
		le.Nombre = "Beto";
		le.NroTelefono = "1166778899";
		new LlamadaEmergenciaHelper(app).insert(le);
		// Emergency contacts are keyed by equipo and position: position 1 is found, and position
		// 0, never inserted, gives null.
		assertEquals("Beto", new LlamadaEmergenciaHelper(app).get(1, 1).Nombre);
		assertNull(new LlamadaEmergenciaHelper(app).get(1, 0));
		new LlamadaEmergenciaHelper(app).DeleteByPosicion(le);
		assertEquals(0, new LlamadaEmergenciaHelper(app).SelectByEquipo(1).size());

		// Deleting by id 1 with a null first argument removes the equipo.
		new EquipoHelper(app).Delete(null, 1);
		assertNull(new EquipoHelper(app).get(1));
	}

	@Test
	public void settingsColoursAndLogShareTheOneDatabaseFile() {
		// The settings table starts empty on a new database; get takes no key and returns the
		// inserted row.
		assertTrue(new ConfiguracionSistemaHelper(app).isTableEmpty());
		ConfiguracionSistema cs = new ConfiguracionSistema();
		cs.IdEquipoDefault = 1;
		cs.ClaveIngreso = "77";
		cs.ReproducirSonido = true;
		new ConfiguracionSistemaHelper(app).insert(cs);
		cs = new ConfiguracionSistemaHelper(app).get();
		assertEquals("77", cs.ClaveIngreso);
		assertTrue(cs.ReproducirSonido);
		cs.ReproducirSonido = false;
		new ConfiguracionSistemaHelper(app).update(cs);
		assertFalse(new ConfiguracionSistemaHelper(app).get().ReproducirSonido);

		Color c = new Color();
		c.Nombre = "azul1";
		c.CodigoHex = R.color.azul1;
		new ColorHelper(app).insert(c);
		assertEquals(R.color.azul1, new ColorHelper(app).getByNombre("azul1").CodigoHex);
		// Colours keep the resource id in CodigoHex, and getByCode looks one up by that id written
		// as a string.
		assertEquals("azul1", new ColorHelper(app).getByCode(String.valueOf(R.color.azul1)).Nombre);

		Log log = new Log();
		log.Comando = "Activar";
		log.Fecha = "17/12/2026 14:05:00";
		new LogHelper(app).insert(log);
		assertEquals("17/12/2026 14:05:00", new LogHelper(app).getByComando("Activar").Fecha);

		// Building each helper is enough to create its table, which the listing below relies on;
		// the file is opened read-only so the check changes nothing.
		new AgendaHelper(app);
		new AvisadorGSMHelper(app);
		new DispositivoHelper(app);
		new EquipoHelper(app);
		new LlamadaEmergenciaHelper(app);
		new OperadorHelper(app);
		new ZonaHelper(app);
		SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("TechnoApp8.db").getPath(),
				null, SQLiteDatabase.OPEN_READONLY);
		List<String> tablas = new ArrayList<>();
		// android_metadata, which Android adds to each database, is left out and the names sorted,
		// so the list compares as one string of exactly ten tables.
		Cursor c2 = db.rawQuery("select name from sqlite_master where type = 'table' and name <> ? order by name",
				new String[] { "android_metadata" });
		while (c2.moveToNext()) {
			tablas.add(c2.getString(0));
		}
		c2.close();
		db.close();
		assertEquals("[Agenda, AvisadorGSM, Color, ConfiguracionSistema, Dispositivo, Equipo, "
				+ "LlamadaEmergencia, Log, Operador, Zona]", tablas.toString());
	}

	@Test
	public void aHeldHelperUpdatesByItsOwnKeyWhateverHelperWasBuiltLast() {
		EquipoHelper eh = new EquipoHelper(app);
		for (int n = 1; n <= 2; n++) {
			Equipo e = new Equipo();
			e.IdEquipo = n;
			e.Nombre = "E" + n;
			e.IdColor = 3 - n;
			eh.insert(e);
		}
		Equipo e = eh.get(2);
		e.Nombre = "Campo";
		new ColorHelper(app);
		assertEquals(1, eh.update(e));
		assertEquals("E1 Campo", eh.get(1).Nombre + " " + eh.get(2).Nombre);
		e.Nombre = "Quinta";
		new ZonaHelper(app);
		assertEquals(1, eh.update(e));
		assertEquals("E1 Quinta", eh.get(1).Nombre + " " + eh.get(2).Nombre);
	}

	@Test
	public void nextAndPreviousWalkTheEquiposAsTheScreensUseThem() {
		for (int n = 1; n <= 3; n++) {
			Equipo e = new Equipo();
			e.IdEquipo = new EquipoHelper(app).getNewId();
			e.Nombre = "E" + n;
			new EquipoHelper(app).insert(e);
		}
		EquipoHelper eh = new EquipoHelper(app);
		// Next from the last id wraps to 0, while previous from the first wraps to the last, 3.
		assertEquals("next", "2 3 0", eh.getNextId(1) + " " + eh.getNextId(2) + " " + eh.getNextId(3));
		assertEquals("previous", "3 2 1", eh.getprevId(1) + " " + eh.getprevId(3) + " " + eh.getprevId(2));
	}

	@Test
	public void thePreviousOfTheSecondRowIsTheFirstInEveryHelper() {
		for (int n = 1; n <= 2; n++) {
			Zona z = new Zona();
			z.IdZona = n;
			new ZonaHelper(app).insert(z);
			Dispositivo d = new Dispositivo();
			d.IdDispositivo = n;
			new DispositivoHelper(app).insert(d);
			LlamadaEmergencia le = new LlamadaEmergencia();
			le.IdLlamadaEmergencia = n;
			new LlamadaEmergenciaHelper(app).insert(le);
		}
		// getprevId is checked the same way on the zone, device and emergency-call helpers, each
		// holding ids 1 and 2 and no other fields set.
		assertEquals("1 1 1", new ZonaHelper(app).getprevId(2) + " " + new DispositivoHelper(app).getprevId(2)
				+ " " + new LlamadaEmergenciaHelper(app).getprevId(2));
	}
}
