/*
 * Drives LlamarActivity the way a user reaches it: each test creates an equipo with chip
 * 1155550000 and key 1234, opens the commands screen from the main screen, taps its buttons and
 * checks the SMS, call, view or launch intent that is handed out, along with the status text.
 * Location providers and installed apps are set on Robolectric's shadows, so a test chooses
 * whether a position or a helper app is present.
 */
package com.obdevo.mixpressiva;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import Data.EquipoHelper;
import Data.LlamadaEmergenciaHelper;
import Entity.LlamadaEmergencia;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.view.View;
import android.widget.Spinner;


import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

/** The commands screen, LlamarActivity (JOBS items 26 to 30). */
public class CommandsScreenTest extends AppTest {

	/** Opens the commands screen from the main screen's Más comandos, as the user does. */
	private LlamarActivity masComandos(int id) {
		// Going through the main screen gives LlamarActivity the intent the main screen really
		// sends; clearing the started list afterwards leaves only the commands screen's own
		// intents for the checks.
		MainActivity main = abrir(MainActivity.class, id);
		tap(main, R.id.lblmascomandos);
		LlamarActivity llamar = follow(main, LlamarActivity.class);
		shadowOf(app).clearNextStartedActivities();
		return llamar;
	}

	@Test
	public void panelCommandsSendTheirSms() {
		// Colour button 1 and model position 0; the expected SMS bodies below are compared as
		// exact strings.
		int id = primerEquipo("Casa", "1155550000", "1234", 1, 0);
		LlamarActivity llamar = masComandos(id);
		tap(llamar, R.id.btnsenial);
		assertEquals("12341234AT+CSQ", sms(llamar));
		assertEquals("Consultando nivel de señal.", texto(llamar, R.id.lblMsg));
		// The siren handler is called straight with a null view and still sends, so it does not
		// read its view.
		llamar.sirena_onclick(null);
		assertEquals("1234DISPARAR", sms(llamar));
		assertEquals("Se envió mensaje de sirena.", texto(llamar, R.id.lblMsg));
		tap(llamar, R.id.btnllamame);
		assertEquals("1234LLAMAME", sms(llamar));
		assertEquals("Se envió mensaje de llamado.", texto(llamar, R.id.lblMsg));
		tap(llamar, R.id.btnComandos);
		assertEquals(".WHO?,C", sms(llamar));
		assertEquals("Consultando agenda.", texto(llamar, R.id.lblMsg));
		tap(llamar, R.id.btnAgendae1);
		assertEquals(".WHO?,E1", sms(llamar));
		tap(llamar, R.id.btnAgendae2);
		assertEquals(".WHO?,E2", sms(llamar));
	}

	@Test
	public void theGsmModelHidesTheFirstAgendaAndLlamame() {
		// Model position 2 hides the first agenda query and the call-me button while the second
		// agenda query stays; the two contact names come from the form filled in guardarEquipo.
		int id = primerEquipo("Casa", "1155550000", "1234", 1, 2); // ACUDAH210 GSM
		LlamarActivity llamar = masComandos(id);
		assertEquals(View.GONE, llamar.findViewById(R.id.btnAgendae1).getVisibility());
		assertEquals(View.GONE, llamar.findViewById(R.id.btnllamame).getVisibility());
		assertEquals(View.VISIBLE, llamar.findViewById(R.id.btnAgendae2).getVisibility());
		assertEquals("Ana", texto(llamar, R.id.lblEmergencia1));
		assertEquals("Beto", texto(llamar, R.id.lblEmergencia2));
	}

	/** Stands in for WhatsApp: an app of package com.whatsapp that views https links. */
	private void instalarWhatsapp() throws Exception {
		// An activity of package com.whatsapp with a filter for https views makes the package
		// manager resolve WhatsApp as installed.
		ShadowPackageManager pm = shadowOf(app.getPackageManager());
		ComponentName whatsapp = new ComponentName("com.whatsapp", "com.whatsapp.Conversation");
		pm.addActivityIfNotPresent(whatsapp);
		IntentFilter filtro = new IntentFilter(Intent.ACTION_VIEW);
		filtro.addCategory(Intent.CATEGORY_DEFAULT);
		filtro.addDataScheme("https");
		pm.addIntentFilterForActivity(whatsapp, filtro);
	}

	private String whatsapp(Activity a) {
		Intent i = started(a);
		assertEquals(Intent.ACTION_VIEW, i.getAction());
		assertEquals("com.whatsapp", i.getPackage());
		// The query is form-encoded, so '+' is turned back into a space before percent-decoding
		// gives the readable link.
		return Uri.decode(i.getDataString().replace('+', ' '));
	}

