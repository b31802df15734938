/*
 * Drives the command screen for one configured device (IdEquipo). Its buttons do one of four
 * things: open the phone's SMS composer with a command for NroChip, call a stored emergency
 * contact directly, launch a camera viewer app, or send a WhatsApp alert carrying the current
 * location. The alert runs llamadaOnclick, then getGPS, then (through the MyLocation callback)
 * sendGpsCoords, enviarLlamada and sendMessageToWhatsAppContact. CurrentLocation is the state
 * shared between the asynchronous fix and the send. onResume rebuilds the screen each time it
 * becomes visible, reading contacts 0 and 1 and the device's model through the helpers. IdEquipo,
 * NroChip, ClaveEquipo, Camara and lblMsg are inherited from ActionBarActivityAPP.
 */
package com.obdevo.mixpressiva;

import Data.EquipoHelper;
import Data.LlamadaEmergenciaHelper;

import Entity.Equipo;
import Entity.LlamadaEmergencia;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.telephony.SmsManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URLEncoder;
import java.util.Random;

public class LlamarActivity extends ActionBarActivityAPP {
	/**
	 * Last fix delivered by the MyLocation callback and read by sendGpsCoords. It is never reset,
	 * so a send made while the providers are off reuses the previous fix, or carries no link if no
	 * fix was ever received.
	 */
	public Location CurrentLocation;
	public boolean GPSActivado;
	public boolean btnActive;
	public View layoutOverlay;
	/**
	 * Each SMS-style action below needs all three to equal PackageManager.PERMISSION_GRANTED (0,
	 * which is also their starting value). Otherwise it requests the phone-state and SMS
	 * permissions instead of acting.
	 */
	private int permissionCheckSend = 0;
	private int permissionCheckReceive = 0;
	private int permissionCheckState = 0;
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        activityCode = ActivityCode.LLAMAR;

