/*
 * Covers behaviour shared by the main screens: asking for the password once per process, the
 * equipo title and colour, moving between equipos and screens, incoming panel SMS, command sounds,
 * the voice service, SMS commands sent by buttons and by voice, and links to other screens. Tests
 * seed equipos and settings through helpers and drive activities either with Robolectric
 * controllers or with the inherited open and tap helpers. They check views, dialogs, toasts,
 * started intents and the stored log. recibirSms builds raw PDUs and broadcasts them, so the app's
 * own receiver parses them.
 */
package com.obdevo.mixpressiva;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import Data.ConfiguracionSistemaHelper;
import Data.DispositivoHelper;
import Data.LogHelper;
import Entity.ConfiguracionSistema;
import Entity.Dispositivo;
import Entity.Log;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.provider.Telephony;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowToast;

/** The main screen and what every screen does (JOBS items 1 to 11). */
public class MainScreenTest extends AppTest {

	private ConfiguracionSistemaHelper settings() {
		return new ConfiguracionSistemaHelper(app);
	}

	/**
	 * Types the password into the dialog's input and presses OK, then idles so that the toast or
	 * dismissal is in place before anything is asserted.
	 */
	private void pulsarAceptar(AlertDialog dialog, EditText input, String clave) {
		input.setText(clave);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void loginAsksForTheStoredPasswordOncePerProcess() {
		int id = primerEquipo("Casa", "1155550000", "1234", 1, 0);
		AppStateManager state = ((SMSTechnoAplication) app).getStateManager();
		// With no ClaveIngreso stored, the state starts logged in and nothing is asked.
		assertTrue("no password, nothing asked", state.isLoggedIn);
		ConfiguracionSistema cs = settings().get();
		cs.ClaveIngreso = "9999";
		settings().update(cs);
		// Clearing the flag stands for a new process, so the next screen must ask for the password
		// set above.
		state.isLoggedIn = false; // a new process

		ActivityController<MainActivity> main =
				Robolectric.buildActivity(MainActivity.class, para(MainActivity.class, id)).setup();
		AlertDialog login = ShadowAlertDialog.getLatestAlertDialog();
		// Stopping and resuming before typing must reuse the same dialog rather than stack a
		// second one.
		main.pause().stop().restart().resume(); // Home and back before typing
		assertSame("not stacked", login, ShadowAlertDialog.getLatestAlertDialog());
		ShadowLooper.idleMainLooper();
		assertEquals("Ingrese la contraseña para continuar.", shadowOf(login).getMessage());
		EditText input = (EditText) shadowOf(login).getView();
		// A wrong password shows a toast, keeps the dialog open and clears the input.
		pulsarAceptar(login, input, "1111");
		assertEquals("Contraseña incorrecta.", ShadowToast.getTextOfLatestToast());
		assertTrue(login.isShowing());
		assertEquals("", input.getText().toString());
		pulsarAceptar(login, input, "9999");
		assertFalse(login.isShowing());
		assertTrue(state.isLoggedIn);

		// Once logged in, opening another screen shows no new dialog, so the latest dialog is
		// still the old login.
		abrir(LlamarActivity.class, id);
		assertSame(login, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void theScreenShowsTheEquipoAndItsColour() {
		// Colour 3 gives a yellow background with black title text, and colour 1 gives green with
		// white text.
		int amarillo = primerEquipo("Casa", "1155550000", "1234", 3, 0);
		int verde = nuevoEquipo("Campo", "1155551111", "4321", 1, 0);

		MainActivity main = abrir(MainActivity.class, amarillo);
		assertEquals("Casa", texto(main, R.id.lblTitleEquipo));
		assertEquals(Color.parseColor(main.getString(R.color.amarillo1)), fondo(main));
		assertEquals(Color.BLACK, ((TextView) main.findViewById(R.id.lblTitleEquipo)).getCurrentTextColor());

		main = abrir(MainActivity.class, verde);
		assertEquals("Campo", texto(main, R.id.lblTitleEquipo));
		assertEquals(Color.parseColor(main.getString(R.color.verde1)), fondo(main));
		assertEquals(Color.WHITE, ((TextView) main.findViewById(R.id.lblTitleEquipo)).getCurrentTextColor());
	}

	/**
	 * Reads the background colour of the main layout, which must be a plain ColorDrawable for the
	 * cast to work.
	 */
	private static int fondo(Activity a) {
		return ((ColorDrawable) a.findViewById(R.id.layoutParenttMain).getBackground()).getColor();
	}

	@Test
	public void nextPreviousAndMenuOpenTheRightScreen() {
		// With two equipos, next from the first opens the second and finishes the current screen,
		// and previous from the first also opens the second, so moving between them wraps around.
		int uno = primerEquipo("Casa", "1155550000", "1234", 1, 0);
		int dos = nuevoEquipo("Campo", "1155551111", "4321", 2, 0);

		MainActivity main = abrir(MainActivity.class, uno);
		tap(main, R.id.btnNext);
		assertOpens(MainActivity.class, dos, started(main));
		assertTrue(main.isFinishing());

		// Previous stays on the same kind of screen, so LlamarActivity opens another
		// LlamarActivity.
		LlamarActivity llamar = abrir(LlamarActivity.class, uno);
		tap(llamar, R.id.btnPrev);
		assertOpens(LlamarActivity.class, dos, started(llamar));
		main = abrir(MainActivity.class, dos);
		tap(main, R.id.btnPrev);
		assertOpens(MainActivity.class, uno, started(main));

		ConfigurarEquipoActivity conf = abrir(ConfigurarEquipoActivity.class, dos);
		// Menu on the configuration screen opens the equipo menu for the same id.
		tap(conf, R.id.btnMenu);
		assertOpens(MenuEquipo1Activity.class, dos, started(conf));
	}

	/**
	 * A received SMS as the phone's radio delivers it: a 3GPP SMS-DELIVER PDU in UCS-2 for each
	 * part; the parts of a long one carry a concatenation header (reference 7, part i of n).
	 */
	private void recibirSms(String... partes) {
		Object[] pdus = new Object[partes.length];
		for (int i = 0; i < partes.length; i++) {
			ByteArrayOutputStream pdu = new ByteArrayOutputStream();
			// UCS-2 text is written as UTF-16BE at two bytes per character, so "Alarma ID:3"
			// becomes 22 bytes.
			byte[] body = partes[i].getBytes(StandardCharsets.UTF_16BE);
			// A single-part message carries no header at all.
			byte[] udh = partes.length == 1 ? new byte[0]
					: new byte[] { 5, 0, 3, 7, (byte) partes.length, (byte) (i + 1) };
			// Only two header bytes vary: the second switches between 0x04 and 0x44 so that the
			// header flag is set only when a header follows, and the last is the user-data length
			// in octets, header plus body, so "Bateria baja, " as part 1 of 2 gives 6 + 28 = 34.
			pdu.writeBytes(new byte[] { 0x00, (byte) (udh.length == 0 ? 0x04 : 0x44), 0x0A, (byte) 0x81,
					0x11, 0x55, 0x55, 0x00, 0x00, 0x00, 0x08, 0x62, 0x21, 0x71, 0x21, 0x43, 0x00, 0x00,
					(byte) (udh.length + body.length) });
			pdu.writeBytes(udh);
			pdu.writeBytes(body);
			pdus[i] = pdu.toByteArray();
		}
		// The pdus and format extras are the ones the platform's SMS_RECEIVED broadcast carries.
		Intent sms = new Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION)
				.putExtra("pdus", pdus)
				.putExtra("format", "3gpp");
		app.sendBroadcast(sms);
		// Idling delivers the broadcast and whatever the receiver posts.
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void panelSmsShowsOnTheScreenInFrontOrInTheMainPopUp() {
		int id = primerEquipo("Casa", "1155550000", "1234", 1, 0);
		// Device ID 3 lets the alarm text "Alarma ID:3" be shown with the device name in place of
		// the id token, which leaves the double space checked below.
		Dispositivo puerta = new Dispositivo();
		puerta.IdDispositivo = 1;
		puerta.IdEquipo = id;
		puerta.ID = 3;
		puerta.Nombre = "Puerta";
		new DispositivoHelper(app).insert(puerta);

		ActivityController<LlamarActivity> llamar =
				Robolectric.buildActivity(LlamarActivity.class, para(LlamarActivity.class, id)).setup();
		recibirSms("Alarma ID:3");
		assertEquals("Alarma  Puerta", texto(llamar.get(), R.id.lblMsg));

		// With both screens stopped, as when another app is in front, a panel SMS must bring
		// MainActivity back instead of writing to a visible screen.
		llamar.pause().stop();
		ActivityController<MainActivity> main =
				Robolectric.buildActivity(MainActivity.class, para(MainActivity.class, id)).setup();
		tap(main.get(), R.id.btnActivar);
		main.pause().stop(); // the messaging app is in front
		// Earlier starts are cleared so that the next started activity is the one the SMS
		// triggers.
		shadowOf(app).clearNextStartedActivities();
		// The two parts must be joined before display, and the app restarts MainActivity with
		// reorder-to-front and new-task flags, the latter being needed when starting from the
		// application context.
		recibirSms("Bateria baja, ", "revise el panel");
		Intent traida = shadowOf(app).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), traida.getComponent().getClassName());
		assertTrue((traida.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0);
		assertTrue("from the application context", (traida.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		// Delivering the intent to the existing instance shows the text in the main pop-up rather
		// than in the message line.
		main.restart().newIntent(traida).resume();
		View popUp = main.get().findViewById(R.id.layoutMensajePopUp);
		assertEquals(View.VISIBLE, popUp.getVisibility());
		assertEquals("Bateria baja, revise el panel", texto(main.get(), R.id.lblMsgPopUp));
		tap(main.get(), R.id.lblMsgPopUpCerrar);
		assertEquals(View.GONE, popUp.getVisibility());
		// Closing the pop-up resets the static popUpAbierto flag, so a later resume does not
		// reopen it.
		assertFalse(ActionBarActivityAPP.popUpAbierto);
		main.pause().stop().restart().resume(); // Home and back
		assertEquals(View.GONE, popUp.getVisibility());
	}

	@Test
	public void commandsPlayTheirSoundOnlyWhenSoundIsOn() throws Exception {
		// Every sound asset must exist, since openFd throws when a file is missing and that fails
		// the test before any sound plays.
		String[] sonidos = { "hola", "adios", "ok", "activar", "desactivar", "estado", "perimetral",
				"salida1", "salida1c", "sirena", "consultando_senial", "consultando_agenda_1",
				"consultando_agenda_2" };
		for (String sonido : sonidos) {
			app.getAssets().openFd(sonido + ".wav").close();
		}
		int id = primerEquipo("Casa", "1155550000", "1234", 1, 0);
		List<ShadowMediaPlayer> players = new ArrayList<>();
		// Each MediaPlayer created is recorded, and every source is given a 300 ms length so that
		// preparing and starting succeed under Robolectric.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));

		tap(abrir(MainActivity.class, id), R.id.btnActivar);
		// With the default settings no player is created at all.
		assertTrue("off by default", players.isEmpty());

		ConfiguracionSistema cs = settings().get();
		cs.ReproducirSonido = true;
		settings().update(cs);
		tap(abrir(MainActivity.class, id), R.id.btnActivar);
		assertEquals(2, players.size()); // hola on opening, then activar
		assertEquals(ShadowMediaPlayer.State.STARTED, players.get(1).getState());
	}

	@Test
	public void aResumedScreenStartsTheVoiceServiceWhichStartsListening() {
		SpeechRecognizer recognizer = ShadowSpeechRecognizer.getLatestSpeechRecognizer();
		assertNull(shadowOf(recognizer).getLastRecognizerIntent());

		// Resuming the forwarded form starts VoiceCommandService, and after idling the recognizer
		// has been asked to listen for speech.
		follow(launch(), ConfEquipo2Activity.class);
		assertEquals(VoiceCommandService.class.getName(),
				shadowOf(app).getNextStartedService().getComponent().getClassName());
		ShadowLooper.idleMainLooper();
		assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH,
				shadowOf(recognizer).getLastRecognizerIntent().getAction());
	}

	/**
	 * Collects the Comando text of every stored log row, in the order SelectAll returns them.
	 */
	private List<String> log() {
		List<String> comandos = new ArrayList<>();
		for (Log l : new LogHelper(app).SelectAll()) {
			comandos.add(l.Comando);
		}
		return comandos;
	}

	@Test
	public void alarmCommandsSendTheirSms() {
		int id = primerEquipo("Casa", "1155550000", "1234", 1, 0);
		MainActivity main = abrir(MainActivity.class, id);
		assertEquals("1234ACTIVAR", enviado(main, R.id.btnActivar));
		assertEquals("Se envió comando Activar.", texto(main, R.id.lblMsg));
		assertEquals("1234DESACTIVAR", enviado(main, R.id.btnDesactivar));
		assertEquals("Se envió comando Desactivar.", texto(main, R.id.lblMsg));
		assertEquals("1234ESTADO", enviado(main, R.id.btnEstado));
		assertEquals("Se envió consulta de estado.", texto(main, R.id.lblMsg));
		// Perimetral is not triggered by tapping a button here: its click handler is called
		// directly with a null view and the sent SMS is read back.
		main.perimetral_onclick(null);
		assertEquals("1234ACTIVARP", sms(main));
		assertEquals("Se envió Activar Perimetral.", texto(main, R.id.lblMsg));
		// Only Activar and Desactivar are logged, so the status query and perimetral send their
		// SMS without adding a log entry.
		assertEquals(Arrays.asList("Activar", "Desactivar"), log());
	}

	@Test
	public void shortFormModelsGetTheShortCommands() {
		// This model accepts either of two short command forms, so each check allows both.
		int id = primerEquipo("Casa", "1155550000", "1234", 1, 1); // ACUDAH410 V3.2
		MainActivity main = abrir(MainActivity.class, id);
		assertTrue(Arrays.asList("1234AC1", "1234ACT").contains(enviado(main, R.id.btnActivar)));
		assertTrue(Arrays.asList("1234DE1", "1234DSCT").contains(enviado(main, R.id.btnDesactivar)));
		main.perimetral_onclick(null);
		assertTrue(Arrays.asList("1234ACP1", "1234ACTP").contains(sms(main)));
	}

	@Test
	public void outputsOpenAndCloseWithTheirSms() {
		int id = primerEquipo("Casa", "1155550000", "1234", 1, 0);
		MainActivity main = abrir(MainActivity.class, id);
		assertEquals("1234PRENDER A", enviado(main, R.id.btnSalida1));
		assertEquals("1234APAGAR A", enviado(main, R.id.btnSalida1c));
		assertEquals("1234PRENDER B", enviado(main, R.id.btnSalida2));
		assertEquals("1234APAGAR B", enviado(main, R.id.btnSalida2c));
		assertEquals("Se envió comando Salida 2 Cerrar.", texto(main, R.id.lblMsg));
		// Each output command is logged, and only the latest entry carries the &#9658; prefix.
		assertEquals(Arrays.asList("Salida1 Abrir", "Salida1 Cerrar", "Salida2 Abrir",
				"&#9658; Salida2 Cerrar"), log());
	}

	/**
	 * Calls the microphone handler, checks that it asked for speech recognition, then returns the
	 * given phrases as the recognizer's result list in the order given.
	 */
	private void decir(MainActivity main, String... frases) {
		main.ReconocimientoVoz_onclick(null);
		org.robolectric.shadows.ShadowActivity.IntentForResult pedido =
				shadowOf(main).getNextStartedActivityForResult();
		assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, pedido.intent.getAction());
		// Clearing the recognition request leaves only what the spoken command starts to be
		// checked later.
		shadowOf(app).clearNextStartedActivities();
		Intent resultado = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS,
				new ArrayList<>(Arrays.asList(frases)));
		shadowOf(main).receiveResult(pedido.intent, Activity.RESULT_OK, resultado);
	}

	@Test
	public void voiceCommandsRunTheirCommand() {
		int id = primerEquipo("Casa", "1155550000", "1234", 1, 0);
		MainActivity main = abrir(MainActivity.class, id);
		decir(main, "Activar");
		assertEquals("1234ACTIVAR", sms(main));
		decir(main, "desactivar", "activar"); // best first
		assertEquals("1234DESACTIVAR", sms(main));
		// Phrases are turned into config commands whose parameters come from the words, so "zona
		// dos interior agenda 1" gives configz,2,1,1 and "armado total" maps to mode 8.
		decir(main, "modo test");
		assertEquals("1234CONFIG,171", sms(main));
		decir(main, "tiempo de sirena 30 segundos");
		assertEquals("1234CONFIG,24,30", sms(main));
		decir(main, "zona dos interior agenda 1");
		assertEquals("1234configz,2,1,1", sms(main));
		decir(main, "zona tres armado total agenda 2");
		assertEquals("1234configz,3,8,2", sms(main));
		// A phrase that matches no command sends nothing and shows the retry toast.
		decir(main, "hola que tal");
		assertNull(started(main));
		assertEquals("No se pudo reconocer su comando por voz, intente nuevamente",
				ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void configurarMasComandosAndAyudaOpenTheirScreens() {
		int id = primerEquipo("Casa", "1155550000", "1234", 1, 0);
		MainActivity main = abrir(MainActivity.class, id);
		// Configurar and the más comandos label open their screens for the same equipo, and ayuda
		// is called directly on a new main screen.
		tap(main, R.id.btnConfigurar);
		assertOpens(ConfigurarEquipoActivity.class, id, started(main));
		tap(main, R.id.lblmascomandos);
		assertOpens(LlamarActivity.class, id, started(main));
		main = abrir(MainActivity.class, id);
		main.ayuda_onclick(null);
		assertOpens(AyudaActivity.class, id, started(main));
	}
}
