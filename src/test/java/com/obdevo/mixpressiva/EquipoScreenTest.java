/*
 * Drives the equipo form through Robolectric: creating the first equipo from a fresh launch,
 * loading and editing a stored one, deleting one after confirmation, and filling numbers from a
 * fake contacts provider. Each test builds its starting state through the inherited helpers and
 * acts on views by id. It then checks both the screen and what the Data helpers read back from
 * storage. The contacts test registers FakeContacts before opening the form so that picker results
 * resolve to its numbers.
 */
package com.obdevo.mixpressiva;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import Data.EquipoHelper;
import Data.LlamadaEmergenciaHelper;
import Data.ZonaHelper;
import Entity.Equipo;
import Entity.LlamadaEmergencia;
import Entity.Zona;
import Util.SharedPrefs;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The equipo screen, ConfEquipo2Activity (JOBS items 12 to 15). */
public class EquipoScreenTest extends AppTest {

	@Test
	public void creatingTheFirstEquipoStoresItsZonesAndContactsThenOpensTheMainScreen() {
		// With no equipo stored, a fresh launch forwards to the form, which opens with the create
		// dialog checked next.
		ConfEquipo2Activity form = follow(launch(), ConfEquipo2Activity.class);
		assertEquals("Crear equipo", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		// Going back before any equipo is saved is refused with a toast and starts no screen.
		tap(form, R.id.btnPrev);
		assertEquals("Debe configurar un equipo.", ShadowToast.getTextOfLatestToast());
		assertNull(started(form));
		// Saving an empty form lists every missing required field in one toast, in field order,
		// and stores nothing, as the zero count shows.
		tap(form, R.id.btnGuardarEquipo);
		assertEquals("Falta completar:\n- Color.\n- Nombre equipo.\n- Número de Chip.\n- Clave.",
				ShadowToast.getTextOfLatestToast());
		assertEquals(0, new EquipoHelper(app).count());

		((Spinner) form.findViewById(R.id.spConfAbrirApp)).setSelection(6);
		// The spinner set just above feeds the Camara field: selection 6 is stored as EZVIZ in the
		// check below.
		guardarEquipo(form, "Casa", "1155550000", "1234", 5, 3);
		assertEquals(MainActivity.class.getName(), started(form).getComponent().getClassName());
		assertTrue(form.isFinishing());

		// The first stored equipo gets id 1; its fields are joined with bars so that one assertion
		// covers them all, including the description built as "Casa de " plus the name.
		Equipo e = new EquipoHelper(app).get(1);
		assertEquals("Casa|1155550000|1234|Casa de Casa|ACUDAH210 V1.3|EZVIZ|5|1",
				e.Nombre + "|" + e.NroChip + "|" + e.Clave + "|" + e.Descripcion + "|" + e.Modelo
						+ "|" + e.Camara + "|" + e.IdColor + "|" + e.IdAvisadorGSM);
		// Saving an equipo also creates its twelve zones, each rendered as index:mode:agenda; all
		// of them get agenda 2, while the mode varies by index.
		List<String> zonas = new ArrayList<>();
		for (Zona z : new ZonaHelper(app).getByEquipoId(1)) {
			zonas.add(z.Indice + ":" + z.IdModo + ":" + z.IdAgenda);
		}
		assertEquals("[1:3:2, 2:1:2, 3:4:2, 4:3:2, 5:1:2, 6:1:2, 7:1:2, 8:2:2, 9:2:2, 10:37:2, "
				+ "11:28:2, 12:2:2]", zonas.toString());
		// Emergency contacts are read by equipo id and a zero-based slot, and only the first slot
		// is checked for SMS text.
		LlamadaEmergencia primera = new LlamadaEmergenciaHelper(app).get(1, 0);
		assertEquals("Ana 1122334455 Ayuda", primera.Nombre + " " + primera.NroTelefono + " " + primera.SmsTexto);
		LlamadaEmergencia segunda = new LlamadaEmergenciaHelper(app).get(1, 1);
		assertEquals("Beto 1166778899", segunda.Nombre + " " + segunda.NroTelefono);
	}

	@Test
	public void anExistingEquipoLoadsIntoTheFormAndSavingUpdatesIt() {
		// Every field the form shows is checked against what was stored, including the operator
		// radio choice and the model spinner.
		int id = primerEquipo("Casa", "1155550000", "1234", 3, 1);
		ConfEquipo2Activity form = abrir(ConfEquipo2Activity.class, id);
		assertEquals("Casa", texto(form, R.id.txtNombreChip));
		assertEquals("1155550000", texto(form, R.id.txtNroChip));
		assertEquals("1234", texto(form, R.id.txtClave));
		assertEquals("Casa de Casa", texto(form, R.id.txtDescripcion));
		// The stored colour 3 is shown by btnColor3 taking the selected yellow drawable as its
		// background.
		assertEquals(R.drawable.button1_amarillo1_s,
				shadowOf(form.findViewById(R.id.btnColor3).getBackground()).getCreatedFromResId());
		assertEquals(R.id.obPersonal, ((RadioGroup) form.findViewById(R.id.ogOperador)).getCheckedRadioButtonId());
		assertEquals("ACUDAH410 V3.2", ((Spinner) form.findViewById(R.id.spConfEquipoApp)).getSelectedItem());
		assertEquals("Ana", texto(form, R.id.txtNombreEmergencia1));
		assertEquals("1122334455", texto(form, R.id.txtNroEmergencia1));
		assertEquals("Ayuda", texto(form, R.id.txtSmsEmergencia));
		assertEquals("Beto", texto(form, R.id.txtNombreEmergencia2));
		assertEquals("1166778899", texto(form, R.id.txtNroEmergencia2));

		// Editing the name and the second emergency number and then saving must update in place:
		// the count stays 1, the colour carries over, and the emergency list still has exactly two
		// entries, with no duplicates added.
		escribir(form, R.id.txtNombreChip, "Quinta");
		escribir(form, R.id.txtNroEmergencia2, "1100001111");
		tap(form, R.id.btnGuardarEquipo);
		assertTrue(form.isFinishing());
		assertEquals(1, new EquipoHelper(app).count());
		assertEquals("Quinta", new EquipoHelper(app).get(id).Nombre);
		assertEquals(3, new EquipoHelper(app).get(id).IdColor);
		assertEquals("1100001111", new LlamadaEmergenciaHelper(app).get(id, 1).NroTelefono);
		assertEquals(2, new LlamadaEmergenciaHelper(app).SelectByEquipo(id).size());
	}

	@Test
	public void editingKeepsTheCameraAndSavingAgainKeepsTheStoredClavesShort() {
		int id = primerEquipo("Casa", "1155550000", "1234", 1, 0);
		ConfEquipo2Activity form = abrir(ConfEquipo2Activity.class, id);
		((Spinner) form.findViewById(R.id.spConfAbrirApp)).setSelection(4);
		// Selection 4 of the camera spinner is saved first, then read back as Hik-Connect on every
		// reload.
		tap(form, R.id.btnGuardarEquipo);
		// Eight open, edit and save rounds check that the camera choice survives each reload.
		for (int n = 0; n < 8; n++) {
			form = abrir(ConfEquipo2Activity.class, id);
			assertEquals("Hik-Connect", ((Spinner) form.findViewById(R.id.spConfAbrirApp)).getSelectedItem());
			escribir(form, R.id.txtDescripcion, "Planta " + n);
			tap(form, R.id.btnGuardarEquipo);
		}
		assertEquals("Hik-Connect", new EquipoHelper(app).get(id).Camara);
		// The clavesEquipos preference must stay under 100 characters, so repeated saves of the
		// same equipo must not keep appending to it.
		assertTrue(new SharedPrefs(app).cargarPrefs("clavesEquipos").length() < 100);
	}

	@Test
	public void anEquipoIsDeletedAfterItsConfirmationAndTheAppGoesOnWithTheOthers() {
		// Two equipos exist so that, after one is deleted, the app has another to fall back on.
		int id = primerEquipo("Casa", "1155551111", "4321", 1, 0);
		nuevoEquipo("Campo", "1155550000", "1234", 2, 0);
		ConfEquipo2Activity form = abrir(ConfEquipo2Activity.class, id);
		// When a stored equipo is being edited, the delete button is visible.
		assertEquals(View.VISIBLE, form.findViewById(R.id.btnBorrarEquipo).getVisibility());
		tap(form, R.id.btnBorrarEquipo);
		AlertDialog confirmar = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Eliminar Equipo?", shadowOf(confirmar).getTitle());
		// Nothing is deleted until the dialog is confirmed.
		assertEquals(2, new EquipoHelper(app).count());
		confirmar.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper lets work posted by the positive button run before storage is
		// checked.
		ShadowLooper.idleMainLooper();
		assertNull(new EquipoHelper(app).get(id));
		assertTrue(form.isFinishing());

		// Clearing the static selected equipo stands for a fresh process, so the launch must pick
		// a remaining equipo from storage rather than the deleted id.
		ActionBarActivityAPP.IdEquipo = null; // a new process
		MainActivity main = launch();
		assertEquals("Campo", texto(main, R.id.lblTitleEquipo));
		// The activation SMS uses Campo's clave, which shows the main screen is bound to the
		// remaining equipo.
		assertEquals("1234ACTIVAR", enviado(main, R.id.btnActivar));
	}

	/** Picks a contact in the phone's picker, which covers the screen meanwhile. */
	private void elegirContacto(ActivityController<ConfEquipo2Activity> form, int boton, int contacto) {
		tap(form.get(), boton);
		// The button must start a pick on the contacts content URI; the returned request is reused
		// to deliver the result.
		ShadowActivity.IntentForResult pick = shadowOf(form.get()).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		assertEquals(ContactsContract.Contacts.CONTENT_URI, pick.intent.getData());
		// Pausing and stopping mirrors the picker covering the form, and restart brings the form
		// back before the result arrives, in the order Android uses when it delivers a result
		// before onResume.
		form.pause().stop();
		// Contact n is addressed by appending its id to the contacts URI, and FakeContacts answers
		// with that id and a number ending in n.
		Uri elegido = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, String.valueOf(contacto));
		form.restart();
		shadowOf(form.get()).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(elegido));
		form.resume();
		// Idling runs any lookup the form posts after receiving the result.
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void chipAndEmergencyNumbersComeFromThePhonesContacts() {
		// FakeContacts is registered under the real contacts authority so that the form's contact
		// queries reach it.
		Robolectric.setupContentProvider(FakeContacts.class, ContactsContract.AUTHORITY);
		primerEquipo("Casa", "1155550000", "1234", 1, 0);
		ActivityController<ConfEquipo2Activity> form = Robolectric.buildActivity(ConfEquipo2Activity.class,
				para(ConfEquipo2Activity.class, 1)).setup();
		// Without READ_CONTACTS granted, the first tap only requests the permission; no picker
		// starts until the permission is granted.
		tap(form.get(), R.id.btnAgendaBuscar);
		assertEquals("android.content.pm.action.REQUEST_PERMISSIONS",
				shadowOf(form.get()).getNextStartedActivityForResult().intent.getAction());
		assertNull("no picker yet", shadowOf(form.get()).getNextStartedActivityForResult());
		assertEquals(Manifest.permission.READ_CONTACTS,
				shadowOf(form.get()).getLastRequestedPermission().requestedPermissions[0]);
		// Once the permission is granted, the next tap on the same button opens the picker
		// directly.
		shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);

		// Name and colour are set before picking, so the test checks that unsaved edits survive
		// the picker stopping and restarting the form.
		escribir(form.get(), R.id.txtNombreChip, "Quinta");
		tap(form.get(), R.id.btnColor2);
		elegirContacto(form, R.id.btnAgendaBuscar, 7);
		assertEquals("11-5555-0007", texto(form.get(), R.id.txtNroChip));
		// Picking for the first emergency number must not overwrite the chip number chosen
		// earlier.
		elegirContacto(form, R.id.btnAgendaBuscarWhatsapp, 8);
		assertEquals("11-5555-0008", texto(form.get(), R.id.txtNroEmergencia1));
		assertEquals("11-5555-0007", texto(form.get(), R.id.txtNroChip));
		// Saving after the picks stores the typed name, the picked chip number with its dashes,
		// and colour 2.
		tap(form.get(), R.id.btnGuardarEquipo);
		Equipo e = new EquipoHelper(app).get(1);
		assertEquals("Quinta 11-5555-0007 2", e.Nombre + " " + e.NroChip + " " + e.IdColor);
	}
}
