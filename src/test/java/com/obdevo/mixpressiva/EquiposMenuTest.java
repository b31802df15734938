/*
 * Exercises the equipo menu screen: the equipo list and its navigation, the command log with its
 * timestamps and clipboard copy, the password change form, and the sound setting. Tests seed
 * equipos through the inherited helpers and drive views by id. They read stored settings back
 * through ConfiguracionSistemaHelper to check what was saved.
 */
package com.obdevo.mixpressiva;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import Data.ConfiguracionSistemaHelper;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The equipos menu, MenuEquipo1Activity (JOBS items 16 to 19). */
public class EquiposMenuTest extends AppTest {

	@Test
	public void theListShowsTheEquiposAndOpensThem() {
		// The second equipo is saved again with a description containing a colon, so the list row
		// must show the description exactly as typed.
		primerEquipo("Casa", "1155550000", "1234", 3, 0);
		int campo = nuevoEquipo("Campo", "1155551111", "4321", 8, 0);
		ConfEquipo2Activity form = abrir(ConfEquipo2Activity.class, campo);
		escribir(form, R.id.txtDescripcion, "Casa: planta baja");
		tap(form, R.id.btnGuardarEquipo);
		MenuEquipo1Activity menu = abrir(MenuEquipo1Activity.class, campo);
		ListView list = (ListView) menu.findViewById(R.id.list);
		assertEquals(2, list.getAdapter().getCount());
		// Row 1 is Campo, in the order the equipos were added; each row shows the name, the
		// description and a colour swatch, and colour 8 is drawn as azul1.
		View fila = list.getAdapter().getView(1, null, list);
		assertEquals("Campo", ((TextView) fila.findViewById(R.id.text)).getText().toString());
		assertEquals("Casa: planta baja", ((TextView) fila.findViewById(R.id.text2)).getText().toString());
		assertEquals(Color.parseColor(menu.getString(R.color.azul1)),
				((ColorDrawable) fila.findViewById(R.id.selected).getBackground()).getColor());

		// Clicking a row opens the form for that row's equipo id.
		list.performItemClick(fila, 1, 1);
		assertOpens(ConfEquipo2Activity.class, campo, started(menu));
		tap(menu, R.id.bntNuevoEquipo);
		// Both extras are strings rather than ints, so they are read with getStringExtra.
		Intent nuevo = started(menu);
		assertEquals("1", nuevo.getStringExtra("newEquipo"));
		assertEquals("0", nuevo.getStringExtra("id_equipo"));
	}

	@Test
	public void theCommandLogShowsEachCommandWithItsTwentyFourHourTimeAndCopies() {
		// The default zone is saved here and restored in finally so that the shift below cannot
		// leak into other tests.
		TimeZone zona = TimeZone.getDefault();
		int hora = Integer.parseInt(new SimpleDateFormat("HH").format(new Date()));
		// The offset is 14 minus the current hour, so hour 9 gives "GMT+5" and hour 20 gives
		// "GMT-6"; the log pattern then expects hour 14, which a 24-hour format prints as 14 where
		// a 12-hour one would print 02.
		TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", 14 - hora)));
		try {
			int id = primerEquipo("Casa", "1155550000", "1234", 1, 0);
			MainActivity main = abrir(MainActivity.class, id);
			// Two commands are sent from the main screen before the menu opens, so the log holds
			// exactly these two entries, each followed by a blank line.
			tap(main, R.id.btnActivar);
			tap(main, R.id.btnSalida1);
			MenuEquipo1Activity menu = abrir(MenuEquipo1Activity.class, id);
			tap(menu, R.id.lblLogTitulo);
			String log = texto(menu, R.id.lblLog);
			String fecha = "\\d\\d/\\d\\d/\\d{4} 14:\\d\\d:\\d\\d";
			assertTrue(log, log.matches("Activar " + fecha + "\n\nSalida1 Abrir " + fecha + "\n\n"));

			// Copying must put exactly the displayed log text on the clipboard and confirm it with
			// a toast.
			tap(menu, R.id.bntCopiar);
			ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
			assertEquals(log, clipboard.getText().toString());
			assertEquals("Copiado el registro al portapapeles", ShadowToast.getTextOfLatestToast());
		} finally {
			TimeZone.setDefault(zona);
		}
	}

