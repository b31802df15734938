/*
 * Configures an SMS-controlled device ("equipo") from one screen split into collapsible sections:
 * phone agendas, zones, devices, quick panel setup, periodic tasks and call actions. Most send
 * buttons build a comma-separated "CONFIG,<code>,..." text, put the device key in front of it, and
 * open the phone's own SMS app through an ACTION_SENDTO intent addressed to NroChip. Several
 * buttons also store what they send, using the agenda, zone, device and equipo helpers. onCreate
 * sets the layout and fills the static spinners. onResume then binds the section views, reads the
 * Equipo, collapses four sections and shows or hides headings by model. The agendas, zones and
 * devices sections are filled from the database on their first expansion only, guarded by the
 * *LayoutLoaded flags, while the *Visible flags track which sections are open.
 */
package com.obdevo.mixpressiva;

import Data.AgendaHelper;
import Data.DispositivoHelper;
import Data.EquipoHelper;
import Data.ZonaHelper;

import Entity.Agenda;
import Entity.Dispositivo;
import Entity.Equipo;
import Entity.Zona;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

public class ConfigurarEquipoActivity extends ActionBarActivityAPP {
	public MainActivity main;
	public int IdEquipoActual; 
	/**
	 * Overlay shown while an SMS body is being prepared; bound in onResume and null-checked by the
	 * send handlers.
	 */
	public View layoutOverlay; 
	/**
	 * Devices, agendas and zones containers stay null until their section is first expanded; the
	 * other three sections are bound in every onResume.
	 */
	private RelativeLayout layoutDispositivos; 
	private RelativeLayout layoutAgendas;
	private RelativeLayout layoutZonas;
	private RelativeLayout layoutEasyConf;
	private View layoutTareasPeriodicas;
	private View layoutAccionLlamada;
	/**
	 * Open/closed state for each section, set to true when a fade-in starts and to false as soon
	 * as a fade-out is requested, not when it ends.
	 */
	private boolean layoutAgendasVisible;
	private boolean layoutZonasVisible;
	private boolean layoutDispositivosVisible;
	private boolean layoutEasyConfVisible;
	private boolean layoutTareasPeriodicasVisible;
	private boolean layoutAccionLlamadaVisible;
	/**
	 * Arrow icons that switch to arrow_up when a fade-in ends and to arrow_right when a fade-out
	 * ends; imgTitulo1Btn belongs to agendas, imgTitulo1Btn2 to devices, imgTitulo1BtnZonas to
	 * zones.
	 */
	private ImageView imgTitulo1Btn;
	private ImageView imgTitulo1Btn2;
	private ImageView imgTitulo1BtnZonas;
	private ImageView imgTituloEasyConfBtn;
	/**
	 * Set once the matching list has been loaded, so the database read runs once per activity
	 * instance even when the section is toggled many times.
	 */
	private boolean dispositivosLayoutLoaded;
	private boolean agendasLayoutLoaded;
	private boolean zonasLayoutLoaded;
	private ImageView imgTituloTareasPeriodicasBtn;
	private ImageView imgTituloAccionLlamadaBtn;
	/**
	 * Each send handler checks these three values; they start at 0, which equals
	 * PackageManager.PERMISSION_GRANTED, so the guards pass while the fields keep that value.
	 */
	private int permissionCheckSend = 0;
	private int permissionCheckReceive = 0;
	private int permissionCheckState = 0;
	/**
	 * Both request codes are 1, so every permission prompt here returns with the same code.
	 */
	private static final int PERMISSION_REQUEST_CODE = 1;
	/**
	 * Equipo read in onResume; loadAgenda reads its Modelo, while easyconf_onclick and enviarSMS
	 * use their own local copies.
	 */
	private Equipo e;
	/**
	 * Request code passed to every ActivityCompat.requestPermissions call in this class.
	 */
	private static final int REQUEST_READ_PHONE_STATE = 1;
	/**
	 * Shared by every zone spinner: a touch-down sets it, and the next onItemSelected clears it
	 * and marks the zones as modified, so selections made in code while rows are built do not
	 * count as user edits.
	 */
	public boolean spinnerTouched = false;
	@Override
	 @SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Tags this screen as the configuration activity for the base class.
		activityCode = ActivityCode.CONF;
		// Before Jelly Bean the window goes full screen; from Jelly Bean on, the action bar is
		// hidden instead.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
			                     WindowManager.LayoutParams.FLAG_FULLSCREEN);

		} else {
			ActionBar actionBar = getActionBar();
			actionBar.hide();
		}
		// The content view must be set before the spinner loaders, because they find their
		// spinners by id.
		setContentView(R.layout.activity_configuracion);
		loadSpinnerModelPanel();
		loadSpinnerTareasPeriodicas();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true without inflating any menu resource, so no items are added.
		return true;
	}

	/**
	 * Fills the panel-model spinner from a string-array resource; easyconf_onclick stores the
	 * selected position and sends it as position + 101.
	 */
	private void loadSpinnerModelPanel() {
		Spinner spinner = (Spinner)findViewById(R.id.sp_ModeloPanel);
		ArrayAdapter adapter = ArrayAdapter.createFromResource(this, R.array.sp_ModeloPanel_array, R.layout.spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
	}

	/**
	 * Sets up both periodic-task spinners. Each selection listener shows or hides the duration and
	 * phone fields of its own task row, according to the selected option.
	 */
	private void loadSpinnerTareasPeriodicas(){
		Spinner spinner = (Spinner)findViewById(R.id.sp_TareasPeriodica1);
		ArrayAdapter adapter = ArrayAdapter.createFromResource(this, R.array.sp_TareasPeriodica1_array, R.layout.spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
		
		spinner.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position,
					long id) {
				// The listener does nothing when no item view is passed in, because the view's
				// text decides the case.
				if(view != null){
					View lblDurante = findViewById(R.id.lbltareasperiodicasDurante);
					View etduraciontarea1 = findViewById(R.id.etduraciontarea1);
					View lbltareasperiodicasSegundos = findViewById(R.id.lbltareasperiodicasSegundos);
					View ettareasperiodicas1Telefono = findViewById(R.id.ettareasperiodicas1Telefono);
					View lbltareasperiodicas1Telefono = findViewById(R.id.lbltareasperiodicas1Telefono);
					// The switch matches the displayed label text, so changing a label in the
					// resource array changes which fields appear for it.
					String option = ((TextView)view).getText().toString();
					switch(option)
					{
					case "Prender salida A con SMS": 
					case "Prender salida B con SMS":
					case "Prender salida A sin SMS":
					case "Prender salida B sin SMS":
						lblDurante.setVisibility(View.VISIBLE); 
						etduraciontarea1.setVisibility(View.VISIBLE);
						lbltareasperiodicasSegundos.setVisibility(View.VISIBLE);
						ettareasperiodicas1Telefono.setVisibility(View.VISIBLE);
						lbltareasperiodicas1Telefono.setVisibility(View.VISIBLE);
						break;
					// Shows all five fields, the same as the "Prender salida" cases; the second
					// task spinner has no case for this label, so there it falls to the default.
					case "Activación/desactivación cíclica":
						lbltareasperiodicas1Telefono.setVisibility(View.VISIBLE);
						ettareasperiodicas1Telefono.setVisibility(View.VISIBLE);
						etduraciontarea1.setVisibility(View.VISIBLE);
						lblDurante.setVisibility(View.VISIBLE);
						lbltareasperiodicasSegundos.setVisibility(View.VISIBLE);
					break;
					// The phone pair shows; the duration field hides with its "Durante" and seconds
					// labels.
					case "Activar con SMS":
					case "Desactivar con SMS":
						lbltareasperiodicas1Telefono.setVisibility(View.VISIBLE);
						ettareasperiodicas1Telefono.setVisibility(View.VISIBLE);
						etduraciontarea1.setVisibility(View.GONE);
						lblDurante.setVisibility(View.GONE);
						lbltareasperiodicasSegundos.setVisibility(View.GONE);
						break;
					// Any other label hides the duration, seconds and phone fields of this row.
					default:
						ettareasperiodicas1Telefono.setVisibility(View.GONE); 
						lblDurante.setVisibility(View.GONE); 
						etduraciontarea1.setVisibility(View.GONE);
						lbltareasperiodicasSegundos.setVisibility(View.GONE);
						lbltareasperiodicas1Telefono.setVisibility(View.GONE);
						break;
					}
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		
		// The second task spinner repeats the pattern above with its own resource array and its
		// own "2" field ids.
		Spinner spinner1 = (Spinner)findViewById(R.id.sp_TareasPeriodica2);
		adapter = ArrayAdapter.createFromResource(this, R.array.sp_TareasPeriodica2_array, R.layout.spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner1.setAdapter(adapter);
		
		spinner1.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position,
					long id) {
				if(view != null){
					View lblDurante = findViewById(R.id.lbltareasperiodicas2Durante);
					View etduraciontarea2 = findViewById(R.id.etduraciontarea2);
					View lbltareasperiodicas2Segundos = findViewById(R.id.lbltareasperiodicas2Segundos);
					View ettareasperiodicas2Telefono = findViewById(R.id.ettareasperiodicas2Telefono);
					View lbltareasperiodicas2Telefono = findViewById(R.id.lbltareasperiodicas2Telefono);
					String option = ((TextView)view).getText().toString();
					switch(option)
					{
					case "Prender salida A con SMS": 
					case "Prender salida B con SMS":
					case "Prender salida A sin SMS":
					case "Prender salida B sin SMS":
						lblDurante.setVisibility(View.VISIBLE); 
						etduraciontarea2.setVisibility(View.VISIBLE);
						lbltareasperiodicas2Segundos.setVisibility(View.VISIBLE);
						ettareasperiodicas2Telefono.setVisibility(View.VISIBLE);
						lbltareasperiodicas2Telefono.setVisibility(View.VISIBLE);
						break;
					case "Activar con SMS":
					case "Desactivar con SMS":
						lbltareasperiodicas2Telefono.setVisibility(View.VISIBLE);
						ettareasperiodicas2Telefono.setVisibility(View.VISIBLE);
						etduraciontarea2.setVisibility(View.GONE);
						lblDurante.setVisibility(View.GONE);
						lbltareasperiodicas2Segundos.setVisibility(View.GONE);
						break;
					default: 
						ettareasperiodicas2Telefono.setVisibility(View.GONE); 
						lblDurante.setVisibility(View.GONE); 
						etduraciontarea2.setVisibility(View.GONE);
						lbltareasperiodicas2Segundos.setVisibility(View.GONE);
						lbltareasperiodicas2Telefono.setVisibility(View.GONE);
						break;
					}
					
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
	}

	/**
	 * Shows the grey overlay and popup, then hides both after 4000 ms through a Handler on the
	 * main thread. It then reads the five command numbers, stores them as the "comandos" agenda
	 * group and sends them with code 150.
	 */
	public void comandos_onclick(View v){
		View layoutOverlayGris = findViewById(R.id.layoutOverlayGrisConf);
		layoutOverlayGris.setVisibility(View.VISIBLE);
		View layoutMensajePopUp = findViewById(R.id.layoutMensajePopUpConf);
		layoutMensajePopUp.setVisibility(View.VISIBLE);
		int delayMillis = 4000;
		Handler handler = new Handler(); 
		handler.postDelayed(new Runnable() { 
			public void run() { 
				View layoutOverlayGris = findViewById(R.id.layoutOverlayGrisConf);
				layoutOverlayGris.setVisibility(View.GONE);
				View layoutMensajePopUp = findViewById(R.id.layoutMensajePopUpConf);
				layoutMensajePopUp.setVisibility(View.GONE);				

			} 
		}, delayMillis); 		
		// Each blank field (after trimming) becomes "N" and each filled field keeps its untrimmed
		// text. For example, "123", "", " ", "456", "" gives [123, N, N, 456, N], and enviarSMS
		// turns that into Clave + "CONFIG,150,123,N,N,456,N,".
		ArrayList<String> list = new ArrayList<String>();
		EditText et = (EditText)findViewById(R.id.Nc1); 
		list.add((et.getText().toString().trim().equals("")) ? "N" : et.getText().toString());
		et = (EditText)findViewById(R.id.Nc2);
		list.add((et.getText().toString().trim().equals("")) ? "N" : et.getText().toString());
		et = (EditText)findViewById(R.id.Nc3);
		list.add((et.getText().toString().trim().equals("")) ? "N" : et.getText().toString());
		et = (EditText)findViewById(R.id.Nc4);
		list.add((et.getText().toString().trim().equals("")) ? "N" : et.getText().toString());
		et = (EditText)findViewById(R.id.Nc5);
		list.add((et.getText().toString().trim().equals("")) ? "N" : et.getText().toString());
		// The database is overwritten before the SMS app opens, so the stored numbers change even
		// if the user never sends the message.
		overwriteAgendaGroup("comandos", list);
		enviarSMS("150", list);
	}
	/**
	 * Same flow as comandos_onclick for the first input's numbers (fields N11 to N15, group
	 * "entrada1", code 154); here the popup appears after the SMS intent has been started.
	 */
	public void entrada1_onclick(View v){
		ArrayList<String> list = new ArrayList<String>();
		EditText et = (EditText)findViewById(R.id.N11); 
		list.add((et.getText().toString().trim().equals("")) ? "N" : et.getText().toString());
		et = (EditText)findViewById(R.id.N12);
		list.add((et.getText().toString().trim().equals("")) ? "N" : et.getText().toString());
		et = (EditText)findViewById(R.id.N13);
		list.add((et.getText().toString().trim().equals("")) ? "N" : et.getText().toString());
		et = (EditText)findViewById(R.id.N14);
		list.add((et.getText().toString().trim().equals("")) ? "N" : et.getText().toString());
		et = (EditText)findViewById(R.id.N15);
		list.add((et.getText().toString().trim().equals("")) ? "N" : et.getText().toString());
		overwriteAgendaGroup("entrada1", list);
		enviarSMS("154", list);
		View layoutOverlayGris = findViewById(R.id.layoutOverlayGrisConf);
		layoutOverlayGris.setVisibility(View.VISIBLE);
		View layoutMensajePopUp = findViewById(R.id.layoutMensajePopUpConf);
		layoutMensajePopUp.setVisibility(View.VISIBLE);
		int delayMillis = 4000;
		Handler handler = new Handler(); 
		handler.postDelayed(new Runnable() { 
			public void run() { 
				View layoutOverlayGris = findViewById(R.id.layoutOverlayGrisConf);
				layoutOverlayGris.setVisibility(View.GONE);
				View layoutMensajePopUp = findViewById(R.id.layoutMensajePopUpConf);
				layoutMensajePopUp.setVisibility(View.GONE);				

			} 
		}, delayMillis); 		
	}
	/**
	 * Builds the add/delete call-list command and opens it in the SMS app. Without the three
	 * permission values granted, it asks for phone-state and SMS permissions instead.
	 */
	public void EnviarAccionLlamada1_onclick(View v){
			if(permissionCheckSend == PackageManager.PERMISSION_GRANTED && permissionCheckReceive == PackageManager.PERMISSION_GRANTED && permissionCheckState == PackageManager.PERMISSION_GRANTED){
				if(layoutOverlay != null){
					layoutOverlay.setVisibility(View.VISIBLE);
				}
				RadioButton rb = (RadioButton)findViewById(R.id.obAgregar);
				boolean agregar = rb.isChecked();
				rb = (RadioButton)findViewById(R.id.obBorrar);
				boolean borrar = rb.isChecked();
				
				// Only obAgregar's state decides the keyword: checked gives ",atl,", anything else
				// gives ",btl,". For example, add, index 3 and phone 555 give ",atl,3,555"; with
				// the phone blank the text becomes ",atl,3,N".
				String opcion = ",";
				
				if(agregar)
					opcion += "atl";
				else
					opcion += "btl";
				
				opcion += ",";
				
				EditText etAccionLlamadaIndice = (EditText)findViewById(R.id.etAccionLlamadaIndice);
				EditText etAccionLlamadaTelefono = (EditText)findViewById(R.id.etAccionLlamadaTelefono);
				
				String mensaje = "";
				if(!etAccionLlamadaTelefono.getText().toString().trim().equals(""))
					mensaje = (opcion + etAccionLlamadaIndice.getText().toString() + "," + etAccionLlamadaTelefono.getText().toString());
				else
					mensaje = (opcion + etAccionLlamadaIndice.getText().toString() + ",N");
				
				// The device key from the base class goes directly in front of the text, so the
				// body starts with the key followed by ",atl," or ",btl,".
				enviarSMSNativeApp(ClaveEquipo + mensaje);
				if(layoutOverlay != null){
					layoutOverlay.setVisibility(View.GONE);
				}
				
			}else{
				ActivityCompat.requestPermissions(this,
				         new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.SEND_SMS, Manifest.permission.RECEIVE_SMS},
				         REQUEST_READ_PHONE_STATE);
			}
	}
	

	/**
	 * Does not send anything itself. The smsto: URI and the "sms_body" extra open the default
	 * messaging app addressed to NroChip with the body filled in, and the user sends it from
	 * there.
	 */
	private void enviarSMSNativeApp(String body) {
		Uri uri = Uri.parse("smsto:" + NroChip);	
	    Intent smsIntent = new Intent(Intent.ACTION_SENDTO, uri);
	    smsIntent.putExtra("sms_body", body);
	    startActivity(smsIntent);

	}



	/**
	 * Sends CONFIG code 11 with the outputs to drive and the duration. Checking only A gives "A",
	 * only B gives "B", both give "T", and neither gives an empty field. For example, both checked
	 * and "30" give "CONFIG,11,T,30", while neither gives "CONFIG,11,,30".
	 */
	public void EnviarAccionLlamada2_onclick(View v){
		if(permissionCheckSend == PackageManager.PERMISSION_GRANTED && permissionCheckReceive == PackageManager.PERMISSION_GRANTED && permissionCheckState == PackageManager.PERMISSION_GRANTED){
			if(layoutOverlay != null){
				layoutOverlay.setVisibility(View.VISIBLE);
			}
			CheckBox rb = (CheckBox)findViewById(R.id.chkA);
			boolean agregar = rb.isChecked();
			CheckBox rb2 = (CheckBox)findViewById(R.id.chkB);
			boolean borrar = rb2.isChecked();
			
			String opcion = "";
			
			if(agregar)
				opcion = "A";
			
			if(borrar)
				opcion = "B";
	     
			if(borrar && agregar)
				opcion = "T";
	
			
			EditText etAccionLlamadaDurante = (EditText)findViewById(R.id.etAccionLlamadaDurante);
			
			String mensaje = "CONFIG,11," + opcion + "," + etAccionLlamadaDurante.getText().toString();
			
			enviarSMSNativeApp(ClaveEquipo + mensaje);
			if(layoutOverlay != null){
				layoutOverlay.setVisibility(View.GONE);
			}	
			
		}else{
			ActivityCompat.requestPermissions(this,
			         new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.SEND_SMS, Manifest.permission.RECEIVE_SMS},
			         REQUEST_READ_PHONE_STATE);
		}
	}
	
	
	/**
	 * Same flow as the other agenda groups for the second input (fields N21 to N25, group
	 * "entrada2", code 155). It also shows layoutOverlay and hides it again at the end of the same
	 * call.
	 */
	public void entrada2_onclick(View v){
		if(layoutOverlay != null){
			layoutOverlay.setVisibility(View.VISIBLE);
		}
		View layoutOverlayGris = findViewById(R.id.layoutOverlayGrisConf);
		layoutOverlayGris.setVisibility(View.VISIBLE);
		View layoutMensajePopUp = findViewById(R.id.layoutMensajePopUpConf);
		layoutMensajePopUp.setVisibility(View.VISIBLE);
		int delayMillis = 4000;
		Handler handler = new Handler(); 
		handler.postDelayed(new Runnable() { 
			public void run() { 
				View layoutOverlayGris = findViewById(R.id.layoutOverlayGrisConf);
				layoutOverlayGris.setVisibility(View.GONE);
				View layoutMensajePopUp = findViewById(R.id.layoutMensajePopUpConf);
				layoutMensajePopUp.setVisibility(View.GONE);				

			} 
		}, delayMillis); 	
		
		
		ArrayList<String> list = new ArrayList<String>();
		EditText et = (EditText)findViewById(R.id.N21); 
		list.add((et.getText().toString().trim().equals("")) ? "N" : et.getText().toString());
		et = (EditText)findViewById(R.id.N22);
		list.add((et.getText().toString().trim().equals("")) ? "N" : et.getText().toString());
		et = (EditText)findViewById(R.id.N23);
		list.add((et.getText().toString().trim().equals("")) ? "N" : et.getText().toString());
		et = (EditText)findViewById(R.id.N24);
		list.add((et.getText().toString().trim().equals("")) ? "N" : et.getText().toString());
		et = (EditText)findViewById(R.id.N25);
		list.add((et.getText().toString().trim().equals("")) ? "N" : et.getText().toString());
		overwriteAgendaGroup("entrada2", list);
		enviarSMS("155", list);
		if(layoutOverlay != null){
			layoutOverlay.setVisibility(View.GONE);
		}
		
	}
	
	/**
	 * Collapses the quick-setup, agendas, periodic-task and call-action sections with 1 ms fades,
	 * so they close almost at once; the devices and zones sections are not touched.
	 */
	private void ocultarSecciones(){
		fadeOutEasyConfAnim(1);
		fadeOutAnim(1);
		fadeOutTareasPeriodicasAnim(1);
		fadeOutAccionLlamadaAnim(1);
		
	}
	
    private void rotateTareasPeriodicasArrow(){
    	
		// A 90-degree turn around the view's centre lasting 1 ms; fillAfter keeps the arrow in its
		// rotated position after the animation ends.
		RotateAnimation rotate = new RotateAnimation(0, 90, 
				Animation.RELATIVE_TO_SELF, 0.5f, 
				Animation.RELATIVE_TO_SELF, 0.5f);

		rotate.setDuration(1);
		rotate.setRepeatCount(0);
		rotate.setFillAfter(true);
		rotate.setFillBefore(true);
		rotate.setFillEnabled(true);
		rotate.setInterpolator(new AccelerateInterpolator());
		imgTituloTareasPeriodicasBtn.setVisibility(View.VISIBLE);
		imgTituloTareasPeriodicasBtn.invalidate();
		imgTituloTareasPeriodicasBtn.setAnimation(rotate);
		imgTituloTareasPeriodicasBtn.startAnimation(rotate);
    	
    }
    public void onCheckboxClicked(View v){
    	

		
    }
	public void expandDispositivos_onclick(View v){
		showDispositivosConf();
	}
	
	public void expandZonas_onclick(View v){
		showZonasConf();

	}
	
	/**
	 * Toggles the devices section. The container is made visible first; on the first call the
	 * layout is bound and the saved devices are loaded into it. Later calls either fade the
	 * section in or fade it out, depending on layoutDispositivosVisible.
	 */
	private void showDispositivosConf(){
		
		RelativeLayout myRoot = (RelativeLayout) findViewById(R.id.layoutDispositivosContainer); 
		
		myRoot.setVisibility(RelativeLayout.VISIBLE);
		
		if(!dispositivosLayoutLoaded)
		{ 
			layoutDispositivos = (RelativeLayout)findViewById(R.id.layoutDispositivosContainer); 
			
			loadDispositivos();
			
			dispositivosLayoutLoaded = true;
		}
				
		if(!layoutDispositivosVisible){
			
			Animation fadeIn = new AlphaAnimation(0, 1);
			fadeIn.setInterpolator(new AccelerateInterpolator());
			fadeIn.setDuration(600);
			fadeIn.setAnimationListener(new AnimationListener(){
				@Override
				public void onAnimationStart(Animation animation) {
					// The section is kept INVISIBLE while the alpha animation runs and becomes
					// VISIBLE only in onAnimationEnd.
					layoutDispositivos.setVisibility(View.INVISIBLE);
				}
				@Override
				public void onAnimationEnd(Animation animation) {
					layoutDispositivos.setVisibility(View.VISIBLE);
					imgTitulo1Btn2.setImageDrawable(getResources().getDrawable(R.drawable.arrow_up));
					refrescarColor();
					// findViewById returns null when no view with that id is in the hierarchy yet,
					// so each watcher is attached only when its field exists. Each completed
					// fade-in attaches one more watcher.
					final EditText N21 = (EditText)findViewById(R.id.N21); 
					if(N21 != null)
						N21.addTextChangedListener(new TextWatcher() {

						    @Override
						    public void onTextChanged(CharSequence s, int start, int before, int count) {
						        // A field emptied by the user is refilled with "N". The setText
						        // call fires onTextChanged again with length 1, so the refill
						        // happens only once.
						        if(s.length() == 0)
						        {
						            N21.setText("N");
						        }
						    }

						    @Override
						    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

						    }

						    @Override
						    public void afterTextChanged(Editable s) {

						    }
						});
					
					final EditText N11 = (EditText)findViewById(R.id.N11); 
					if(N11 != null)
						N11.addTextChangedListener(new TextWatcher() {

						    @Override
						    public void onTextChanged(CharSequence s, int start, int before, int count) {
						        if(s.length() == 0)
						        {
						            N11.setText("N");
						        }
						    }

						    @Override
						    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

						    }

						    @Override
						    public void afterTextChanged(Editable s) {

						    }
						});
					
					// When the agendas section is also open, the scroll view is sent to the
					// bottom. The call is posted so that it runs after the newly shown layout has
					// been measured.
					if(layoutAgendasVisible)
			          {
							final ScrollView scrollview = (ScrollView) findViewById(R.id.svActivityConfiguracion);
							scrollview.post(new Runnable() { 
						        @Override 
						        public void run() { 
						        	scrollview.fullScroll(ScrollView.FOCUS_DOWN); 
						        } 
							});
								
			          }
				}
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
			});
			
			
			layoutDispositivos.setAnimation(fadeIn);
			layoutDispositivos.startAnimation(fadeIn);
			layoutDispositivosVisible = true;
			
		}else{
			fadeOutAnimDispositivos(600);
		}
		
	}
	
	/**
	 * Same toggle and lazy load as showDispositivosConf, applied to the zones container; loadZonas
	 * builds its rows on the first call.
	 */
	private void showZonasConf(){
		final RelativeLayout myRoot = (RelativeLayout) findViewById(R.id.layoutZonasContainer);
		myRoot.setVisibility(RelativeLayout.VISIBLE);
		
		if(!zonasLayoutLoaded)
		{ 

			
			layoutZonas = (RelativeLayout)findViewById(R.id.layoutZonasContainer); 
			
			loadZonas();
			
			zonasLayoutLoaded = true;
		}
				
		if(!layoutZonasVisible){
			
			Animation fadeIn = new AlphaAnimation(0, 1);
			fadeIn.setInterpolator(new AccelerateInterpolator());
			fadeIn.setDuration(600);
			fadeIn.setAnimationListener(new AnimationListener(){
				@Override
				public void onAnimationStart(Animation animation) {
					layoutZonas.setVisibility(View.INVISIBLE);
				}
				@Override
				public void onAnimationEnd(Animation animation) {
					layoutZonas.setVisibility(View.VISIBLE);
					imgTitulo1BtnZonas.setImageDrawable(getResources().getDrawable(R.drawable.arrow_up));
					refrescarColor();
					final EditText N21 = (EditText)findViewById(R.id.N21); 
					if(N21 != null)
						N21.addTextChangedListener(new TextWatcher() {

						    @Override
						    public void onTextChanged(CharSequence s, int start, int before, int count) {
						        if(s.length() == 0)
						        {
						            N21.setText("N");
						        }
						    }

						    @Override
						    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

						    }

						    @Override
						    public void afterTextChanged(Editable s) {

						    }
						});
					
					final EditText N11 = (EditText)findViewById(R.id.N11); 

					if(N11 != null)
						N11.addTextChangedListener(new TextWatcher() {

						    @Override
						    public void onTextChanged(CharSequence s, int start, int before, int count) {
						        if(s.length() == 0)
						        {
						            N11.setText("N");
						        }
						    }

						    @Override
						    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

						    }

						    @Override
						    public void afterTextChanged(Editable s) {

						    }
						});

					if(layoutAgendasVisible)
			          {
							final ScrollView scrollview = (ScrollView) findViewById(R.id.svActivityConfiguracion);
							scrollview.post(new Runnable() { 
						        @Override 
						        public void run() { 
						        	scrollview.fullScroll(ScrollView.FOCUS_DOWN); 
						        } 
							});
								
			          }
				}
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
			});
			
			
			layoutZonas.setAnimation(fadeIn);
			layoutZonas.startAnimation(fadeIn);
			layoutZonasVisible = true;
		}else{
			fadeOutAnimZonas(600);
		}

	}
	
	public void expandAgenda_onclick(View v){
		
		showAgendasConf();

	}



	/**
	 * Unlike the other sections, the agendas content is inflated from agendas_layout and added to
	 * its container on the first call. Only after that can loadAgenda find the N fields and fill
	 * them.
	 */
	private void showAgendasConf() {
		
		if(!agendasLayoutLoaded)
		{ 
			RelativeLayout my_root = (RelativeLayout) findViewById(R.id.layoutAgendasContainer);
			RelativeLayout agendasLayout = (RelativeLayout) getLayoutInflater().inflate(R.layout.agendas_layout, null);
			
			my_root.addView(agendasLayout);
			layoutAgendas = (RelativeLayout)findViewById(R.id.layoutAgendasContainer); 
			
			loadAgenda();
			
			agendasLayoutLoaded = true;
		}
				
		if(!layoutAgendasVisible){
			
			Animation fadeIn = new AlphaAnimation(0, 1);
			fadeIn.setInterpolator(new AccelerateInterpolator());
			fadeIn.setDuration(600);
			fadeIn.setAnimationListener(new AnimationListener(){
				@Override
				public void onAnimationStart(Animation animation) {
					layoutAgendas.setVisibility(View.INVISIBLE);
				}
				@Override
				public void onAnimationEnd(Animation animation) {
					layoutAgendas.setVisibility(View.VISIBLE);
					imgTitulo1Btn.setImageDrawable(getResources().getDrawable(R.drawable.arrow_up));
					refrescarColor();
					final EditText N21 = (EditText)findViewById(R.id.N21); 
					// No null check here, because this listener runs after agendas_layout has been
					// added to the container.
					N21.addTextChangedListener(new TextWatcher() {

					    @Override
					    public void onTextChanged(CharSequence s, int start, int before, int count) {
					        if(s.length() == 0)
					        {
					            N21.setText("N");
					        }
					    }

					    @Override
					    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

					    }

					    @Override
					    public void afterTextChanged(Editable s) {

					    }
					});
					
					final EditText N11 = (EditText)findViewById(R.id.N11); 
					N11.addTextChangedListener(new TextWatcher() {

					    @Override
					    public void onTextChanged(CharSequence s, int start, int before, int count) {
					        if(s.length() == 0)
					        {
					            N11.setText("N");
					        }
					    }

					    @Override
					    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

					    }

					    @Override
					    public void afterTextChanged(Editable s) {

					    }
					});
					
				}
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
			});
			
			
			layoutAgendas.setAnimation(fadeIn);
			layoutAgendas.startAnimation(fadeIn);
			layoutAgendasVisible = true;
			
		}else{
			// Fades the agendas out when the section is already open.
			fadeOutAnim(600);
		}
		
	}
	
	/**
	 * Toggles the quick-setup section. layoutEasyConf is bound in onResume, so this handler
	 * depends on onResume having run first.
	 */
	public void expandEasyConf_onclick(View v){
		
		
		if(!layoutEasyConfVisible){
			
			Animation fadeIn2 = new AlphaAnimation(0, 1);
			fadeIn2.setInterpolator(new AccelerateInterpolator());
			fadeIn2.setDuration(600);
			fadeIn2.setAnimationListener(new AnimationListener(){
				@Override
				public void onAnimationStart(Animation animation) {
					layoutEasyConf.setVisibility(View.INVISIBLE);
				}
				@Override
				public void onAnimationEnd(Animation animation) {
					layoutEasyConf.setVisibility(View.VISIBLE);
					imgTituloEasyConfBtn.setImageDrawable(getResources().getDrawable(R.drawable.arrow_up));
					
				}
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
			});
			
			layoutEasyConf.setAnimation(fadeIn2);
			layoutEasyConf.startAnimation(fadeIn2);
			layoutEasyConfVisible = true;

			// Asks the main parent view to redraw after the fade-in has started.
			View vg = findViewById(R.id.layoutParenttMain);
			vg.invalidate();
		}else{
			fadeOutEasyConfAnim(600);
			layoutEasyConfVisible = false;
		}
		
	}
	
	public void expandTareasPeriodicas_onclick(View v){
		if(!layoutTareasPeriodicasVisible){
			Animation fadeIn2 = new AlphaAnimation(0, 1);
			fadeIn2.setInterpolator(new AccelerateInterpolator());
			fadeIn2.setDuration(600);
			final View vg = findViewById(R.id.layoutParenttMain);
			fadeIn2.setAnimationListener(new AnimationListener(){
				@Override
				public void onAnimationStart(Animation animation) {
					layoutTareasPeriodicas.setVisibility(View.INVISIBLE);
					imgTituloTareasPeriodicasBtn.setVisibility(View.INVISIBLE);
					vg.invalidate();
					imgTituloTareasPeriodicasBtn.setVisibility(View.VISIBLE);
				}
				@Override
				public void onAnimationEnd(Animation animation) {
					layoutTareasPeriodicas.setVisibility(View.VISIBLE);
					imgTituloTareasPeriodicasBtn.setImageDrawable(getResources().getDrawable(R.drawable.arrow_up));

				}
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
			});
			
			layoutTareasPeriodicas.setAnimation(fadeIn2);
			layoutTareasPeriodicas.startAnimation(fadeIn2);
			layoutTareasPeriodicasVisible = true;
			
			// The rotation is built and configured here but is never started on any view.
			RotateAnimation rotate = new RotateAnimation(0, 180, 
					Animation.RELATIVE_TO_SELF, 0.5f, 
					Animation.RELATIVE_TO_SELF, 0.5f);

			rotate.setDuration(600);
			rotate.setRepeatCount(0);
			rotate.setFillAfter(true);
			rotate.setFillBefore(true);
			rotate.setFillEnabled(true);
			rotate.setInterpolator(new AccelerateInterpolator());
			imgTituloTareasPeriodicasBtn.setVisibility(View.VISIBLE);
			imgTituloTareasPeriodicasBtn.invalidate();
			vg.invalidate();
		}else{
			fadeOutTareasPeriodicasAnim(600);
			layoutTareasPeriodicasVisible = false;
		}

	}
	
	/**
	 * Builds CONFIG code 9 for the first periodic task: the code for the selected option, the
	 * frequency, then the optional fields.
	 */
	public void tarea1_onclick(View v){
		if(permissionCheckSend == PackageManager.PERMISSION_GRANTED && permissionCheckReceive == PackageManager.PERMISSION_GRANTED && permissionCheckState == PackageManager.PERMISSION_GRANTED){
			if(layoutOverlay != null){
				layoutOverlay.setVisibility(View.VISIBLE);
			}			
			String mensaje = "CONFIG,9,";
			Spinner spinner = (Spinner) findViewById(R.id.sp_TareasPeriodica1);
			EditText etfrectarea1 = (EditText) findViewById(R.id.etfrectarea1);
			EditText ettareasperiodicas1Telefono = (EditText) findViewById(R.id.ettareasperiodicas1Telefono);
			EditText etduraciontarea1 = (EditText) findViewById(R.id.etduraciontarea1);
		 // The code comes from a second "_Values" array read at the spinner's position, so that
		 // array must stay index-aligned with the displayed labels array.
		 String[] options = getResources().getStringArray(R.array.sp_TareasPeriodica1_array_Values);
			String text = options[spinner.getSelectedItemPosition()];
			mensaje += text + ","
					+ etfrectarea1.getText().toString();
			// Duration is added for codes 14, 15, 16, 17 and 19, and a phone for 11, 12, 14, 15,
			// 16, 17 and 19, with "N" when the phone is blank. For example, code 14, frequency 60,
			// duration 5 and no phone give "CONFIG,9,14,60,5,N".
			if(text.equals("14") || text.equals("15") || text.equals("16") || text.equals("17") || text.equals("19"))
				mensaje += ("," + etduraciontarea1.getText().toString());
			if(text.equals("11") || text.equals("12") || text.equals("14") || text.equals("15") || text.equals("16") || text.equals("17") || text.equals("19")){
				if(!ettareasperiodicas1Telefono.getText().toString().trim().equals(""))
					mensaje += ("," + ettareasperiodicas1Telefono.getText().toString());
				else
					mensaje += ",N";
			}
			enviarSMSNativeApp(ClaveEquipo + mensaje);
			if(layoutOverlay != null){
				layoutOverlay.setVisibility(View.GONE);
			}	
		}else{
			ActivityCompat.requestPermissions(this,
			         new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.SEND_SMS, Manifest.permission.RECEIVE_SMS},
			         REQUEST_READ_PHONE_STATE);
		}
	}
	
	/**
	 * Same as tarea1_onclick with code 10 and the second task's fields. Code 19 is not in either
	 * list here, and a blank phone is added as typed. For example, code 11, frequency 30 and no
	 * phone give "CONFIG,10,11,30,".
	 */
	public void tarea2_onclick(View v){
		if(permissionCheckSend == PackageManager.PERMISSION_GRANTED && permissionCheckReceive == PackageManager.PERMISSION_GRANTED && permissionCheckState == PackageManager.PERMISSION_GRANTED){
			if(layoutOverlay != null){
				layoutOverlay.setVisibility(View.VISIBLE);
			}		
			String mensaje = "CONFIG,10,";
			Spinner spinner = (Spinner) findViewById(R.id.sp_TareasPeriodica2);
			EditText etfrectarea2 = (EditText) findViewById(R.id.etfrectarea2);
			EditText ettareasperiodicas2Telefono = (EditText) findViewById(R.id.ettareasperiodicas2Telefono);
			EditText etduraciontarea2 = (EditText) findViewById(R.id.etduraciontarea2);
			 String[] options = getResources().getStringArray(R.array.sp_TareasPeriodica2_array_Values);
			 String text = options[spinner.getSelectedItemPosition()];
			mensaje += text + ","
					+ etfrectarea2.getText().toString();
			if(text.equals("14") || text.equals("15") || text.equals("16") || text.equals("17"))
				mensaje += ("," + etduraciontarea2.getText().toString());
			if(text.equals("11") || text.equals("12") || text.equals("14") || text.equals("15") || text.equals("16") || text.equals("17"))
				mensaje += ("," + ettareasperiodicas2Telefono.getText().toString());
			enviarSMSNativeApp(ClaveEquipo + mensaje);
			if(layoutOverlay != null){
				layoutOverlay.setVisibility(View.GONE);
			}	
		}else{
			ActivityCompat.requestPermissions(this,
			         new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.SEND_SMS, Manifest.permission.RECEIVE_SMS},
			         REQUEST_READ_PHONE_STATE);
		}
	}
	
	/**
	 * Saves the devices list in row order. The first row gets ID 1, the second gets ID 2, and so
	 * on, whether the record is updated or inserted.
	 */
	public void guardarDispositivos_onclick(View v){
		DispositivoHelper dispositivoHelper = new DispositivoHelper(this);
		LinearLayout ll = (LinearLayout)findViewById(R.id.layoutDispositivosList);
		int idCount = 1;
		for(int i=0; i < ll.getChildCount(); i++){
			LinearLayout item = (LinearLayout) ll.getChildAt(i);
			// The row title is written as "ID: n", so removing "ID:" and "Nombre:" and trimming
			// leaves the number: "ID: 3" becomes "3".
			String id = ((TextView)item.findViewById(R.id.tvdispositivoTitle)).getText().toString().replace("ID:", "").replace("Nombre:", "").trim();
			Dispositivo dispositivo = dispositivoHelper.get(IdEquipo, id);
			if(dispositivo != null){
				dispositivo.Nombre = ((EditText)item.findViewById(R.id.tvdispositivoText)).getText().toString();
				dispositivo.ID = idCount;
				
				dispositivoHelper.update(dispositivo);
				idCount++;
			}else{
				dispositivo = new Dispositivo();
				dispositivo.IdEquipo = IdEquipo; 
				// Integer.parseInt throws on a title that is not a number. The parsed value is
				// then replaced by idCount two lines later, so only the lookup key uses the
				// title's number.
				dispositivo.ID = Integer.parseInt(id);
				dispositivo.Nombre = ((EditText)item.findViewById(R.id.tvdispositivoText)).getText().toString();
				dispositivo.IdDispositivo = dispositivoHelper.getNewId();
				dispositivo.ID = idCount;
				dispositivoHelper.insert(dispositivo);
				idCount++;
			}
		}
		// The toast uses the application context, so it stays on screen after finish() closes this
		// activity.
		Toast.makeText(getApplicationContext(), "Se guardó la configuración de dispositivos", Toast.LENGTH_LONG).show();
		finish();
	}
	


	public void guardarZonas_onclick(View v){

		// After the save, showZonasConf toggles the section, which collapses it while it is open.
		guardarZonas();
		showZonasConf();

	}
	
	public void nuevoDispositivo_onclick(View v){
		LinearLayout ll = (LinearLayout)findViewById(R.id.layoutDispositivosList);
		LinearLayout item = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_dispositivos_list_item, null);
		TextView tv = (TextView)item.findViewById(R.id.tvdispositivoTitle);
		// A new row is numbered one past the current row count (three rows give "ID: 4") and is
		// saved only when guardarDispositivos_onclick runs.
		tv.setText("ID: " + (ll.getChildCount() + 1));
		ll.addView(item);
		refrescarColor(0);
	}
	
	/**
	 * Toggles the call-action section the same way as the periodic-tasks section; the rotation
	 * built here is also never applied to a view.
	 */
	public void expandAccionLlamada_onclick(View v){
		if(!layoutAccionLlamadaVisible){
			Animation fadeIn2 = new AlphaAnimation(0, 1);
			fadeIn2.setInterpolator(new AccelerateInterpolator());
			fadeIn2.setDuration(600);			
			final View vg = findViewById(R.id.layoutParenttMain);
			fadeIn2.setAnimationListener(new AnimationListener(){
				@Override
				public void onAnimationStart(Animation animation) {
					layoutAccionLlamada.setVisibility(View.INVISIBLE);
					imgTituloAccionLlamadaBtn.setVisibility(View.INVISIBLE);
					vg.invalidate();
					imgTituloAccionLlamadaBtn.setVisibility(View.VISIBLE);
				}
				@Override
				public void onAnimationEnd(Animation animation) {
					layoutAccionLlamada.setVisibility(View.VISIBLE);
					imgTituloAccionLlamadaBtn.setImageDrawable(getResources().getDrawable(R.drawable.arrow_up));

				}
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
			});
			
			layoutAccionLlamada.setAnimation(fadeIn2);
			layoutAccionLlamada.startAnimation(fadeIn2);
			layoutAccionLlamadaVisible = true;
			
			RotateAnimation rotate = new RotateAnimation(0, 180, 
					Animation.RELATIVE_TO_SELF, 0.5f, 
					Animation.RELATIVE_TO_SELF, 0.5f);

			rotate.setDuration(600);
			rotate.setRepeatCount(0);
			rotate.setFillAfter(true);
			rotate.setFillBefore(true);
			rotate.setFillEnabled(true);
			rotate.setInterpolator(new AccelerateInterpolator());
			imgTituloAccionLlamadaBtn.setVisibility(View.VISIBLE);
			imgTituloAccionLlamadaBtn.invalidate();
			vg.invalidate();
		}else{
			fadeOutAccionLlamadaAnim(600);
			layoutAccionLlamadaVisible = false;
		}
	}
	

	/**
	 * Has no null check, so layoutEasyConf must already be bound, which onResume does before it
	 * calls ocultarSecciones.
	 */
	private void fadeOutEasyConfAnim(int duration){
		    Animation fadeOut = new AlphaAnimation(1, 0);
		    fadeOut.setInterpolator(new AccelerateInterpolator());
		    fadeOut.setDuration(duration);
		    fadeOut.setAnimationListener(new AnimationListener(){
				@Override
				public void onAnimationStart(Animation animation) {
				}
				@Override
				public void onAnimationEnd(Animation animation) {
					layoutEasyConf.setVisibility(View.GONE);
					imgTituloEasyConfBtn.setImageDrawable(getResources().getDrawable(R.drawable.arrow_right));
				}
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
		    });

		    layoutEasyConf.startAnimation(fadeOut);
		    // The flag is cleared when the fade-out starts, so a click during the fade starts a
		    // fade-in straight away.
		    layoutEasyConfVisible = false;
	}
	
	private void fadeOutAnim(int duration) {
		// layoutAgendas stays null until the agendas section has first been expanded, so the 1 ms
		// collapse from onResume skips the animation and only clears the flag.
		if(layoutAgendas != null){
		    Animation fadeOut = new AlphaAnimation(1, 0);
		    fadeOut.setInterpolator(new AccelerateInterpolator());
		    fadeOut.setDuration(duration);
		    fadeOut.setAnimationListener(new AnimationListener(){
				@Override
				public void onAnimationStart(Animation animation) {
				}
				@Override
				public void onAnimationEnd(Animation animation) {
					layoutAgendas.setVisibility(View.GONE);
					imgTitulo1Btn.setImageDrawable(getResources().getDrawable(R.drawable.arrow_right));
					
				}
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
		    });

		    layoutAgendas.startAnimation(fadeOut);
		}
		    layoutAgendasVisible = false;
	}
	

	/**
	 * Same guarded fade-out as fadeOutAnim, for the zones container.
	 */
	private void fadeOutAnimZonas(int duration) {
		if(layoutZonas != null){
		    Animation fadeOut = new AlphaAnimation(1, 0);
		    fadeOut.setInterpolator(new AccelerateInterpolator());
		    fadeOut.setDuration(duration);
		    fadeOut.setAnimationListener(new AnimationListener(){
				@Override
				public void onAnimationStart(Animation animation) {
				}
				@Override
				public void onAnimationEnd(Animation animation) {
					layoutZonas.setVisibility(View.GONE);
					imgTitulo1BtnZonas.setImageDrawable(getResources().getDrawable(R.drawable.arrow_right));
					
				}
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
		    });

		    layoutZonas.startAnimation(fadeOut);
		}
		    layoutZonasVisible = false;
	}
	/**
	 * Same guarded fade-out for the devices container.
	 */
	private void fadeOutAnimDispositivos(int duration) {
		if(layoutDispositivos != null){
		    Animation fadeOut = new AlphaAnimation(1, 0);
		    fadeOut.setInterpolator(new AccelerateInterpolator());
		    fadeOut.setDuration(duration);
		    fadeOut.setAnimationListener(new AnimationListener(){
				@Override
				public void onAnimationStart(Animation animation) {
				}
				@Override
				public void onAnimationEnd(Animation animation) {
					layoutDispositivos.setVisibility(View.GONE);
					imgTitulo1Btn2.setImageDrawable(getResources().getDrawable(R.drawable.arrow_right));
					
				}
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
		    });

		    layoutDispositivos.startAnimation(fadeOut);
		}
		    layoutDispositivosVisible = false;
	}

	/**
	 * Like fadeOutEasyConfAnim, this and the next method use views bound in onResume, with no null
	 * check.
	 */
	private void fadeOutAccionLlamadaAnim(int duration){
	    Animation fadeOut = new AlphaAnimation(1, 0);
	    fadeOut.setInterpolator(new AccelerateInterpolator());
	    fadeOut.setDuration(duration);
	    fadeOut.setAnimationListener(new AnimationListener(){
			@Override
			public void onAnimationStart(Animation animation) {
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				layoutAccionLlamada.setVisibility(View.GONE);
				imgTituloAccionLlamadaBtn.setImageDrawable(getResources().getDrawable(R.drawable.arrow_right));
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			
			}
	    });

	    layoutAccionLlamada.startAnimation(fadeOut);
	    layoutAccionLlamadaVisible = false;
	}
	private void fadeOutTareasPeriodicasAnim(int duration){
	    Animation fadeOut = new AlphaAnimation(1, 0);
	    fadeOut.setInterpolator(new AccelerateInterpolator());
	    fadeOut.setDuration(duration);
	    fadeOut.setAnimationListener(new AnimationListener(){
			@Override
			public void onAnimationStart(Animation animation) {
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				layoutTareasPeriodicas.setVisibility(View.GONE);
				imgTituloTareasPeriodicasBtn.setImageDrawable(getResources().getDrawable(R.drawable.arrow_right));
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			
			}
	    });

	    layoutTareasPeriodicas.startAnimation(fadeOut);
	    layoutTareasPeriodicasVisible = false;
	}
	
	/**
	 * Closes the popup before its 4000 ms timer ends; when the posted runnable runs later, it sets
	 * the same views to GONE again.
	 */
	public void cerrar_pop_up_conf_onclick(View v){
		View layoutOverlayGris = findViewById(R.id.layoutOverlayGrisConf);
		layoutOverlayGris.setVisibility(View.GONE);
		View layoutMensajePopUp = findViewById(R.id.layoutMensajePopUpConf);
		layoutMensajePopUp.setVisibility(View.GONE);
		popUpAbierto = false;
	}
	/**
	 * Saves the chosen panel model on the Equipo and sends "CONFIG," followed by the position +
	 * 101. For example, position 2 sends e.Clave + "CONFIG,103". The key is read from the database
	 * here, not from ClaveEquipo.
	 */
	public void easyconf_onclick(View v){
		if (permissionCheckSend == PackageManager.PERMISSION_GRANTED &&
				permissionCheckReceive == PackageManager.PERMISSION_GRANTED && 
				permissionCheckState == PackageManager.PERMISSION_GRANTED) {
			Spinner spinner = (Spinner) findViewById(R.id.sp_ModeloPanel);
			EquipoHelper eh = new EquipoHelper(this);
			Equipo e = eh.get(IdEquipo);
			e.IdAvisadorGSM = spinner.getSelectedItemPosition();
			eh.update(e);
			String msg = e.Clave + "CONFIG,"+ (spinner.getSelectedItemPosition() + 101);
			enviarSMSNativeApp( msg);
		}else {
			ActivityCompat.requestPermissions(this, new String[] {
					Manifest.permission.READ_PHONE_STATE,
					Manifest.permission.SEND_SMS, Manifest.permission.RECEIVE_SMS },
					REQUEST_READ_PHONE_STATE);
		}
	}
	

	/**
	 * Writes exactly five slots after the code, each ending with a comma. An empty string, or an
	 * index past the end of the list (caught as an exception), becomes "n,". A two-item list
	 * ["1","2"] with code 150 gives Clave + "CONFIG,150,1,2,n,n,n,".
	 */
	private void enviarSMS(String codigo, ArrayList<String> list) {
		if (permissionCheckSend == PackageManager.PERMISSION_GRANTED &&
				permissionCheckReceive == PackageManager.PERMISSION_GRANTED && 
				permissionCheckState == PackageManager.PERMISSION_GRANTED) {
			EquipoHelper eh = new EquipoHelper(this);
			Equipo e = eh.get(IdEquipo);
			String msg = e.Clave + "CONFIG," + codigo + ",";
			for (int n = 0; n < 5; n++) {
				try {
					if (!list.get(n).equals(""))
						msg += (list.get(n) + ",");
					else
						msg += "n,";
				} catch (Exception e1) {
					msg += "n,";
				}
			}
			enviarSMSNativeApp( msg);
			return;
		} else {
			ActivityCompat.requestPermissions(this, new String[] {
					Manifest.permission.READ_PHONE_STATE,
					Manifest.permission.SEND_SMS, Manifest.permission.RECEIVE_SMS },
					REQUEST_READ_PHONE_STATE);
		}
		
	}

	

	/**
	 * Replaces the stored group: it deletes all rows for this group and equipo, then inserts one
	 * row per list entry in list order, each with a new id from getNewId. loadAgenda reads the
	 * rows back by position 0 to 4.
	 */
	private void overwriteAgendaGroup(String groupName, ArrayList<String> list) {
		AgendaHelper ah = new AgendaHelper(this);
		ah.deleteGroup(groupName, IdEquipo);
		for(int n = 0; n < list.size(); n++){
			Agenda a = new Agenda();
			a.IdEquipo = IdEquipo;
			a.CodigoGrupo = groupName;
			a.NroTelefono = list.get(n);
			a.IdAgenda = ah.getNewId();
			ah.insert(a);
		}
	}
	
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Runs on every return to this screen, including after the SMS app closes. It binds the
	 * section views, reselects the stored panel model, and collapses four sections through
	 * ocultarSecciones.
	 */
	@Override
	public void onResume() {
		super.onResume();
		// The section views and arrows must be bound before ocultarSecciones, because its fade-out
		// methods use them.
		layoutOverlay = findViewById(R.id.layoutOverlay);
		layoutOverlay.setVisibility(View.GONE);
		layoutEasyConf = (RelativeLayout)findViewById(R.id.layoutEasyConf);
		layoutTareasPeriodicas = (RelativeLayout)findViewById(R.id.layoutTareasPeriodicas);
		layoutAccionLlamada = (RelativeLayout)findViewById(R.id.layoutAccionLlamada);
		imgTitulo1Btn = (ImageView)findViewById(R.id.imgTitulo1Btn);
		imgTitulo1Btn2 = (ImageView)findViewById(R.id.imgTitulo1Btn2);
		imgTitulo1BtnZonas = (ImageView)findViewById(R.id.imgTitulo1BtnZonas);
		imgTituloEasyConfBtn = (ImageView)findViewById(R.id.imgTituloEasyConfBtn);
		imgTituloTareasPeriodicasBtn = (ImageView)findViewById(R.id.imgTituloTareasPeriodicasBtn);
		imgTituloAccionLlamadaBtn = (ImageView)findViewById(R.id.imgTituloAccionLlamadaBtn2);
		EquipoHelper eh = new EquipoHelper(this);
		e = eh.get(IdEquipo);
		Spinner spinner = (Spinner)findViewById(R.id.sp_ModeloPanel);
		// IdAvisadorGSM holds the spinner position saved by easyconf_onclick, so it is used
		// directly as the selection.
		spinner.setSelection(e.IdAvisadorGSM);
		
		final TextView lblTituloAgendas = (TextView)findViewById(R.id.lblTituloAgendas);
		addListener(lblTituloAgendas, true);
	
		final TextView lblEasyConfTitulo =(TextView) findViewById(R.id.lblEasyConfTitulo);
		addListener(lblEasyConfTitulo, true);
	
		final TextView lblTareasPeriodicasTitulo =(TextView) findViewById(R.id.lblTareasPeriodicasTitulo);
		addListener(lblTareasPeriodicasTitulo, true);
	
		final TextView lblAccionLlamadaTitulo =(TextView) findViewById(R.id.lblAccionLlamadaTitulo);
		addListener(lblAccionLlamadaTitulo, true);
		
		ocultarSecciones();
		
		// For the "ACUDAH210 GSM" model, the events block, the zones heading and arrow, and the
		// heading lines that hold the devices arrow imgTitulo1Btn2 are hidden; for any other
		// model, or a null model, they are shown.
		if(e.Modelo != null && e.Modelo.equals("ACUDAH210 GSM"))
		{
			RelativeLayout rlEventos1 =(RelativeLayout)findViewById(R.id.rlEventos1);
			if(rlEventos1 != null)
				rlEventos1.setVisibility(View.GONE);

			findViewById(R.id.lblTituloZonas).setVisibility(View.GONE);
			findViewById(R.id.imgTitulo1BtnZonas).setVisibility(View.GONE);
			

			findViewById(R.id.TituloAgendasLinea3).setVisibility(View.GONE);
			findViewById(R.id.lblTituloAgendas2).setVisibility(View.GONE);
			findViewById(R.id.imgTitulo1Btn2).setVisibility(View.GONE);
			findViewById(R.id.TituloAgendasLinea2).setVisibility(View.GONE);
		}else{
			RelativeLayout rlEventos1 =(RelativeLayout)findViewById(R.id.rlEventos1);
			if(rlEventos1 != null)
				rlEventos1.setVisibility(View.VISIBLE);

			findViewById(R.id.lblTituloZonas).setVisibility(View.VISIBLE);
			findViewById(R.id.imgTitulo1BtnZonas).setVisibility(View.VISIBLE);
			

			findViewById(R.id.TituloAgendasLinea3).setVisibility(View.VISIBLE);
			findViewById(R.id.lblTituloAgendas2).setVisibility(View.VISIBLE);
			findViewById(R.id.imgTitulo1Btn2).setVisibility(View.VISIBLE);
			findViewById(R.id.TituloAgendasLinea2).setVisibility(View.VISIBLE);
		}
		
	}
	
	/**
	 * Fills the three agenda groups, each in its own try block. When a group has fewer than five
	 * rows, the IndexOutOfBounds exception stops only that group after its existing rows. For
	 * example, three "entrada1" rows fill N11 to N13 and leave N14 and N15 unchanged, and
	 * "entrada2" still loads.
	 */
	private void loadAgenda() {
		AgendaHelper ah;
		ArrayList<Agenda> list;
		try{
			ah = new AgendaHelper(this);
			list = ah.SelectByGroup("comandos", IdEquipo);
			EditText et1 = (EditText)findViewById(R.id.Nc1); 
			et1.setText(list.get(0).NroTelefono);
			EditText et2 = (EditText)findViewById(R.id.Nc2);
			et2.setText(list.get(1).NroTelefono);
			EditText et3 = (EditText)findViewById(R.id.Nc3);
			et3.setText(list.get(2).NroTelefono);
			EditText et4 = (EditText)findViewById(R.id.Nc4);
			et4.setText(list.get(3).NroTelefono);
			EditText et5 = (EditText)findViewById(R.id.Nc5);
			et5.setText(list.get(4).NroTelefono);
		}catch(Exception e){

		}
		
		try{
			ah = new AgendaHelper(this);
			list = ah.SelectByGroup("entrada1", IdEquipo);
			EditText et1 = (EditText)findViewById(R.id.N11); 
			et1.setText(list.get(0).NroTelefono);
			EditText et2 = (EditText)findViewById(R.id.N12);
			et2.setText(list.get(1).NroTelefono);
			EditText et3 = (EditText)findViewById(R.id.N13);
			et3.setText(list.get(2).NroTelefono);
			EditText et4 = (EditText)findViewById(R.id.N14);
			et4.setText(list.get(3).NroTelefono);
			EditText et5 = (EditText)findViewById(R.id.N15);
			et5.setText(list.get(4).NroTelefono);
		}catch(Exception e){


		}
		
		try{
			ah = new AgendaHelper(this);
			list = ah.SelectByGroup("entrada2", IdEquipo);
			EditText et1 = (EditText)findViewById(R.id.N21); 
			et1.setText(list.get(0).NroTelefono);
			EditText et2 = (EditText)findViewById(R.id.N22);
			et2.setText(list.get(1).NroTelefono);
			EditText et3 = (EditText)findViewById(R.id.N23);
			et3.setText(list.get(2).NroTelefono);
			EditText et4 = (EditText)findViewById(R.id.N24);
			et4.setText(list.get(3).NroTelefono);
			EditText et5 = (EditText)findViewById(R.id.N25);
			et5.setText(list.get(4).NroTelefono);
		}catch(Exception e){


		}
		// Here e is the Equipo field again, since each catch variable named e is only in scope
		// inside its own catch block.
		if(e != null && e.Modelo != null && e.Modelo.equals("ACUDAH210 GSM"))
		{
			RelativeLayout rlEventos1 =(RelativeLayout)findViewById(R.id.rlEventos1);
			if(rlEventos1 != null)
				rlEventos1.setVisibility(View.GONE);

			
		}
		
		return;
		
	}
	
	public void loadZonas() {
		ZonaHelper zonaHelper = new ZonaHelper(this);
		ArrayList<Zona> zonas;
		zonas = zonaHelper.getByEquipoId(IdEquipo); 
		LinearLayout ll = (LinearLayout)findViewById(R.id.layoutZonasList);
		// Old rows are removed first, so calling this again rebuilds the list instead of appending
		// to it.
		ll.removeAllViews(); 
		if(zonas != null && zonas.size() > 0) {
			for(int i = 0; i < zonas.size(); i++) {
					LinearLayout item = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_zonas_list_item, null);
					TextView tv = (TextView)item.findViewById(R.id.tvzonaTitle);
					TextView tvzonaIdZona = (TextView)item.findViewById(R.id.tvzonaIdZona);
					// The zone's database id is placed in a TextView tagged "IdZona"; guardarZonas
					// finds it by that tag and loads the Zona from it.
					tvzonaIdZona.setText(zonas.get(i).IdZona + "");
					tvzonaIdZona.setTag("IdZona");
					tv.setText((zonas.get(i).Indice) + "");
					Spinner spZonaModo = (Spinner)item.findViewById(R.id.spZonaModo);
					// These 20 labels are ordered to match positions 0 to 19 of
					// resolveModoIndexByVal and resolveModoValByIndex.
					String[] items = new String[]{"No Modificar", "Interior", "Perimetral", "Entrada / Salida", "Tamper", "24HS. Bip de sirena", "24HS. Silencioso", "ARME / DESARME PERIMETRAL", "ARME / DESARME TOTAL", "RPUF", "Ambiente de entrada", "ARME / DESARME temporizado", "24HS. salida auxiliar", "24HS. Pánico Médico", "Pre-Alarma Perimetral", "Incendio", "Solo ARME TOTAL", "Solo ARME PERIMETRAL", "Solo DESARME ", "Perimetral con campanilla" };

					ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, items);
					spZonaModo.setAdapter(adapter);
					// The stored mode is turned into a spinner position; for example, IdModo 28
					// selects position 14, "Pre-Alarma Perimetral".
					spZonaModo.setSelection(resolveModoIndexByVal(zonas.get(i).IdModo));
					spZonaModo.setTag("spZonaModo");
					spZonaModo.setOnItemSelectedListener(new OnItemSelectedListener() {
				        @Override
				        public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
				            if(spinnerTouched)
				            {
				            	spinnerTouched = false;
				            	zonasModificado = true;
				            }
				        }

				        @Override
				        public void onNothingSelected(AdapterView<?> parentView) {
				        }

				    });
					spZonaModo.setOnTouchListener(new OnTouchListener() {
						@Override
						public boolean onTouch(View v, MotionEvent event) {
			            	if(event.getAction() == MotionEvent.ACTION_DOWN)
			            		spinnerTouched = true;
							return false;
						}
				    });
					Spinner spZonaAgenda = (Spinner)item.findViewById(R.id.spZonaAgenda);
					String[] itemsAgenda = new String[]{"No Modificar", "Ninguna Agenda", "Agenda 1", "Agenda 2", "Ambas Agendas"};

					ArrayAdapter<String> adapterAgenda = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, itemsAgenda);
					spZonaAgenda.setAdapter(adapterAgenda);
					spZonaAgenda.setSelection(resolveAgendaIndexByVal(zonas.get(i).IdAgenda));
					spZonaAgenda.setTag("spZonaAgenda");

					// Only rows tagged "esZona" are read by guardarZonas; the "spZonaModo" and
					// "spZonaAgenda" tags on the spinners are how it finds them.
					item.setTag("esZona");
					spZonaAgenda.setOnItemSelectedListener(new OnItemSelectedListener() {
				        @Override
				        public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
				            if(spinnerTouched)
				            {
				            	spinnerTouched = false;
				            	zonasModificado = true;
				            }
				        }

				        @Override
				        public void onNothingSelected(AdapterView<?> parentView) {
				        }

				    });
					spZonaAgenda.setOnTouchListener(new OnTouchListener() {
						@Override
						public boolean onTouch(View v, MotionEvent event) {
			            	if(event.getAction() == MotionEvent.ACTION_DOWN)
			            		spinnerTouched = true;
							return false;
						}
				    });
					
					ll.addView(item);
			}
		} 
		// Cleared after the rows are built, so a freshly loaded list does not count as having
		// unsaved changes.
		zonasModificado = false;

		
	}
	@Override
	public void onBackPressed() {
		// With unsaved zone changes, the base class's check runs first, and the activity goes back
		// only when that check returns true.
		if(zonasModificado){
			if(consultarCambiosNoGuardadosZonas("back",null))
				super.onBackPressed();
		}else{
			super.onBackPressed();
		}
	}
	
	/**
	 * Maps a stored zone mode to its spinner position: codes 1 to 12 keep their value, then 14→13,
	 * 28→14, 32→15, 34→16, 35→17, 36→18 and 37→19. Code 150 and any unlisted code give 0, "No
	 * Modificar".
	 */
	private int resolveModoIndexByVal(int idModo) {
		int modoIndex = 0;
		switch(idModo){
		case 150:
			modoIndex = 0;
			break;
		case 1:
			modoIndex = 1;
			break;
		case 2:
			modoIndex = 2;
			break;
		case 3:
			modoIndex = 3;
			break;
		case 4:
			modoIndex = 4;
			break;
		case 5:
			modoIndex = 5;
			break;
		case 6:
			modoIndex = 6;
			break;
		case 7:
			modoIndex = 7;
			break;
		case 8:
			modoIndex = 8;
			break;
		case 9:
			modoIndex = 9;
			break;
		case 10:
			modoIndex = 10;
			break;
		case 11:
			modoIndex = 11;
			break;
		case 12:
			modoIndex = 12;
			break;
		case 14:
			modoIndex = 13;
			break;
		case 28:
			modoIndex = 14;
			break;
		case 32:
			modoIndex = 15;
			break;
		case 34:
			modoIndex = 16;
			break;
		case 35:
			modoIndex = 17;
			break;
		case 36:
			modoIndex = 18;
			break;
		case 37:
			modoIndex = 19;
			break;
		}

		return modoIndex;
	}
	/**
	 * Maps a stored agenda value to its spinner position: 0→1 "Ninguna Agenda", 1→2, 2→3, 3→4 and
	 * 4→4; 150 and unlisted values give 0 "No Modificar".
	 */
	private int resolveAgendaIndexByVal(int idAgenda) {
		int modoIndex = 0;
		switch(idAgenda){
		case 0:
			modoIndex = 1;
			break;
		case 1:
			modoIndex = 2;
			break;
		case 2:
			modoIndex = 3;
			break;
		case 3:
			modoIndex = 4;
			break;
		case 4:
			modoIndex = 4;
			break;
		case 6:
			modoIndex = 6;
			break;
		case 7:
			modoIndex = 7;
			break;
		case 8:
			modoIndex = 8;
			break;
		case 9:
			modoIndex = 9;
			break;
		case 10:
			modoIndex = 10;
			break;
		case 11:
			modoIndex = 11;
			break;
		case 12:
			modoIndex = 12;
			break;
		case 14:
			modoIndex = 13;
			break;
		case 28:
			modoIndex = 14;
			break;
		case 32:
			modoIndex = 15;
			break;
		case 34:
			modoIndex = 16;
			break;
		case 35:
			modoIndex = 17;
			break;
		case 36:
			modoIndex = 18;
			break;
		case 37:
			modoIndex = 19;
			break;
		case 150:
			modoIndex = 0;
			break;
		}
		return modoIndex;
	}
	
	/**
	 * Reverse of resolveAgendaIndexByVal for the spinner positions: 0→150, 1→0, 2→1, 3→2 and 4→3.
	 * For example, "Agenda 2" at position 3 is stored as 2, which maps back to position 3.
	 */
	private int resolveAgendaValByIndex(int index){
		
		int valAgenda = 0;
		switch(index){
		case 0:
			valAgenda = 150;
			break;
		case 1:
			valAgenda = 0;
			break;
		case 2:
			valAgenda = 1;
			break;
		case 3:
			valAgenda = 2;
			break;
		case 4:
			valAgenda = 3;
			break;
		case 5:
			valAgenda = 5;
			break;
			
		}
		return valAgenda;
	}
	
	/**
	 * Reverse of resolveModoIndexByVal: position 0 gives 150, positions 1 to 12 give the same
	 * number, and 13 to 19 give 14, 28, 32, 34, 35, 36 and 37.
	 */
	private int resolveModoValByIndex(int idModo){
		int modoIndex = 0;
		switch(idModo){
		case 0:
			modoIndex = 150;
			break;
		case 1:
			modoIndex = 1;
			break;
		case 2:
			modoIndex = 2;
			break;
		case 3:
			modoIndex = 3;
			break;
		case 4:
			modoIndex = 4;
			break;
		case 5:
			modoIndex = 5;
			break;
		case 6:
			modoIndex = 6;
			break;
		case 7:
			modoIndex = 7;
			break;
		case 8:
			modoIndex = 8;
			break;
		case 9:
			modoIndex = 9;
			break;
		case 10:
			modoIndex = 10;
			break;
		case 11:
			modoIndex = 11;
			break;
		case 12:
			modoIndex = 12;
			break;
		case 13:
			modoIndex = 14;
			break;
		case 14:
			modoIndex = 28;
			break;
		case 15:
			modoIndex = 32;
			break;
		case 16:
			modoIndex = 34;
			break;
		case 17:
			modoIndex = 35;
			break;
		case 18:
			modoIndex = 36;
			break;
		case 19:
			modoIndex = 37;
			break;
		}
		
		return modoIndex;
	}
	
	/**
	 * Reads every zone row, writes the chosen agenda and mode back to each Zona, and sends them
	 * all in one CONFIG code 150 message.
	 */
	public void guardarZonas(){
		if (permissionCheckSend == PackageManager.PERMISSION_GRANTED &&
				permissionCheckReceive == PackageManager.PERMISSION_GRANTED && 
				permissionCheckState == PackageManager.PERMISSION_GRANTED) {
			// Cleared at the start, so leaving the screen after a save is not blocked.
			zonasModificado = false;
			Zona zona = null;
			
			
			ZonaHelper zh = new ZonaHelper(this);
			
			String sms = "CONFIG,150,";
			
			LinearLayout ll = (LinearLayout)findViewById(R.id.layoutZonasList);
			int childCount = ll.getChildCount();
			
	
			for(int i = 0; i < childCount; i++) {
	
				View v = ll.getChildAt(i);
				
				// The walk depends on the row layout's child order. The "IdZona" view must come
				// before the spinner containers, because the zona used below is loaded there. The
				// values are added to the SMS in the order the containers appear in the row.
				if(v.getTag() != null && v.getTag().toString().equals("esZona")){
	
					for(int n = 0; n < ((ViewGroup) v).getChildCount(); n++){
						
						View view = ((ViewGroup) v).getChildAt(n);
						
						if(view.getTag() != null){
							
							if(view.getTag() != null && view.getTag().toString().equals("IdZona")){
								zona = zh.get(Integer.parseInt(((TextView)view).getText().toString()));
							}else{
								
								if(view.getTag() != null && view.getTag().toString().equals("rlZonaAgenda")){
									for(int m = 0; m < ((ViewGroup) view).getChildCount(); m++){
										View view2 = ((ViewGroup) view).getChildAt(m);
	
										if(view2.getTag() != null && view2.getTag().toString().equals("spZonaAgenda")){
											Spinner spZonaAgenda = (Spinner)view2; 
											// zh.update runs only in the agenda branch, so the new
											// IdModo reaches the database only when the
											// "rlZonaModo" container comes before "rlZonaAgenda"
											// in the row.
											zona.IdAgenda = resolveAgendaValByIndex(spZonaAgenda.getSelectedItemPosition());
											sms += (zona.IdAgenda + ",");
											zh.update(zona);
											
										}
									}
								}
								if(view.getTag() != null && view.getTag().toString().equals("rlZonaModo")){
									for(int m = 0; m < ((ViewGroup) view).getChildCount(); m++){
										View view2 = ((ViewGroup) view).getChildAt(m);
	
										if(view2.getTag() != null && view2.getTag().toString().equals("spZonaModo")){
	
											Spinner spZonaModo = (Spinner)view2; 
											zona.IdModo = resolveModoValByIndex(spZonaModo.getSelectedItemPosition());
											sms += (zona.IdModo + ",");
											
										}
									}
								}
							}
						}
					}				
				}
				
			}
			
			// Every value was followed by a comma, so the last character is dropped. For example,
			// "CONFIG,150,2,0," becomes "CONFIG,150,2,0", and with no zones "CONFIG,150," becomes
			// "CONFIG,150".
			sms = sms.substring(0, sms.length() - 1); 
			enviarSMSNativeApp(ClaveEquipo + sms);
			Toast.makeText(getApplicationContext(), "Se guardó la configuración de Zonas", Toast.LENGTH_LONG).show();
		}else {
			ActivityCompat.requestPermissions(this, new String[] {
					Manifest.permission.READ_PHONE_STATE,
					Manifest.permission.SEND_SMS, Manifest.permission.RECEIVE_SMS },
					REQUEST_READ_PHONE_STATE);
		}
	}
	
	
	/**
	 * Appends one row per saved device without clearing the list first; the
	 * dispositivosLayoutLoaded flag makes sure it runs only once.
	 */
	public void loadDispositivos() {
		DispositivoHelper dispositivoHelper = new DispositivoHelper(this);
		ArrayList<Dispositivo> dispositivos;
		dispositivos = dispositivoHelper.getByEquipoId(IdEquipo); 
		if(dispositivos != null && dispositivos.size() > 0) {
			for(int i = 0; i < dispositivos.size(); i++) {
					LinearLayout ll = (LinearLayout)findViewById(R.id.layoutDispositivosList);
					LinearLayout item = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_dispositivos_list_item, null);
					TextView tv = (TextView)item.findViewById(R.id.tvdispositivoTitle);
					TextView editText = (TextView)item.findViewById(R.id.tvdispositivoText);
					
					// The title is written as "ID: n" because guardarDispositivos_onclick parses
					// the number back from this text.
					tv.setText("ID: " + dispositivos.get(i).ID);
					editText.setText(dispositivos.get(i).Nombre);
					
					ll.addView(item);
			}
		} 

	}
	
}