		// Below Jelly Bean the window goes fullscreen through a flag; from Jelly Bean on the
		// framework action bar is hidden instead.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else {
			ActionBar actionBar = getActionBar();
			actionBar.hide();
		}
		setContentView(R.layout.activity_llamar);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.llamar, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Public handlers that take a View delegate to private methods that do the work.
	 */
	public void senial_onclick(View view) {
		senial();
	}

	public void agendacomandos_onclick(View view) {
		// Queries the command list by opening the SMS composer with ".WHO?,C". startActivity
		// returns at once, so the overlay is shown and hidden again in the same pass.
		if (permissionCheckSend == PackageManager.PERMISSION_GRANTED &&
				permissionCheckReceive == PackageManager.PERMISSION_GRANTED &&
				permissionCheckState == PackageManager.PERMISSION_GRANTED) {
			if (layoutOverlay != null)
				layoutOverlay.setVisibility(View.VISIBLE);
			enviarSMSNativeApp(".WHO?,C");
			if (lblMsg != null)
				lblMsg.setText("Consultando agenda.");
			if (layoutOverlay != null)
				layoutOverlay.setVisibility(View.GONE);
		} else {
			// All requests use the same request code and ask for the same three permissions.
			ActivityCompat.requestPermissions(this,
					new String[]{Manifest.permission.READ_PHONE_STATE,
							Manifest.permission.SEND_SMS, Manifest.permission.RECEIVE_SMS}, REQUEST_READ_PHONE_STATE);
		}
	}

	/**
	 * Does not send the SMS itself. ACTION_SENDTO with an smsto: URI opens the messaging app with
	 * recipient and body filled in, and the user confirms. For example, NroChip 1155550000 gives
	 * "smsto:1155550000".
	 */
	private void enviarSMSNativeApp(String sms) {
		Uri uri = Uri.parse("smsto:" + NroChip);
		Intent smsIntent = new Intent(Intent.ACTION_SENDTO, uri);
		smsIntent.putExtra("sms_body", sms);
		startActivity(smsIntent);
	}

	public void agendae1_onclick(View view) {
		agendae1Onclick();
	}

	private void agendae1Onclick() {
		if (permissionCheckSend == PackageManager.PERMISSION_GRANTED &&
				permissionCheckReceive == PackageManager.PERMISSION_GRANTED &&
				permissionCheckState == PackageManager.PERMISSION_GRANTED) {
			if (layoutOverlay != null)
				layoutOverlay.setVisibility(View.VISIBLE);
			// Same query as the command list but for agenda E1, followed by a voice prompt.
			enviarSMSNativeApp(".WHO?,E1");
			if (lblMsg != null)
				lblMsg.setText("Consultando agenda.");
			if (layoutOverlay != null)
				layoutOverlay.setVisibility(View.GONE);
			reproducirSonidoVoz("consultando_agenda_1");
		} else {
			ActivityCompat.requestPermissions(this,
					new String[]{Manifest.permission.READ_PHONE_STATE,
							Manifest.permission.SEND_SMS, Manifest.permission.RECEIVE_SMS}, REQUEST_READ_PHONE_STATE);
		}
	}

	public void agendae2_onclick(View view) {
		agendae2Onclick();
	}

	private void agendae2Onclick() {
		if (permissionCheckSend == PackageManager.PERMISSION_GRANTED &&
				permissionCheckReceive == PackageManager.PERMISSION_GRANTED &&
				permissionCheckState == PackageManager.PERMISSION_GRANTED) {
			if (layoutOverlay != null)
				layoutOverlay.setVisibility(View.VISIBLE);
			// Agenda E2 variant of the same query.
			enviarSMSNativeApp(".WHO?,E2");
			if (lblMsg != null)
				lblMsg.setText("Consultando agenda.");
			if (layoutOverlay != null)
				layoutOverlay.setVisibility(View.GONE);
			reproducirSonidoVoz("consultando_agenda_2");
		} else {
			ActivityCompat.requestPermissions(this,
					new String[]{Manifest.permission.READ_PHONE_STATE,
							Manifest.permission.SEND_SMS, Manifest.permission.RECEIVE_SMS}, REQUEST_READ_PHONE_STATE);
		}
	}

	public void llamame_onclick(View view) {
		llamameOnclick();
	}

	public void webcam_onclick(View view) {
		webcamOnclick();
	}

	public void sirena_onclick(View view) {
		sirenaOnclick();
	}

	private void sirenaOnclick() {
		if (permissionCheckSend == PackageManager.PERMISSION_GRANTED &&
				permissionCheckReceive == PackageManager.PERMISSION_GRANTED &&
				permissionCheckState == PackageManager.PERMISSION_GRANTED) {
			if (layoutOverlay != null)
				layoutOverlay.setVisibility(View.VISIBLE);
			// The command is ClaveEquipo immediately followed by the keyword, with no separator; a
			// key "1234" gives "1234DISPARAR".
			enviarSMSNativeApp(ClaveEquipo + "DISPARAR");
			if (lblMsg != null)
				lblMsg.setText("Se envió mensaje de sirena.");
			if (layoutOverlay != null)
				layoutOverlay.setVisibility(View.GONE);
			reproducirSonidoVoz("sirena");
		} else {
			ActivityCompat.requestPermissions(this,
					new String[]{Manifest.permission.READ_PHONE_STATE,
							Manifest.permission.SEND_SMS, Manifest.permission.RECEIVE_SMS}, REQUEST_READ_PHONE_STATE);
		}
	}

	private void webcamOnclick() {
		// Maps the stored camera app name to its package name. A name not in the switch leaves the
		// empty string, and the click then does nothing.
		String packageNameWebcam = "";
		// With no camera configured, it opens the device setup screen and closes this one instead.
		if (Camara == null) {
			Intent intent = new Intent(this, ConfEquipo2Activity.class);
			startActivity(intent);
			finish();
		} else {
			switch (Camara) {
				case "gDMSS Lite":
					packageNameWebcam = "com.mm.android.direct.gdmssphoneLite";
					break;
				case "gDMSS Plus":
					packageNameWebcam = "com.mm.android.direct.gdmssphone";
					break;
				case "Siera iSMS 5.0":
					packageNameWebcam = "com.siera.isms";
					break;
                case "Hik-Connect":
                    packageNameWebcam = "com.hikvision.hikconnect";
                    break;
                case "EZVIZ":
                    packageNameWebcam = "com.ezviz";
                    break;
				case "iVMS-4500":
					packageNameWebcam = "com.mcu.iVMS";
					break;
				case "P2PIPCAM":
					packageNameWebcam = "object.liouzx.client";
					break;
			}

			if (!packageNameWebcam.equals("")) {
				startNewActivity(packageNameWebcam);
			}
		}
	}

	private void llamameOnclick() {
		if (permissionCheckSend == PackageManager.PERMISSION_GRANTED &&
				permissionCheckReceive == PackageManager.PERMISSION_GRANTED &&
				permissionCheckState == PackageManager.PERMISSION_GRANTED) {
			if (layoutOverlay != null)
				layoutOverlay.setVisibility(View.VISIBLE);
			// Asks the device to call back by sending ClaveEquipo + "LLAMAME" through the SMS
			// composer.
			enviarSMSNativeApp(ClaveEquipo + "LLAMAME");
			if (lblMsg != null)
				lblMsg.setText("Se envió mensaje de llamado.");
			if (layoutOverlay != null)
				layoutOverlay.setVisibility(View.GONE);
		} else {
			ActivityCompat.requestPermissions(this,
					new String[]{Manifest.permission.READ_PHONE_STATE,
							Manifest.permission.SEND_SMS, Manifest.permission.RECEIVE_SMS}, REQUEST_READ_PHONE_STATE);
		}
	}

	public void encender_onclick(View view) {
		encenderOnclick();
	}

	/**
	 * Calls emergency contact 0 directly.
	 */
	private void encenderOnclick() {
		if (layoutOverlay != null)
			layoutOverlay.setVisibility(View.VISIBLE);
		llamarEmergencia(0);
		if (layoutOverlay != null)
			layoutOverlay.setVisibility(View.GONE);
	}

	/**
	 * This button starts the WhatsApp location alert (llamadaOnclick), not a direct call; the
	 * direct call to contact 0 goes through encender_onclick.
	 */
	public void emeregencia1_onclick(View view) {
		llamadaOnclick();
	}

	private void emeregencia1Onclick() {
		encenderOnclick();
	}

	public void emeregencia2_onclick(View view) {
		emeregencia2Onclick();
	}

	/**
	 * Calls emergency contact 1 directly.
	 */
	private void emeregencia2Onclick() {
		if (layoutOverlay != null)
			layoutOverlay.setVisibility(View.VISIBLE);
		llamarEmergencia(1);
		if (layoutOverlay != null)
			layoutOverlay.setVisibility(View.GONE);
	}

	/**
	 * posicion selects the stored contact for this device (0 or 1 here). If no contact is stored,
	 * nothing is dialled and no message is shown. ACTION_CALL dials without user confirmation and
	 * needs CALL_PHONE; a SecurityException when that permission is missing lands in the catch and
	 * shows the toast.
	 */
	private void llamarEmergencia(int posicion) {
		try {
			LlamadaEmergenciaHelper leh = new LlamadaEmergenciaHelper(this);
			LlamadaEmergencia le = leh.get(IdEquipo, posicion);
			if (le != null) {
				Intent callIntent = new Intent(Intent.ACTION_CALL,
						Uri.fromParts("tel", le.NroTelefono, null));
				startActivity(callIntent);
			}
		} catch (Exception ex) {
			Toast.makeText(getApplicationContext(),
					"Se produjo un error, revise que el telefono de emergencia esté configurado.",
					Toast.LENGTH_LONG).show();
		}
	}
	/**
	 * Plays the goodbye prompt and finishes without calling super, so the default back handling is
	 * bypassed.
	 */
	@Override
	public void onBackPressed() {
		reproducirSonidoVoz("adios");
		finish();
	}
	@Override
	public void onResume() {
		super.onResume();
		vistaactual = "LLamarAct";

		ImageView btnAgendae1 = (ImageView) findViewById(R.id.btnAgendae1);
		ImageView btnAgendae2 = (ImageView) findViewById(R.id.btnAgendae2);
		ImageView btnComandos = (ImageView) findViewById(R.id.btnComandos);
		addListener(btnAgendae1);
		addListener(btnAgendae2);
		addListener(btnComandos);
		ImageView btnsenial = (ImageView) findViewById(R.id.btnsenial);
		ImageView btnllamame = (ImageView) findViewById(R.id.btnllamame);
		ImageView btnemergencia1 = (ImageView) findViewById(R.id.btnemergencia1);
		ImageView btnemergencia2 = (ImageView) findViewById(R.id.btnemergencia2);
		addListener(btnsenial);
		addListener(btnllamame);
		addListener(btnemergencia1);
		addListener(btnemergencia2);
		// The overlay is reset to hidden on every resume.
		layoutOverlay = findViewById(R.id.layoutOverlay);
		layoutOverlay.setVisibility(View.GONE);

		ImageView btnMenu = (ImageView) findViewById(R.id.btnMenu);
		addListener(btnMenu);
		TextView btnNext = (TextView) findViewById(R.id.btnNext);
		addListener(btnNext, true);
		TextView lblAyuda = (TextView) findViewById(R.id.lblAyuda);
		addListener(lblAyuda, false);
		TextView lblmascomandos = (TextView) findViewById(R.id.lblmascomandos);
		addListener(lblmascomandos, false);
		LlamadaEmergencia le;
		LlamadaEmergenciaHelper eh = new LlamadaEmergenciaHelper(this);
		// Contact 0 fills lblEmergencia1, and contact 1 fills lblEmergencia2 further down.
		le = eh.get(IdEquipo, 0);
		TextView lblEmergencia1 = (TextView) findViewById(R.id.lblEmergencia1);
		// A missing contact or an empty name leaves the label text from the layout; contact 1's
		// label below follows the same rule.
		if (le != null && le.Nombre.length() != 0)
			lblEmergencia1.setText(le.Nombre);
		EquipoHelper equipoHelper = new EquipoHelper(this);
		// Model-specific layout applies only when a device is selected (IdEquipo non-zero); with 0
		// the views keep their layout defaults.
		if (IdEquipo != 0 && equipoHelper != null) {
			Equipo e = equipoHelper.get(IdEquipo);
			TextView lblWebcamNombre = (TextView) findViewById(R.id.lblWebcamNombre);
			if (e != null && e.Camara != null && e.Camara.length() != 0)
				lblWebcamNombre.setText(e.Camara);
			ImageView btnllamame1 = (ImageView) findViewById(R.id.btnllamame);
			View layoutbtns2LineaInterna2 = findViewById(R.id.layoutbtns2LineaInterna2);
			View lblAgendae12 = findViewById(R.id.lblAgendae12);
			View lblAgendae1 = findViewById(R.id.lblAgendae1);
			// Model "ACUDAH210 GSM" hides the agenda E1 controls, the second internal button row
			// and the call-me button. Every other model, including a null model, shows them.
			if (e != null && e.Modelo != null && e.Modelo.equals("ACUDAH210 GSM")) {
				lblAgendae12.setVisibility(View.GONE);
				layoutbtns2LineaInterna2.setVisibility(View.GONE);
				lblAgendae1.setVisibility(View.GONE);
				btnAgendae1.setVisibility(View.GONE);
				if (btnllamame1 != null) {
					btnllamame1.setVisibility(View.GONE);
				}
			} else {
				btnllamame1.setVisibility(View.VISIBLE);
				lblAgendae12.setVisibility(View.VISIBLE);
				layoutbtns2LineaInterna2.setVisibility(View.VISIBLE);
				btnAgendae1.setVisibility(View.VISIBLE);
				lblAgendae1.setVisibility(View.VISIBLE);
			}
		}
		le = eh.get(IdEquipo, 1);
		TextView lblEmergencia2 = (TextView) findViewById(R.id.lblEmergencia2);
		if (le != null && le.Nombre.length() != 0)
			lblEmergencia2.setText(le.Nombre);
	}

	private Handler h2;
	private Runnable timerRunnable;

	/**
	 * Runs startRandomAnim 1.5 s after this call and then every 2 s, because the runnable re-posts
	 * itself. It runs on the thread whose Looper the Handler was created on.
	 */
	private void startRunnable() {
		h2 = new Handler();
		timerRunnable = new Runnable() {
			@SuppressLint("NewApi")
			@Override
			public void run() {
				startRandomAnim();
				h2.postDelayed(this, 2000);
			}
		};

		h2.postDelayed(timerRunnable, 1500);
	}

	@SuppressLint("NewApi")
	private void startBackgroundAnim() {
		// backgroundAnim1Running prevents a second copy from starting; it is cleared only in the
		// slide animation's end callback.
		if (!backgroundAnim1Running) {
			backgroundAnim1Running = true;

			final ImageView v = (ImageView) findViewById(R.id.lineaAnimBackground1Fondo2);

			// Moves horizontally from an absolute -600 px to 10 times the parent's width, with no
			// vertical movement, over 15.8 s, and holds the final position.
			Animation slide = new TranslateAnimation(

			TranslateAnimation.ABSOLUTE, -600f, TranslateAnimation.RELATIVE_TO_PARENT, 10f,

			TranslateAnimation.RELATIVE_TO_SELF, 0f, TranslateAnimation.RELATIVE_TO_SELF,
					0f
			);
			slide.setDuration(15800);
			slide.setFillAfter(true);

			slide.setFillEnabled(true);
			Animation animationFadeIn = AnimationUtils.loadAnimation(this,
					R.anim.interpolator2);
			animationFadeIn.setRepeatCount(Animation.INFINITE);
			animationFadeIn.setRepeatMode(Animation.RESTART);
			animationFadeIn.setDuration(10000);

			slide.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
					v.setVisibility(View.VISIBLE);
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					v.clearAnimation();
					backgroundAnim1Running = false;
					v.setVisibility(View.GONE);
				}

			});

			// Independent of slide: translationX runs from -100 to 500 px in 2550 ms, then jumps
			// back to -100 and repeats forever.
			ObjectAnimator anim = ObjectAnimator.ofFloat(v, "translationX",
					-100, 500);
			anim.setDuration(2550);
			anim.setRepeatCount(ValueAnimator.INFINITE);
			anim.setRepeatMode(ValueAnimator.RESTART);
			anim.setStartDelay(0);
			anim.start();

		}
	}

	@SuppressLint("NewApi")
	private void startRandomAnim() {
		// nextInt(28) yields 0 to 27, one value per case. A new case is never chosen unless this
		// bound is raised with it.
		int randomAnim = new Random().nextInt(28); // OJO EL LISTADO CASE.
												// CAMBIAR CADA VEZ QUE SE
												// INSERTE UNO NUEVO
		switch (randomAnim) {
		case 0:
			imgFade(0, R.id.btnComandos, R.id.lblAgendaComandos);
			break;
		case 1:
			imgFade(0, R.id.btnAgendae1, R.id.lblAgendae1);
			break;
		case 2:
			imgFade(0, R.id.btnAgendae2, R.id.lblAgendae2);
			break;
		case 3:
			imgFade(0, R.id.btnsenial);
			break;
		case 4:
			imgFade(0, R.id.btnllamame);
			break;
		case 5:
			imgFade(0, R.id.btnemergencia1, R.id.lblEmergencia1);
			break;
		case 6:
			imgFade(0, R.id.btnemergencia2, R.id.lblEmergencia2);
			break;
		case 7:
			imgRotacion(0, R.id.btnComandos, "rotationY");
			break;
		case 8:
			imgRotacion(0, R.id.btnAgendae1, "rotationY");
			break;
		case 9:
			imgRotacion(0, R.id.btnAgendae1, "rotationY");
			break;
		case 10:
			imgRotacion(0, R.id.btnsenial, "rotationY");
			break;
		case 11:
			imgRotacion(0, R.id.btnllamame, "rotationY");
			break;
		case 12:
			imgRotacion(0, R.id.btnemergencia1, "rotationY");
			break;
		case 13:
			imgRotacion(0, R.id.btnemergencia2, "rotationY");
			break;
		case 14:
			imgRotacion(0, R.id.btnComandos, "rotationX");
			break;
		case 15:
			imgRotacion(0, R.id.btnAgendae1, "rotationX");
			break;
		case 16:
			imgRotacion(0, R.id.btnAgendae1, "rotationX");
			break;
		case 17:
			imgRotacion(0, R.id.btnsenial, "rotationX");
			break;
		case 18:
			imgRotacion(0, R.id.btnllamame, "rotationX");
			break;
		case 19:
			imgRotacion(0, R.id.btnemergencia1, "rotationX");
			break;
		case 20:
			imgRotacion(0, R.id.btnemergencia2, "rotationX");
			break;
		case 21:
			imgFadeRotacion(0, R.id.btnsenial, "rotationX");
			break;
		case 22:
			imgFadeRotacion(0, R.id.btnllamame, "rotationX");
			break;
		case 23:
			imgFadeRotacion(0, R.id.btnsenial, "rotationY");
			break;
		case 24:
			imgFadeRotacion(0, R.id.btnllamame, "rotationY");
			break;
		case 25:
			imgFadeRotacion(0, R.id.btnsenial, "rotationY");
			imgFade(500, R.id.btnemergencia2, R.id.lblEmergencia2);
			break;
		case 26:
			imgFadeRotacion(0, R.id.btnllamame, "rotationX");
			imgFade(440, R.id.btnemergencia1, R.id.lblEmergencia1);
			break;
		case 27:
			imgFade(0, R.id.btnAgendae1, R.id.lblAgendae1);
			imgRotacion(500, R.id.btnemergencia1, "rotationX");
			break;
		}

	}


	/**
	 * Returns to MainActivity with the device id as a string and a from_llamar extra of "true",
	 * then closes this screen.
	 */
	public void mascomandosvolver_onclick(View view){
		if (layoutOverlay != null)
			layoutOverlay.setVisibility(View.VISIBLE);
		Intent intent = new Intent(this, MainActivity.class);
		intent.putExtra(getString(R.string.id_equipo), String.valueOf(IdEquipo));
		intent.putExtra(getString(R.string.from_llamar), "true");
		startActivity(intent);
		finish();
	}
	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * Opens help for the same device while this screen stays in the back stack.
	 */
	public void ayuda_onclick(View view) {
		Intent intent = new Intent(this, AyudaActivity.class);
		intent.putExtra(getString(R.string.id_equipo), String.valueOf(IdEquipo));
		startActivity(intent);
	}

	/**
	 * Closes this screen, returning to whichever activity started it.
	 */
	public void mascomandos_onclick(View view) {
		if (layoutOverlay != null)
			layoutOverlay.setVisibility(View.VISIBLE);
		finish();
	}

	/**
	 * Starts the WhatsApp alert; type 5 is the only type sendGpsCoords acts on. The try covers
	 * only the synchronous part, so a send triggered later from the location callback runs outside
	 * it.
	 */
	private void llamadaOnclick() {
		if (permissionCheckSend == PackageManager.PERMISSION_GRANTED &&
				permissionCheckReceive == PackageManager.PERMISSION_GRANTED &&
				permissionCheckState == PackageManager.PERMISSION_GRANTED) {
			if (lblMsg != null)
				lblMsg.setText("Enviando..");
			try {
				getGPS(5);

			} catch (Exception e) {
				Toast.makeText(getApplicationContext(),
						"No posee permisos para enviar coordenadas o compartir en Whatsapp", Toast.LENGTH_LONG).show();
			}
		} else {
			ActivityCompat.requestPermissions(this,
					new String[]{Manifest.permission.READ_PHONE_STATE,
                            Manifest.permission.SEND_SMS, Manifest.permission.RECEIVE_SMS}, REQUEST_READ_PHONE_STATE);
		}
	}

	/**
	 * Returns true only when both the GPS and the network provider are on; a provider query that
	 * throws counts as off.
	 */
	private boolean checkLocationEnabled() {
		LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		boolean gps_enabled = false;
		boolean network_enabled = false;

		try {
			gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
		} catch (Exception ex) {
		}

		try {
			network_enabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		} catch (Exception ex) {
		}

		return (gps_enabled && network_enabled);

	}

	private void getGPS(final int tipoMsg) {
		// Without fine-location permission it only requests it (code 1) and sends nothing; the
		// user must tap again after granting.
		if (permissionCheckGPS != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},1);
		}else {
			// With both providers on, the send waits for MyLocation's callback. Otherwise it sends
			// at once with whatever CurrentLocation already holds.
			if (checkLocationEnabled()) {
				MyLocation.LocationResult locationResult = new MyLocation.LocationResult() {

					@Override
					public void gotLocation(Location location) {
						// Got the location!
						CurrentLocation = location;
						sendGpsCoords(tipoMsg);

					}
				};
				MyLocation myLocation = new MyLocation();
				myLocation.getLocation(this, locationResult);
			} else {
				sendGpsCoords(tipoMsg);
			}
		}
	}


	/**
	 * Builds a map link from CurrentLocation; with no fix the link is empty and the alert goes out
	 * without coordinates. Only tipoMsg 5 leads to a send; other values do nothing.
	 */
	public void sendGpsCoords(int tipoMsg) {
		SmsManager smsManager = SmsManager.getDefault();
		String strGPS = "";
		if (CurrentLocation != null) {
			String strLat = String.valueOf(CurrentLocation.getLatitude());
			String strLon = String.valueOf(CurrentLocation.getLongitude());
			// Each coordinate is cut, not rounded, to three digits after the point. For example
			// -34.60372 becomes "-34.603", -58.38159 becomes "-58.381" and -34.6 becomes "-34.600".
			strLat = new BigDecimal(strLat).setScale(3, RoundingMode.DOWN).toPlainString();
			strLon = new BigDecimal(strLon).setScale(3, RoundingMode.DOWN).toPlainString();
			strGPS = "https://maps.google.com/maps?q=" + strLat + "," + strLon;
		}

		switch (tipoMsg) {
			case 5:
				enviarLlamada(smsManager, strGPS);
				break;
		}
	}

	/**
	 * Takes recipient and text from contact 0. With no contact it hides the overlay, shows the
	 * error toast and returns without sending.
	 */
	private void enviarLlamada(SmsManager smsManager, String strGPS) {
		if (permissionCheckSend == PackageManager.PERMISSION_GRANTED &&
				permissionCheckReceive == PackageManager.PERMISSION_GRANTED &&
				permissionCheckState == PackageManager.PERMISSION_GRANTED) {
			if (layoutOverlay != null)
				layoutOverlay.setVisibility(View.VISIBLE);
			LlamadaEmergencia le;
			LlamadaEmergenciaHelper leh = new LlamadaEmergenciaHelper(this);
			le = leh.get(IdEquipo, 0);
			if (le == null) {
				if (layoutOverlay != null)
					layoutOverlay.setVisibility(View.GONE);
				Toast.makeText(getApplicationContext(),
						"Se produjo un error, revise que el telefono de emergencia esté configurado.",
						Toast.LENGTH_LONG).show();
				return;
			}
			// The text is the contact's stored message, a newline, then the link; with no fix it
			// ends with the newline alone.
			String strTexto = le.SmsTexto + "\n" + strGPS;
			boolean enviado = sendMessageToWhatsAppContact(le.NroTelefono, strTexto);
			if (layoutOverlay != null)
				layoutOverlay.setVisibility(View.GONE);
			// The status label changes only when WhatsApp actually opened.
			if (enviado && lblMsg != null)
				lblMsg.setText("Se envió Alerta de llamada.");
		} else {
			ActivityCompat.requestPermissions(this,
					new String[]{Manifest.permission.READ_PHONE_STATE,
							Manifest.permission.SEND_SMS, Manifest.permission.RECEIVE_SMS}, REQUEST_READ_PHONE_STATE);
		}
	}

	/**
	 * Returns true only when WhatsApp was opened with the message.
	 */
	public boolean sendMessageToWhatsAppContact(String number, String msg) {
			// Any exception, including one from a null number, is caught and yields false.
			try {

			PackageManager packageManager = getPackageManager();
			Intent i = new Intent(Intent.ACTION_VIEW);

			// A leading "+" is dropped only from numbers longer than 3 characters.
			if (number.length() > 3)
				if (number.substring(0, 1).equals("+"))
					number = number.substring(1);

			// Numbers longer than 3 characters that do not start with "54" get "54" prepended. For
			// example "+541155550000" becomes "541155550000", "1155550000" becomes "541155550000",
			// and "123" passes unchanged. The message is URL-encoded as UTF-8, so spaces become
			// "+" and the newline becomes "%0A".
			String url = "https://api.whatsapp.com/send?phone=" + ((number.length() > 3) ? (((number.substring(0, 2).equals("54")) ? number : "54" + number)) : number) + "&text=" + URLEncoder.encode(msg, "UTF-8");

			i.setPackage("com.whatsapp");

			i.setData(Uri.parse(url));

			// The intent is pinned to the com.whatsapp package, so it resolves only if that app is
			// installed. Otherwise nothing opens and false is returned.
			if (i.resolveActivity(packageManager) != null) {
				startActivity(i);
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

}