	/**
	 * Fills the three password fields, submits them, and returns the message of the dialog that
	 * reports the outcome.
	 */
	private String cambiarClave(MenuEquipo1Activity menu, String actual, String nueva1, String nueva2) {
		escribir(menu, R.id.txtContraseniaActual, actual);
		escribir(menu, R.id.txtContraseniaNueva1, nueva1);
		escribir(menu, R.id.txtContraseniaNueva2, nueva2);
		tap(menu, R.id.bntEditarContrasenia);
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void thePasswordChangesOnlyWithTheCurrentOneAndTwoEqualNewOnes() {
		int id = primerEquipo("Casa", "1155550000", "1234", 1, 0);
		MenuEquipo1Activity menu = abrir(MenuEquipo1Activity.class, id);
		// With no password stored the current one is empty, so "x" is rejected and an empty
		// current password is accepted.
		tap(menu, R.id.lblModificarContrasenia);
		assertEquals("Debe ingresar la contraseña actual correctamente.", cambiarClave(menu, "x", "77", "77"));
		// When the two new passwords differ the change is refused and the stored ClaveIngreso
		// stays empty.
		assertEquals("Debe repetir la contraseña nueva.", cambiarClave(menu, "", "77", "78"));
		assertEquals("", new ConfiguracionSistemaHelper(app).get().ClaveIngreso);
		assertEquals("Contraseña modificada correctamente.", cambiarClave(menu, "", "77", "77"));
		// A successful change clears the new-password fields.
		assertEquals("", texto(menu, R.id.txtContraseniaNueva1));

		((SMSTechnoAplication) app).getStateManager().isLoggedIn = false; // a new process
		// With the login flag cleared, opening a screen asks for the password, and the new
		// password 77 is accepted.
		abrir(MainActivity.class, id);
		AlertDialog login = ShadowAlertDialog.getLatestAlertDialog();
		// Idling lets the login dialog finish showing before its input view is used.
		ShadowLooper.idleMainLooper();
		((EditText) shadowOf(login).getView()).setText("77");
		login.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertFalse(login.isShowing());
		assertTrue(((SMSTechnoAplication) app).getStateManager().isLoggedIn);
	}

	@Test
	public void theSoundSettingIsStoredAndShownAgain() {
		int id = primerEquipo("Casa", "1155550000", "1234", 1, 0);
		// A controller is kept so that the same activity can be taken through Home and back.
		ActivityController<MenuEquipo1Activity> controller = Robolectric.buildActivity(
				MenuEquipo1Activity.class, para(MenuEquipo1Activity.class, id)).setup();
		MenuEquipo1Activity menu = controller.get();
		CheckBox sonidos = (CheckBox) menu.findViewById(R.id.chkReprodSonidos);
		// Sound is off by default, and the checkbox still shows it off after the activity stops
		// and restarts.
		tap(menu, R.id.lblOtros);
		assertFalse("stored off", sonidos.isChecked());
		controller.pause().stop().restart().resume(); // Home and back
		tap(menu, R.id.lblOtros);
		assertFalse("stored off, after Home and back", sonidos.isChecked());
		// Saving without any change keeps ReproducirSonido false.
		tap(menu, R.id.bntGuardarOtros);
		assertFalse(new ConfiguracionSistemaHelper(app).get().ReproducirSonido);
		// Tapping the label toggles the checkbox, so the next save stores true and shows the
		// confirmation.
		tap(menu, R.id.lblReprodSonidos);
		tap(menu, R.id.bntGuardarOtros);
		assertEquals("Configuración modificada correctamente.",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertTrue(new ConfiguracionSistemaHelper(app).get().ReproducirSonido);

		// A fresh menu shows the stored value, and toggling it again stores false.
		menu = abrir(MenuEquipo1Activity.class, id);
		tap(menu, R.id.lblOtros);
		assertTrue(((CheckBox) menu.findViewById(R.id.chkReprodSonidos)).isChecked());
		tap(menu, R.id.lblReprodSonidos);
		tap(menu, R.id.bntGuardarOtros);
		assertFalse(new ConfiguracionSistemaHelper(app).get().ReproducirSonido);
	}
}
