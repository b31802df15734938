/*
 * Exercises ConfigurarEquipoActivity as the user reaches it, from the main screen's Configurar
 * button, on a new equipo with key 1234. Each test opens one collapsible section, fills its
 * fields, taps a send button and compares the SMS body, then often reopens the screen to check
 * that what was sent was also stored and loads back. Spinners are changed through elegir so the
 * screen takes the change as the user's.
 */
package com.obdevo.mixpressiva;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import Data.DispositivoHelper;
import Data.EquipoHelper;
import Data.ZonaHelper;
import Entity.Dispositivo;
import Entity.Zona;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.Spinner;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** The configuration screen, ConfigurarEquipoActivity (JOBS items 20 to 25). */
public class ConfigurationScreenTest extends AppTest {

	/** Opens the configuration screen from the main screen's Configurar, as the user does. */
	private ConfigurarEquipoActivity configurar(int id) {
		// abrir clears earlier starts, so follow finds the configuration screen's intent.
		MainActivity main = abrir(MainActivity.class, id);
		tap(main, R.id.btnConfigurar);
		return follow(main, ConfigurarEquipoActivity.class);
	}

	/** Taps a section's title and lets its animation run. */
	private void abrirSeccion(Activity a, int titulo) {
		tap(a, titulo);
		// Sections open with an animation; a second of main-looper time lets it end before the
		// section's views are read or tapped.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
	}

	@Test
	public void agendasAreStoredSentAndLoadedBack() {
		int id = primerEquipo("Casa", "1155550000", "1234", 1, 0);
		ConfigurarEquipoActivity conf = configurar(id);
		abrirSeccion(conf, R.id.lblTituloAgendas);
		assertEquals(View.VISIBLE, conf.findViewById(R.id.layoutAgendasContainer).getVisibility());
		escribir(conf, R.id.Nc1, "1155");
		escribir(conf, R.id.Nc3, "1166");
		// Empty fields go out as N: Nc1 and Nc3 filled with Nc2 empty give 1155,N,1166 in the
		// body.
		assertEquals("1234CONFIG,150,1155,N,1166,N,N,", enviado(conf, R.id.Enviar1));
		// A send also shows the on-screen message pop-up.
		assertEquals(View.VISIBLE, conf.findViewById(R.id.layoutMensajePopUpConf).getVisibility());
		escribir(conf, R.id.N12, "1177");
		assertEquals("1234CONFIG,154,N,1177,N,N,N,", enviado(conf, R.id.Enviar2));
		escribir(conf, R.id.N25, "1188");
		assertEquals("1234CONFIG,155,N,N,N,N,1188,", enviado(conf, R.id.Enviar3));

		conf = configurar(id);
		abrirSeccion(conf, R.id.lblTituloAgendas);
		assertEquals("1155", texto(conf, R.id.Nc1));
		// The empty field was stored and reloads as the letter N, not blank.
		assertEquals("N", texto(conf, R.id.Nc2));
		assertEquals("1166", texto(conf, R.id.Nc3));
		assertEquals("1177", texto(conf, R.id.N12));
		assertEquals("1188", texto(conf, R.id.N25));
	}