	@Test
	public void emergencyOneSendsItsTextAndPositionByWhatsapp() throws Exception {
		instalarWhatsapp();
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		int id = primerEquipo("Casa", "1155550000", "1234", 1, 0);
		LlamarActivity llamar = masComandos(id);

		tap(llamar, R.id.btnemergencia1);
		// With both providers on, the tap only asks for a position; nothing is started until a fix
		// arrives.
		assertNull("waits for the position", started(llamar));
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(-34.60372);
		fix.setLongitude(-58.38159);
		shadowOf(lm).simulateLocation(fix);
		ShadowLooper.idleMainLooper();
		// Worked example: the stored 11-2233-4455 loses its dashes and gains a leading 54, and the
		// fix -34.60372, -58.38159 is cut to -34.603, -58.381, not rounded, since -58.38159 would
		// round to -58.382.
		assertEquals("https://api.whatsapp.com/send?phone=541122334455&text=Ayuda\n"
				+ "https://maps.google.com/maps?q=-34.603,-58.381", whatsapp(llamar));
		assertEquals("Se envió Alerta de llamada.", texto(llamar, R.id.lblMsg));

		// With the network provider off the message goes at once: the saved text, a bare line
		// break and no map link.
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		llamar = masComandos(id);
		tap(llamar, R.id.btnemergencia1);
		assertEquals("https://api.whatsapp.com/send?phone=541122334455&text=Ayuda\n", whatsapp(llamar));

		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		// Once the position-0 contact is deleted, the same tap ends in an error toast when the fix
		// arrives, with nothing started.
		new LlamadaEmergenciaHelper(app).DeleteByPosicion(new LlamadaEmergenciaHelper(app).get(id, 0));
		llamar = masComandos(id);
		tap(llamar, R.id.btnemergencia1);
		shadowOf(lm).simulateLocation(fix);
		ShadowLooper.idleMainLooper();
		assertNull(started(llamar));
		assertEquals("Se produjo un error, revise que el telefono de emergencia esté configurado.",
				ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void emergencyTwoAndEncenderCallTheirContact() {
		int id = primerEquipo("Casa", "1155550000", "1234", 1, 0);
		LlamarActivity llamar = masComandos(id);
		tap(llamar, R.id.btnemergencia2);
		Intent llamada = started(llamar);
		// The second contact is called directly with ACTION_CALL; encender_onclick calls the first
		// contact, dashes removed.
		assertEquals(Intent.ACTION_CALL, llamada.getAction());
		assertEquals("tel:1166778899", llamada.getDataString());
		llamar.encender_onclick(null);
		assertEquals("tel:1122334455", started(llamar).getDataString());

		LlamadaEmergencia segunda = new LlamadaEmergenciaHelper(app).get(id, 1);
		new LlamadaEmergenciaHelper(app).DeleteByPosicion(segunda);
		tap(llamar, R.id.btnemergencia2);
		assertNull(started(llamar));
	}

	@Test
	public void webcamOpensTheCameraAppOrItsStorePageOrTheEquipoScreen() throws Exception {
		MainActivity main = launch();
		ConfEquipo2Activity form = follow(main, ConfEquipo2Activity.class);
		((Spinner) form.findViewById(R.id.spConfAbrirApp)).setSelection(6);
		guardarEquipo(form, "Casa", "1155550000", "1234", 1, 0);
		int id = ActionBarActivityAPP.IdEquipo;
		LlamarActivity llamar = masComandos(id);
		assertEquals("EZVIZ", texto(llamar, R.id.lblWebcamNombre));
		llamar.webcam_onclick(null);
		// With the camera app not installed the tap opens its market page; once a launcher
		// activity is registered for that package, the same tap starts it.
		assertEquals("market://details?id=com.ezviz", started(llamar).getDataString());

		ComponentName ezviz = new ComponentName("com.ezviz", "com.ezviz.Main");
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(ezviz);
		IntentFilter lanzador = new IntentFilter(Intent.ACTION_MAIN);
		lanzador.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(ezviz, lanzador);
		llamar.webcam_onclick(null);
		assertEquals(ezviz, started(llamar).getComponent());

		// Clearing the Camara column in SQL makes the tap open the equipo form instead and finish
		// the commands screen.
		new EquipoHelper(app).getWritableDatabase().execSQL("update Equipo set Camara = null");
		llamar = masComandos(id);
		llamar.webcam_onclick(null);
		assertEquals(ConfEquipo2Activity.class.getName(), started(llamar).getComponent().getClassName());
		assertTrue(llamar.isFinishing());
	}

	@Test
	public void backToTheMainScreenAndHelp() {
		int id = primerEquipo("Casa", "1155550000", "1234", 1, 0);
		LlamarActivity llamar = masComandos(id);
		tap(llamar, R.id.lblAyuda);
		assertOpens(AyudaActivity.class, id, started(llamar));
		tap(llamar, R.id.lblmascomandos);
		Intent volver = started(llamar);
		assertOpens(MainActivity.class, id, volver);
		// The from_llamar extra is the string "true", not a boolean.
		assertEquals("true", volver.getStringExtra("from_llamar"));
		assertTrue(llamar.isFinishing());
	}
}
