package com.obdevo.mixpressiva;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/**
 * Shared set-up: each test gets a new process (statics reset) whose screens bind the real
 * VoiceCommandService, as on the phone, where the screen's startService creates it first.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected Application app;
	protected VoiceCommandService voiceService;

	@Before
	public void newProcess() {
		app = RuntimeEnvironment.getApplication();
		ActionBarActivityAPP.IdEquipo = null;
		ActionBarActivityAPP.lblMsgPopUp = null;
		ActionBarActivityAPP.lblMsg = null;
		ActionBarActivityAPP.isActivityVisible = false;
		ActionBarActivityAPP.popUpAbierto = false;
		voiceService = Robolectric.setupService(VoiceCommandService.class);
		shadowOf(app).setComponentNameAndServiceForBindService(
				new ComponentName(app, VoiceCommandService.class), voiceService.onBind(null));
	}

	/** Starts the app from the launcher, as its user does; as on the phone, a screen finished in onCreate is not resumed. */
	protected MainActivity launch() {
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, launch).create();
		return main.get().isFinishing() ? main.get() : main.start().postCreate(null).resume().visible().get();
	}

	/**
	 * Fills the equipo form and saves it, as the user does. The colour is the button's number
	 * (1 to 10), the model the position in the model list.
	 */
	protected void guardarEquipo(ConfEquipo2Activity form, String nombre, String chip, String clave,
			int color, int modelo) {
		escribir(form, R.id.txtNombreChip, nombre);
		escribir(form, R.id.txtNroChip, chip);
		escribir(form, R.id.txtClave, clave);
		escribir(form, R.id.txtDescripcion, "Casa de " + nombre);
		escribir(form, R.id.txtNombreEmergencia1, "Ana");
		escribir(form, R.id.txtNroEmergencia1, "11-2233-4455");
		escribir(form, R.id.txtSmsEmergencia, "Ayuda");
		escribir(form, R.id.txtNombreEmergencia2, "Beto");
		escribir(form, R.id.txtNroEmergencia2, "1166778899");
		((Spinner) form.findViewById(R.id.spConfEquipoApp)).setSelection(modelo);
		((RadioButton) form.findViewById(R.id.obPersonal)).setChecked(true);
		tap(form, form.getResources().getIdentifier("btnColor" + color, "id", form.getPackageName()));
		tap(form, R.id.btnGuardarEquipo);
	}

	/** Launches the app on an empty database and creates its first equipo; returns its id. */
	protected int primerEquipo(String nombre, String chip, String clave, int color, int modelo) {
		guardarEquipo(follow(launch(), ConfEquipo2Activity.class), nombre, chip, clave, color, modelo);
		shadowOf(app).clearNextStartedActivities();
		return ActionBarActivityAPP.IdEquipo;
	}

	/** Creates another equipo from the equipos menu's Nuevo; returns its id. */
	protected int nuevoEquipo(String nombre, String chip, String clave, int color, int modelo) {
		MenuEquipo1Activity menu = Robolectric.buildActivity(MenuEquipo1Activity.class).setup().get();
		tap(menu, R.id.bntNuevoEquipo);
		guardarEquipo(follow(menu, ConfEquipo2Activity.class), nombre, chip, clave, color, modelo);
		shadowOf(app).clearNextStartedActivities();
		return ActionBarActivityAPP.IdEquipo;
	}

	/** The intent with which the app's screens open a screen for an equipo. */
	protected Intent para(Class<? extends Activity> screen, int idEquipo) {
		return new Intent(app, screen).putExtra("id_equipo", String.valueOf(idEquipo));
	}

	/** Opens a screen for the given equipo, as the app's own intents do. */
	protected <T extends Activity> T abrir(Class<T> screen, int idEquipo) {
		T a = Robolectric.buildActivity(screen, para(screen, idEquipo)).setup().get();
		shadowOf(app).clearNextStartedActivities();
		return a;
	}

	protected static void escribir(Activity a, int id, String texto) {
		((EditText) a.findViewById(id)).setText(texto);
	}

	protected static String texto(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Opens the screen that the given activity started last, as the phone would. */
	@SuppressWarnings("unchecked")
	protected <T extends Activity> T follow(Activity from, Class<T> screen) {
		Intent next = shadowOf(from).getNextStartedActivity();
		while (next != null && !screen.getName().equals(
				next.getComponent() == null ? null : next.getComponent().getClassName())) {
			next = shadowOf(from).getNextStartedActivity();
		}
		return Robolectric.buildActivity(screen, next).setup().get();
	}

	/** The next intent the activity handed to another app or screen. */
	protected Intent started(Activity from) {
		return shadowOf(from).getNextStartedActivity();
	}

	/** The body of the SMS that the activity handed to the messaging app, for the chip 1155550000. */
	protected String sms(Activity a) {
		Intent sms = started(a);
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:1155550000", sms.getDataString());
		return sms.getStringExtra("sms_body");
	}

	/** Taps a button and gives the body of the SMS that it sends. */
	protected String enviado(Activity a, int boton) {
		tap(a, boton);
		return sms(a);
	}

	protected static void assertOpens(Class<?> screen, int idEquipo, Intent intent) {
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		assertEquals(String.valueOf(idEquipo), intent.getStringExtra("id_equipo"));
	}

	/** Taps a view, as the user does, and lets the main looper run. */
	protected void tap(Activity a, int id) {
		View v = a.findViewById(id);
		v.performClick();
		ShadowLooper.idleMainLooper();
	}
}