	private void elegir(Spinner spinner, int posicion) {
		// Pending layout work runs first; the touch-down before setSelection makes the pick arrive
		// as a user's touch, and idling afterwards lets the selection listener run.
		ShadowLooper.idleMainLooper();
		spinner.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0, 0, 0));
		spinner.setSelection(posicion);
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void zonesLoadAreSavedAndSentAndUnsavedChangesAskFirst() {
		int id = primerEquipo("Casa", "1155550000", "1234", 1, 0);
		ConfigurarEquipoActivity conf = configurar(id);
		abrirSeccion(conf, R.id.lblTituloZonas);
		ViewGroup lista = (ViewGroup) conf.findViewById(R.id.layoutZonasList);
		// A new equipo gets twelve zone rows, the first preset to Entrada / Salida and Agenda 2.
		assertEquals(12, lista.getChildCount());
		View primera = lista.getChildAt(0);
		Spinner modo = (Spinner) primera.findViewById(R.id.spZonaModo);
		Spinner agenda = (Spinner) primera.findViewById(R.id.spZonaAgenda);
		assertEquals("Entrada / Salida", modo.getSelectedItem());
		assertEquals("Agenda 2", agenda.getSelectedItem());

		elegir(modo, 8);
		elegir(agenda, 2);
		assertTrue(conf.zonasModificado);
		// While zones are unsaved, Back and the previous-equipo button both stop at the Cambios no
		// guardados question and leave the screen open.
		conf.onBackPressed();
		AlertDialog pregunta = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Cambios no guardados", shadowOf(pregunta).getTitle());
		assertFalse(conf.isFinishing());
		tap(conf, R.id.btnPrev);
		assertEquals("Cambios no guardados", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		assertFalse(conf.isFinishing());

		// Sending also saves: the flag is cleared and the stored first zone holds IdModo 8 and
		// IdAgenda 1, so agenda position 2 is kept as 1.
		assertEquals("1234CONFIG,150,8,1,1,2,4,2,3,2,1,2,1,2,1,2,2,2,2,2,37,2,28,2,2,2",
				enviado(conf, R.id.btnGuardarDispositivoNuevo2));
		assertFalse(conf.zonasModificado);
		Zona zona1 = new ZonaHelper(app).getByEquipoId(id).get(0);
		assertEquals(8, zona1.IdModo);
		assertEquals(1, zona1.IdAgenda);

		elegir(modo, 1);
		tap(conf, R.id.btnPrev);
		// Confirming the question starts a configuration screen and finishes this one.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(ConfigurarEquipoActivity.class.getName(), started(conf).getComponent().getClassName());
		assertTrue(conf.isFinishing());
	}

	@Test
	public void devicesAreAddedNamedNumberedAndLoadedBack() {
		int id = primerEquipo("Casa", "1155550000", "1234", 1, 0);
		ConfigurarEquipoActivity conf = configurar(id);
		abrirSeccion(conf, R.id.lblTituloAgendas2);
		ViewGroup lista = (ViewGroup) conf.findViewById(R.id.layoutDispositivosList);
		// A new equipo has no devices; each Agregar tap adds one row.
		assertEquals(0, lista.getChildCount());
		tap(conf, R.id.bntAgregarDispositivoNuevo);
		tap(conf, R.id.bntAgregarDispositivoNuevo);
		escribir(lista.getChildAt(0), "Puerta");
		escribir(lista.getChildAt(1), "Ventana");
		tap(conf, R.id.btnGuardarDispositivoNuevo);
		// Saving the devices finishes the screen, and the rows get IDs 1 and 2 in the order they
		// were added.
		assertTrue(conf.isFinishing());

		StringBuilder guardados = new StringBuilder();
		for (Dispositivo d : new DispositivoHelper(app).getByEquipoId(id)) {
			guardados.append(d.ID).append(d.Nombre).append(' ');
		}
		assertEquals("1Puerta 2Ventana ", guardados.toString());

		conf = configurar(id);
		abrirSeccion(conf, R.id.lblTituloAgendas2);
		lista = (ViewGroup) conf.findViewById(R.id.layoutDispositivosList);
		assertEquals(2, lista.getChildCount());
		// Reloaded rows show their number as "ID: n" with the name in an EditText.
		assertEquals("ID: 2", texto(lista.getChildAt(1), R.id.tvdispositivoTitle));
		assertEquals("Ventana", texto(lista.getChildAt(1), R.id.tvdispositivoText));
	}

	private static void escribir(View fila, String nombre) {
		((android.widget.EditText) fila.findViewById(R.id.tvdispositivoText)).setText(nombre);
	}

	private static String texto(View fila, int id) {
		return ((android.widget.TextView) fila.findViewById(id)).getText().toString();
	}

	@Test
	public void easyConfStoresTheChoiceAndSendsItsCode() {
		int id = primerEquipo("Casa", "1155550000", "1234", 1, 0);
		ConfigurarEquipoActivity conf = configurar(id);
		// The model spinner starts at position 1 for a new equipo; choosing 2 sends a fixed code
		// and stores 2 as IdAvisadorGSM, which preselects it on reopening.
		assertEquals(1, ((Spinner) conf.findViewById(R.id.sp_ModeloPanel)).getSelectedItemPosition());
		((Spinner) conf.findViewById(R.id.sp_ModeloPanel)).setSelection(2);
		assertEquals("1234CONFIG,103", enviado(conf, R.id.EnviarEasyConf));
		assertEquals(2, new EquipoHelper(app).get(id).IdAvisadorGSM);
		conf = configurar(id);
		assertEquals(2, ((Spinner) conf.findViewById(R.id.sp_ModeloPanel)).getSelectedItemPosition());
	}

	@Test
	public void periodicTasksSendTheirConfigAndShowOnlyTheirFields() {
		int id = primerEquipo("Casa", "1155550000", "1234", 1, 0);
		ConfigurarEquipoActivity conf = configurar(id);
		abrirSeccion(conf, R.id.lblTareasPeriodicasTitulo);
		Spinner tarea1 = (Spinner) conf.findViewById(R.id.sp_TareasPeriodica1);
		// The first task's default shows the phone field and hides the duration; position 2 shows
		// the duration, and the body then carries frequency 60 and duration 5, with N for the
		// empty phone.
		assertEquals("Activar con SMS", tarea1.getSelectedItem());
		assertEquals(View.GONE, conf.findViewById(R.id.etduraciontarea1).getVisibility());
		assertEquals(View.VISIBLE, conf.findViewById(R.id.ettareasperiodicas1Telefono).getVisibility());
		elegir(tarea1, 2);
		assertEquals(View.VISIBLE, conf.findViewById(R.id.etduraciontarea1).getVisibility());
		escribir(conf, R.id.etfrectarea1, "60");
		escribir(conf, R.id.etduraciontarea1, "5");
		assertEquals("1234CONFIG,9,14,60,5,N", enviado(conf, R.id.EnviarTarea1));

		escribir(conf, R.id.etfrectarea2, "30");
		escribir(conf, R.id.ettareasperiodicas2Telefono, "1177");
		// Task 2 with no duration sends frequency then phone; its position 5 adds the duration 9
		// between them.
		assertEquals("1234CONFIG,10,11,30,1177", enviado(conf, R.id.EnviarTarea2));
		elegir((Spinner) conf.findViewById(R.id.sp_TareasPeriodica2), 5);
		escribir(conf, R.id.etduraciontarea2, "9");
		assertEquals(View.VISIBLE, conf.findViewById(R.id.etduraciontarea2).getVisibility());
		assertEquals("1234CONFIG,10,17,30,9,1177", enviado(conf, R.id.EnviarTarea2));
	}

	@Test
	public void callActionsSendTheirCommands() {
		int id = primerEquipo("Casa", "1155550000", "1234", 1, 0);
		ConfigurarEquipoActivity conf = configurar(id);
		abrirSeccion(conf, R.id.lblAccionLlamadaTitulo);
		escribir(conf, R.id.etAccionLlamadaIndice, "3");
		escribir(conf, R.id.etAccionLlamadaTelefono, "1155");
		// Without Borrar checked the body uses atl with index and phone; with Borrar it uses btl
		// and the empty phone goes out as N.
		assertEquals("1234,atl,3,1155", enviado(conf, R.id.btnEnviarAccionLlamada));
		((RadioButton) conf.findViewById(R.id.obBorrar)).setChecked(true);
		escribir(conf, R.id.etAccionLlamadaTelefono, "");
		assertEquals("1234,btl,3,N", enviado(conf, R.id.btnEnviarAccionLlamada));

		escribir(conf, R.id.etAccionLlamadaDurante, "10");
		((CheckBox) conf.findViewById(R.id.chkA)).setChecked(true);
		// One box checked sends its letter A; with A and B both checked the body carries T,
		// followed by the duration 10.
		assertEquals("1234CONFIG,11,A,10", enviado(conf, R.id.btnEnviarAccionLlamada2));
		((CheckBox) conf.findViewById(R.id.chkB)).setChecked(true);
		assertEquals("1234CONFIG,11,T,10", enviado(conf, R.id.btnEnviarAccionLlamada2));
	}
}
