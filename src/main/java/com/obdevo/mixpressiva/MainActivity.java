/*
 * Main screen of an alarm-panel remote that turns button taps and spoken commands into SMS bodies
 * and hands them to the device's messaging app. onCreate seeds the local database, and if no
 * Equipo is stored it opens ConfEquipo2Activity instead; onResume wires the buttons and prepares
 * the intent that configurar launches. Each action method checks the three permission fields,
 * builds ClaveEquipo plus a command word, and calls enviarSMSNativeApp, which opens an
 * ACTION_SENDTO intent to NroChip. For two Modelo strings, desactivar, activar and perimetral
 * randomly pick one of two command spellings. comandoVozConf parses a recognised phrase into a
 * "configz" message.
 */
package com.obdevo.mixpressiva;

import Data.ColorHelper;
import Data.ConfiguracionSistemaHelper;
import Data.EquipoHelper;

import Entity.Color;
import Entity.ConfiguracionSistema;
import Entity.Equipo;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.speech.RecognizerIntent;
import android.support.v4.app.ActivityCompat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Random;

/**
 * Uses state inherited from ActionBarActivityAPP: ClaveEquipo is put in front of every SMS body,
 * NroChip is the smsto: destination, IdEquipo selects the Equipo row whose Modelo chooses command
 * spellings, and lblMsg, layoutOverlay and hcLog give feedback after a send.
 */
public class MainActivity extends ActionBarActivityAPP {
	/**
	 * The three permission fields start at 0, the value of PackageManager.PERMISSION_GRANTED.
	 * Every sending method requires all three to equal it; otherwise it requests READ_PHONE_STATE,
	 * SEND_SMS and RECEIVE_SMS and sends nothing.
	 */
	private int permissionCheckSend = 0;
	private int permissionCheckReceive = 0;
	private int permissionCheckState = 0;
	private static final int PERMISSION_REQUEST_CODE = 1;
	/**
	 * Passed as the request code with every permission request in this class; it has the same
	 * value as PERMISSION_REQUEST_CODE.
	 */
	private static final int REQUEST_READ_PHONE_STATE = 1;

	/**
	 * Shared by desactivar, activar and perimetral for their two-way spelling choice; it is
	 * created at the end of onCreate, so those methods need onCreate to have run. startRandomAnim
	 * uses a local generator instead.
	 */
	Random rand;
	private boolean runningAnims;
	private ImageView loadingImage;
	/**
	 * h2 and timerRunnable form the animation loop set up by startRunnable; animateImages is
	 * rebuilt on every onResume.
	 */
	private Handler h2;
	private CustomAnimationDrawableNew animateImages;
	private Runnable timerRunnable;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The database checks run before setContentView. finish() in checkEquipoExist does not
		// stop this method, so the layout is still inflated and rand is still created when the
		// setup screen opens.
		super.onCreate(savedInstanceState);
		activityCode = ActivityCode.MAIN;
		initialLoad = true;
		// Pantalla completa en versiones antiguas, si no se oculta la action bar
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		else {
			// The action bar is hidden only on JELLY_BEAN and later; older versions get the
			// fullscreen window flag instead.
			ActionBar actionBar = getActionBar();
			actionBar.hide();			
		}
		ConfiguracionSistemaHelper configuracionSistemaHelper = new ConfiguracionSistemaHelper(this);
		
		if(configuracionSistemaHelper.isTableEmpty()) // La primera vez que se entra a la app							
			createDbObjects();		
		// On a first launch with an empty colour table, createDbObjects inserts one colour,
		// count() then returns 1, which is below 2, so this call deletes it and inserts the full
		// set of ten.
		checkColoresBd();		
		// When no Equipo row exists, this opens the equipment setup screen and finishes this
		// activity.
		checkEquipoExist();
		
		setContentView(R.layout.activity_main);		
		rand = new Random();				
	}
	
	@Override
	public void enviarComandoVoz(int tipoComando, ArrayList<String> strComandoarray)
	{
		// tipoComando 11 and any value above 12 fall to default and do nothing. Case 0 gets the
		// recognizer's candidate list; the other cases ignore it. salida2Abrir and salida2Cerrar
		// play no sound, unlike the other voice actions.
		switch (tipoComando)
		{
		case 0: //config:
			comandoVozConf(strComandoarray);
			break;
		case 1: //desactivar:
			desactivar();
			break;
		case 2: //activar:
			activar();
			break;
		case 3: //estado:
			estado();
			break;
		case 4: //configurar:
			configurar();
			break;
		case 5: //salida1:  
			salida1Abrir();
			break;
		case 6: //salida1c:  
			salida1Cerrar();
			break;
		case 7: //salida2:  
			salida2Abrir();
			break;
		case 8: //salida2c:
			salida2Cerrar();
			break;
		case 9: //perimetral:
			perimetral();
			break;
		case 10: //señal:
			senial();
			break;
		case 12: //sirena:
			sirena();
			break;
		default:
			break;		
		}	
	}
	
	/**
	 * Builds a zone configuration SMS "configz,zona,modo,agenda" from a spoken five- or six-word
	 * phrase (six for a two-word modo such as "armado total"),
	 * after first trying the fixed phrases of checkOtrosComandos.
	 */
	private void comandoVozConf (ArrayList<String> mensaje)
	{
		try {

			// Example: "Zona dos interior agenda 3" becomes "zona dos interior agenda  3" after
			// splitStringPalabra. This gives comando "configz", zona "2", modo "1" and agenda "3",
			// and the method sends ClaveEquipo + "configz,2,1,3".
			String comando = "";
			String zona = "", modo = "", agenda = "";
			boolean enviar = false;
			
			// Verificar si es comando de las opciones adicionales que no son desde configurar zona.
			if(checkOtrosComandos(mensaje))
				return;
						
			// A permission request ends the voice command here. It plays "ok" itself, because the
			// return skips the sound at the end of the method.
			if (!(permissionCheckSend == PackageManager.PERMISSION_GRANTED && permissionCheckReceive == PackageManager.PERMISSION_GRANTED && permissionCheckState == PackageManager.PERMISSION_GRANTED)) 
			{
				ActivityCompat.requestPermissions(this, new String[] {
						Manifest.permission.READ_PHONE_STATE,
						Manifest.permission.SEND_SMS,
						Manifest.permission.RECEIVE_SMS
					}, REQUEST_READ_PHONE_STATE);
				reproducirSonidoVoz("ok");
				return;
			}
					
			String strMensajeVoz = "";
			
			// The phrase must have five or six space-separated words, and only the first two
			// candidates are tried. With a single candidate of another length, get(1) throws
			// and the catch below shows the retry message.
			if(mensaje.get(0).split(" ").length == 5 || mensaje.get(0).split(" ").length == 6)
			{
				// The first candidate is preferred; the second is used only when the first has the
				// wrong word count.
				strMensajeVoz = mensaje.get(0);
			}	
			else 
			{
				if(mensaje.get(1).split(" ").length == 5 || mensaje.get(1).split(" ").length == 6)
					strMensajeVoz = mensaje.get(1);
				else
				{
					Toast notify = Toast.makeText(getApplicationContext(), "No se pudo reconocer su comando por voz, intente nuevamente",Toast.LENGTH_LONG); 
					notify.show();
					// This return, like a match in checkOtrosComandos, skips the final "ok" sound.
					return;												
				}
			}
								
			strMensajeVoz = splitStringPalabra(strMensajeVoz, "agenda");
			// reemplazarPalabrasSimilares expects the lowercased text that splitStringPalabra
			// produces when "agenda" is present. Without "agenda" the original casing survives,
			// which is why the tests below lowercase again.
			strMensajeVoz = reemplazarPalabrasSimilares(strMensajeVoz);
															
			// comando is set only when the first word contains "zona"; otherwise it stays empty
			// and the check further down blocks the send.
			if (strMensajeVoz.split(" ")[0].toString().toLowerCase().contains("zona")) {
				comando = "configz";
			}

			// The second word is the zone. A digit such as "3" matches no number word in
			// resolverStringTextNumber and passes through unchanged.
			zona = strMensajeVoz.split(" ")[1].toString();
			
			zona = resolverStringTextNumber (zona); //Si viene nro como texto y lo convierte a nro.
																										
			// Consigue el modo (tipo de sensor)
			if (strMensajeVoz.toLowerCase().contains("interior")) {
				// The tests run in order and the first match wins. For example, a phrase that
				// contains both "interior" and "pulso" gets modo "1".
				modo = "1";
			}
			else if (strMensajeVoz.toLowerCase().contains("perimetral") && !strMensajeVoz.toLowerCase().contains("armado perimetral")) {
				// "armado perimetral" is excluded here so that this phrase reaches the branch that
				// sets modo "7" rather than "2".
				modo = "2";
			}
			else if (strMensajeVoz.toLowerCase().contains("temporizada")) {
				modo = "3";
			}
			else if (strMensajeVoz.toLowerCase().contains("sabotaje")) {
				modo = "4";
			}
			else if (strMensajeVoz.toLowerCase().contains("pulso")) {
				modo = "5";
			}
			else if (strMensajeVoz.toLowerCase().contains("armado perimetral")) {
				modo = "7";
			}
			else if (strMensajeVoz.toLowerCase().contains("armado total")) {
				modo = "8";
			}
			else if (strMensajeVoz.toLowerCase().contains("auxiliar")) {
				modo = "12";
			}
			else if (strMensajeVoz.toLowerCase().contains("panico") || strMensajeVoz.toLowerCase().contains("p\u00e1nico")) {
				modo = "13";
			}
			else if (strMensajeVoz.toLowerCase().contains("medico") || strMensajeVoz.toLowerCase().contains("m\u00e9dico")) {
				modo = "14";
			}

			else if (strMensajeVoz.toLowerCase().contains("pre alarma")) {
				modo = "28";
			}
			else if (strMensajeVoz.toLowerCase().contains("incendio")) {
				modo = "32";
			}
			else if (strMensajeVoz.toLowerCase().contains("campana")) {
				modo = "37";
			}

			// Toma la agenda (la palabra que sigue a "agenda") si la frase la contiene.
			if (strMensajeVoz.toString().toLowerCase().contains("agenda")) {
				// enviar becomes true only when "agenda" is present; the four emptiness checks
				// below can then only clear it.
				enviar = true;
				// The double space left by splitStringPalabra is collapsed first. A phrase that
				// ends in "agenda" throws here and ends in the catch.
				agenda = strMensajeVoz.replace("  ", " ").split("agenda ")[1].toString();
			}
			
			// All four parts must be non-blank for the message to be sent; a missing zona, modo,
			// comando or agenda ends in the retry toast.
			if(comando.trim().equals("")) enviar=false;
			if(zona.trim().equals("")) enviar=false;
			if(modo.trim().equals("")) enviar=false;
			if(agenda.trim().equals("")) enviar=false;
					
			if(enviar){
				if(lblMsg != null )	lblMsg.setText("Enviando...");
				// This calls enviarSMSNativeApp directly rather than enviarSMSComando, because the
				// permission check already ran above.
				enviarSMSNativeApp(ClaveEquipo + comando + "," + zona + "," + modo + ","  + agenda);
			}
			else
			{
				Toast notify = Toast.makeText(getApplicationContext(), "No se pudo reconocer su comando por voz, intente nuevamente",Toast.LENGTH_LONG); 
				notify.show();						    	
			}
		} 
		catch(Exception e)
		{
			e.printStackTrace();
			Toast notify = Toast.makeText(getApplicationContext(), "No se pudo reconocer su comando por voz, intente nuevamente",Toast.LENGTH_LONG); 
			notify.show();		    
		}				
		// Reached after a send, the retry toast, or an exception caught above.
		reproducirSonidoVoz("ok");
	}
	
	/**
	 * Scans every candidate, not only the first two, for a fixed phrase and sends the matching
	 * CONFIG or CONFIGZ body. It returns true on the first match even when enviarSMSComando only
	 * requested permissions; a false result lets comandoVozConf continue with zone parsing.
	 */
	private boolean checkOtrosComandos (ArrayList<String> mensaje)
	{
		boolean resultado = true;
		for(int i = 0; i < mensaje.size();i++)
		{
			String mensajeActual = mensaje.get(i);
			// Fixed phrases must match the whole trimmed, lowercased candidate; the "tiempo de"
			// test below is a substring match instead.
			if (mensajeActual.trim().toLowerCase().equals("modo test"))
			{
				enviarSMSComando(ClaveEquipo + "CONFIG,171");
				return resultado;
			}
			
			if (mensajeActual.trim().toLowerCase().equals("modo alarma"))
			{
				enviarSMSComando(ClaveEquipo + "CONFIG,172");
				return resultado;
			}

			if (mensajeActual.trim().toLowerCase().equals("reportar armado total"))
			{
				enviarSMSComando(ClaveEquipo + "CONFIGZ,13,8,1");
				return resultado;
			}
			
			if (mensajeActual.trim().toLowerCase().equals("anular reporte armado total"))
			{
				enviarSMSComando(ClaveEquipo + "CONFIGZ,13,8,0");
				return resultado;
			}
			
			if (mensajeActual.trim().toLowerCase().equals("reportar armado perimetral"))
			{
				enviarSMSComando(ClaveEquipo + "CONFIGZ,14,7,1");
				return resultado;
			}
			
			if (mensajeActual.trim().toLowerCase().equals("anular reporte armado perimetral"))
			{
				enviarSMSComando(ClaveEquipo + "CONFIGZ,14,7,0");
				return resultado;
			}
			
			// Example: "Tiempo de sirena 30 segundos" becomes "tiempo de sirena 30 " after the
			// replacement. split drops the trailing empty string, word 3 is "30", and the body is
			// ClaveEquipo + "CONFIG,24,30".
			if (mensajeActual.trim().toLowerCase().contains("tiempo de"))
			{
				mensajeActual = mensajeActual.trim().toLowerCase();
				// "segundos" is removed before "segundo"; in the other order, "segundos" would
				// leave a stray "s".
				mensajeActual = mensajeActual.replace("segundos", "").replace("segundo", "");
				String comandoNro = "", segundos = "";
				if (mensajeActual.contains("sirena"))
					comandoNro = "24";
				else if (mensajeActual.contains("entrada"))
					comandoNro = "173";
				else if (mensajeActual.contains("salida"))
					comandoNro = "174";
				
				// A phrase with fewer than four words throws here. This method has no catch, so
				// the exception reaches the catch in comandoVozConf, which shows the retry toast.
				segundos = mensajeActual.split(" ")[3];
				
				// If neither "sirena", "entrada" nor "salida" is present, comandoNro stays empty
				// and the loop moves on to the next candidate.
				if(!comandoNro.trim().equals("") && !segundos.trim().equals(""))
				{
					enviarSMSComando(ClaveEquipo + "CONFIG," + comandoNro + "," + segundos);
					return resultado;
				}
			}
		}	
		resultado = false;
		return resultado;
	}
	
	

	public void link_pop_up_onclick(View v) {
	}
	
	/**
	 * Hides the grey overlay and the message panel and clears the inherited popUpAbierto flag.
	 */
	public void cerrar_pop_up_onclick(View v) {
		View layoutOverlayGris = findViewById(R.id.layoutOverlayGris);
		layoutOverlayGris.setVisibility(View.GONE);
		View layoutMensajePopUp = findViewById(R.id.layoutMensajePopUp);
		layoutMensajePopUp.setVisibility(View.GONE);
		popUpAbierto = false;		
	}
	
	
	/**
	 * Permission-gated send used by checkOtrosComandos. Unlike the button actions, it writes no
	 * hcLog entry and plays no sound.
	 */
	private void enviarSMSComando( String smsContenido){
		if (!(permissionCheckSend == PackageManager.PERMISSION_GRANTED && permissionCheckReceive == PackageManager.PERMISSION_GRANTED && permissionCheckState == PackageManager.PERMISSION_GRANTED)) 
		{
			ActivityCompat.requestPermissions(this, new String[] {
					Manifest.permission.READ_PHONE_STATE,
					Manifest.permission.SEND_SMS,
					Manifest.permission.RECEIVE_SMS
				}, REQUEST_READ_PHONE_STATE);
			return;
		}
		else
		{
			if(lblMsg != null) lblMsg.setText("Enviando...");
			enviarSMSNativeApp(smsContenido);
			
		}
	}
	
	private String reemplazarPalabrasSimilares (String strMensajeVoz)
	{
		String strRespuesta = strMensajeVoz;
		// splitStringPalabra has lowercased the phrase.
		strRespuesta = strRespuesta.replace("m\u00e9xico", "medico");
		// Replacing "interio" also turns a correct "interior" into "interiorr", so the second
		// replace brings both forms back to "interior".
		strRespuesta = strRespuesta.replace("interio", "interior")
		.replace("interiorr", "interior")
		;
		return strRespuesta;
	}
	
	private String splitStringPalabra (String strMensajeVoz, String palabra)
	{
		String strCutMensaje = strMensajeVoz;
		// The text is cut at the word and rejoined with an extra space. Example: "zona dos
		// interior agenda 3" gives "zona dos interior " + "agenda" + " " + " 3". Only the text
		// between the first and second occurrence is kept as the tail. A phrase ending in the word
		// has no second element after split and throws.
		if(strMensajeVoz.toLowerCase().contains(palabra))
			strCutMensaje = strMensajeVoz.toLowerCase().split(palabra)[0] + palabra + " " + strMensajeVoz.toLowerCase().split(palabra)[1];
		return strCutMensaje;
	}
	
	private String resolverStringTextNumber (String strMensajeVoz)
	{
		// Substring tests run in order and the first hit wins, so any word containing "un" yields
		// "1" and any containing "do" yields "2" before the later numbers are tried. Unmatched
		// input is returned lowercased.
		String zona = strMensajeVoz.toLowerCase();
		if (strMensajeVoz.toLowerCase().contains("uno")
				|| strMensajeVoz.toLowerCase().contains("un"))
			zona = "1";
		else
			if (strMensajeVoz.toLowerCase().contains("dos")
					|| strMensajeVoz.toLowerCase().contains("doz") || strMensajeVoz.toLowerCase().contains("do"))
				zona = "2";
			else
				if (strMensajeVoz.toLowerCase().contains("tres")
						)
					zona = "3";
				else
					if (strMensajeVoz.toLowerCase().contains("cuatro")
							)
						zona = "4";
					else
						if (strMensajeVoz.toLowerCase().contains("cinco")
								)
							zona = "5";
						else
							if (strMensajeVoz.toLowerCase().contains("seis")
									)
								zona = "6";
							else
								if (strMensajeVoz.toLowerCase().contains("siete")
										)
									zona = "7";
								else
									if (strMensajeVoz.toLowerCase().contains("ocho")
											)
										zona = "8";
									else
										if (strMensajeVoz.toLowerCase().contains("nueve")
												)
											zona = "9";
										else
											if (strMensajeVoz.toLowerCase().contains("diez")
													)
												zona = "10";
		return zona;
	}

	
	/**
	 * When fewer than two colours are stored, the table is cleared and rebuilt with IdColor 1 to
	 * 10. CodigoHex holds the R.color resource id of each entry.
	 */
	private void checkColoresBd()
	{
		ColorHelper ch = new ColorHelper(this);
		if(ch.count() < 2){
			ch.DeleteAll();
			
			Color color = new Color();
			color.Nombre = "verde1";
			color.CodigoHex = R.color.verde1;
			color.IdColor = 1;
			ch.insert(color);
			
			color = new Color();
			color.Nombre = "naranja1";
			color.CodigoHex = R.color.naranja1;
			color.IdColor = 2;
			ch.insert(color);
			
			color = new Color();
			color.Nombre = "amarillo1";
			color.CodigoHex = R.color.amarillo1;
			color.IdColor = 3;
			ch.insert(color);
			
			color = new Color();
			color.Nombre = "rojo1";
			color.CodigoHex = R.color.rojo1;
			color.IdColor = 4;
			ch.insert(color);
	
			color = new Color();
			color.Nombre = "verde2";
			color.CodigoHex = R.color.verde2;
			color.IdColor = 5;
			ch.insert(color);
			
			color = new Color();
			color.Nombre = "naranja2";
			color.CodigoHex = R.color.naranja2;
			color.IdColor = 6;
			ch.insert(color);
			
			color = new Color();
			color.Nombre = "celeste1";
			color.CodigoHex = R.color.celeste1;
			color.IdColor = 7;
			ch.insert(color);
			
			color = new Color();
			color.Nombre = "azul1";
			color.CodigoHex = R.color.azul1;
			color.IdColor = 8;
			ch.insert(color);
			
			color = new Color();
			color.Nombre = "rosa1";
			color.CodigoHex = R.color.rosa1;
			color.IdColor = 9;
			ch.insert(color);
			
			color = new Color();
			color.Nombre = "rosa2";
			color.CodigoHex = R.color.rosa2;
			color.IdColor = 10;
			ch.insert(color);
		}
	}
	
	/**
	 * The extras are passed as the strings "1", "1" and "0" under keys read from string resources.
	 * finish removes this screen so the setup screen replaces it.
	 */
	private void checkEquipoExist()
	{
		EquipoHelper eh = new EquipoHelper(this);		
		int count = eh.count();
		if(count == 0)
		{
			Intent i = new Intent(this, ConfEquipo2Activity.class);
			i.putExtra(getString(R.string.newEquipo),"1");
			i.putExtra(getString(R.string.firstEquipo),"1");
			i.putExtra(getString(R.string.id_equipo), "0");
			startActivity(i);
			finish(); //cierra la actividad.
		}
		
	}
	
	
	/**
	 * Called only while the system configuration table is empty. It always inserts a configuration
	 * row pointing at equipo 1 with an empty ClaveIngreso. The default Equipo is inserted only
	 * when its table does not exist, and one colour only when the colour table exists with fewer
	 * than two rows.
	 */
	private void createDbObjects()
	{
		EquipoHelper equipoHelper = new EquipoHelper(this);
		if(!equipoHelper.isTableExists())
		{
			Equipo equipoInicial = new Equipo();
			equipoInicial.Nombre = "Equipo de prueba1";
			equipoInicial.IdEquipo = 1;
			equipoInicial.IdColor = 1;	
			equipoHelper.insert(equipoInicial);
		}	
		
		ConfiguracionSistema confSistema = new ConfiguracionSistema();
		confSistema.IdEquipoDefault = 1;
		confSistema.ClaveIngreso = "";		
		ConfiguracionSistemaHelper configuracionSistemaHelper = new ConfiguracionSistemaHelper(this);
		configuracionSistemaHelper.insert(confSistema);
		
		ColorHelper colorHelper = new ColorHelper(this);
		if(colorHelper.isTableExists())
		{
			if(colorHelper.count() < 2)
			{
				Color colorInicial = new Color();
				colorInicial.Nombre = "azul1";
				colorInicial.IdColor = 1;
				colorHelper.insert(colorInicial);
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public void onBackPressed() {
		// Plays the "adios" sound and finishes this screen.
		reproducirSonidoVoz("adios");
		finish();
	}
	
	/**
	 * incomingMessage brings this screen to the front with the panel's "SmsBody"; onResume reads
	 * it from getIntent.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
	}

	@Override
    public void onResume(){
        super.onResume();
        vistaactual = "MainAct";    
        
        // initialLoad is set in onCreate, so "hola" plays on the first resume after creation only,
        // not when returning from another screen.
        if (initialLoad)
        {
        	reproducirSonidoVoz("hola");   
        	initialLoad = false;
        }
                                  
        final ImageView btnConfigurar=(ImageView) findViewById(R.id.btnConfigurar);
        final ImageView btnEstado=(ImageView) findViewById(R.id.btnEstado);
        final ImageView btnDesactivar=(ImageView) findViewById(R.id.btnDesactivar);
        final ImageView btnActivar=(ImageView) findViewById(R.id.btnActivar);
        addListener(btnConfigurar);
        addListener(btnEstado);
        addListener(btnDesactivar);
        addListener(btnActivar);       
        
        final ImageView btnSalida1=(ImageView) findViewById(R.id.btnSalida1);
        final ImageView btnSalida1c=(ImageView) findViewById(R.id.btnSalida1c);
        final ImageView btnSalida2=(ImageView) findViewById(R.id.btnSalida2);
        final ImageView btnSalida2c=(ImageView) findViewById(R.id.btnSalida2c);
        addListener(btnSalida1);
        addListener(btnSalida1c);
        addListener(btnSalida2);
        addListener(btnSalida2c);                          
                
        final TextView btnNext = (TextView) findViewById(R.id.btnNext); 
        addListener(btnNext, true);
        
        final TextView lblmascomandos = (TextView) findViewById(R.id.lblmascomandos);
        addListener(lblmascomandos, false);
    
        layoutOverlay = findViewById(R.id.layoutOverlay);
        
        // The inherited intent is rebuilt on each resume with the current IdEquipo; configurar
        // launches it, so it relies on onResume having run.
        intent = new Intent(this, ConfigurarEquipoActivity.class);
		intent.putExtra(getString(R.string.id_equipo), String.valueOf(IdEquipo));
		
		loadingImage = new ImageView(this);           
		animateImages = new CustomAnimationDrawableNew((AnimationDrawable)getResources().getDrawable(R.drawable.anim_hexa)) {
        	    @Override
        	    void onAnimationFinish() {
        	    }
        	};
		 
		// The animation loops rather than stopping after one pass; its onAnimationFinish override
		// does nothing.
		animateImages.setOneShot(false);
		
		loadingImage.setVisibility(View.INVISIBLE);
		// configurar and mascomandos show layoutOverlay before leaving; hiding it here clears it
		// when this screen returns.
		layoutOverlay.setVisibility(View.INVISIBLE);
		
		if(!runningAnims)
			runningAnims = true;
	
    }
	
	
	
	/**
	 * The first tick comes after 1500 ms; each run then reposts the same Runnable on h2 every 2000
	 * ms, so the loop continues until it is removed from h2.
	 */
	private void startRunnable()
	{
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
	private void startRandomAnim()
	{
		Random rand = new Random();
		// nextInt(28) returns 0 to 27. Cases 0–7 fade, 8–15 rotate on Y, 16–23 rotate on X and
		// 24–26 fade and rotate; 27 has no case, so about one tick in 28 animates nothing.
		int randomNum = rand.nextInt(28);
		
		switch (randomNum)
        {
        case 0:  imgFade(0, R.id.btnDesactivar);
                 break;
        case 1:  imgFade(0, R.id.btnActivar);
                break;
        case 2:  imgFade(0, R.id.btnEstado);
                break;
        case 3:  imgFade(0, R.id.btnConfigurar);
                break;
        case 4:  imgFade(0, R.id.btnSalida1);
                break; 
        case 5:  imgFade(0, R.id.btnSalida1c);
                break; 
        case 6:  imgFade(0, R.id.btnSalida2);
                break; 
        case 7:  imgFade(0, R.id.btnSalida2c);
                break; 
        case 8:  imgRotacion(0, R.id.btnDesactivar, "rotationY");
				 break;
		case 9:  imgRotacion(0, R.id.btnActivar, "rotationY");
				break;
		case 10:  imgRotacion(0, R.id.btnEstado, "rotationY");
				break;
		case 11:  imgRotacion(0, R.id.btnConfigurar, "rotationY");
				break;
		case 12:  imgRotacion(0, R.id.btnSalida1, "rotationY");
				break; 
		case 13:  imgRotacion(0, R.id.btnSalida1c, "rotationY");
				break;
		case 14:  imgRotacion(0, R.id.btnSalida2, "rotationY");
				break;
		case 15:  imgRotacion(0, R.id.btnSalida2c, "rotationY");
				break;		
		case 16:  imgRotacion(0, R.id.btnDesactivar, "rotationX");
			 break;
		case 17:  imgRotacion(0, R.id.btnActivar, "rotationX");
			break;
		case 18:  imgRotacion(0, R.id.btnEstado, "rotationX");
			break;
		case 19:  imgRotacion(0, R.id.btnConfigurar, "rotationX");
			break;
		case 20:  imgRotacion(0, R.id.btnSalida1, "rotationX");
			break; 
		case 21:  imgRotacion(0, R.id.btnSalida1c, "rotationX");
			break;
		case 22:  imgRotacion(0, R.id.btnSalida2, "rotationX");
			break;
		case 23:  imgRotacion(0, R.id.btnSalida2c, "rotationX");
			break;
			
        case 24:  imgFadeRotacion(0, R.id.btnDesactivar, "rotationY");
                 break;
        case 25:  imgFadeRotacion(0, R.id.btnActivar, "rotationY");
        		// Cases 25 and 26 also fade a second button, passing 500 and 440 instead of 0 as
        		// the first argument.
        		imgFade(500, R.id.btnSalida2c);
                break;
        case 26:  imgFadeRotacion(0, R.id.btnEstado, "rotationY");
        		imgFade(440, R.id.btnSalida1);
                break;                   	
        }
		
	}

	public void desactivar()
	{
		if (permissionCheckSend == PackageManager.PERMISSION_GRANTED && permissionCheckReceive == PackageManager.PERMISSION_GRANTED && permissionCheckState == PackageManager.PERMISSION_GRANTED) 
		{						
			// For the two listed Modelo values, 1 picks "DE1" and 0 picks "DSCT". A missing
			// Equipo, a null Modelo or any other model keeps "DESACTIVAR". The unbraced else binds
			// to the randomNum test.
			int randomNum = rand.nextInt(2);
			
			EquipoHelper equipoHelper = new EquipoHelper(this); 
			String strComando = "DESACTIVAR";
			Equipo e = equipoHelper.get(IdEquipo); 
			if(e!= null && e.Modelo != null)
				if(e.Modelo.equals("ACUDAH410 V3.2") || e.Modelo.equals("ACUDAH210 V1.3"))
					if(randomNum == 1)
						strComando = "DE1";
					else
						strComando = "DSCT";

			// The log entry, label and sound follow the hand-off to the messaging app; they do not
			// wait for the user to actually send.
			enviarSMSNativeApp(ClaveEquipo + strComando);
			if (layoutOverlay != null) layoutOverlay.setVisibility(View.GONE);			
			hcLog.GuardarComando("Desactivar");
			if( lblMsg != null )	lblMsg.setText("Se envi\u00f3 comando Desactivar.");
			reproducirSonidoVoz("desactivar");
		}
		else
			ActivityCompat.requestPermissions(this, new String[] {
					Manifest.permission.READ_PHONE_STATE,
					Manifest.permission.SEND_SMS,
					Manifest.permission.RECEIVE_SMS
				}, REQUEST_READ_PHONE_STATE);
	}
	
	public void activar()
	{
		if (permissionCheckSend == PackageManager.PERMISSION_GRANTED && permissionCheckReceive == PackageManager.PERMISSION_GRANTED && permissionCheckState == PackageManager.PERMISSION_GRANTED)
		{									
			try				
			{
				// Same two-way choice as desactivar: 1 gives "AC1" and 0 gives "ACT" for the two
				// listed models, otherwise "ACTIVAR".
				int randomNum = rand.nextInt(2);
				
				EquipoHelper equipoHelper = new EquipoHelper(this); 							
				String strComando = "ACTIVAR";
				Equipo e = equipoHelper.get(IdEquipo); 
				if(e!= null && e.Modelo != null)
				if(e.Modelo.equals("ACUDAH410 V3.2") || e.Modelo.equals("ACUDAH210 V1.3"))				
					if(randomNum == 1)
						strComando = "AC1";
					else
						strComando = "ACT";		
				
				// If startActivity throws, for instance ActivityNotFoundException when no app
				// handles smsto:, the catch returns before the log and sound.
				enviarSMSNativeApp(ClaveEquipo + strComando);
			}
			catch (Exception e) {
				e.printStackTrace();
				return;
			}			
		}
		else
			ActivityCompat.requestPermissions(this, new String[] {
					Manifest.permission.READ_PHONE_STATE,
					Manifest.permission.SEND_SMS,
					Manifest.permission.RECEIVE_SMS
				}, REQUEST_READ_PHONE_STATE);
		// The log entry, label and "activar" sound run on both branches, including when only
		// permissions were requested, but not when sending failed.
		if (layoutOverlay != null) layoutOverlay.setVisibility(View.GONE);	
		hcLog.GuardarComando("Activar");
		if( lblMsg != null )	lblMsg.setText("Se envi\u00f3 comando Activar.");
		reproducirSonidoVoz("activar");
	}
	

	private void enviarSMSNativeApp(String body)
	{
		// Nothing is sent from here: ACTION_SENDTO opens the messaging app with the destination
		// and body prefilled, and the user completes the send there.
		Uri uri = Uri.parse("smsto:" + NroChip);
		Intent smsIntent = new Intent(Intent.ACTION_SENDTO, uri);
		smsIntent.putExtra("sms_body", body);
		startActivity(smsIntent);
	}
	
	public void desactivar_onclick(View v) {
		desactivar();
	}
	
	public void ayuda_onclick(View v) {
		Intent intent = new Intent(this, AyudaActivity.class);
		intent.putExtra(getString(R.string.id_equipo), String.valueOf(IdEquipo));
		startActivity(intent);
	}
	
	public void ReconocimientoVoz_onclick(View v) {
		Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
		intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "Diga su comando");
		// The recognition result returns to onActivityResult with VOICE_RECOGNITION_REQUEST_CODE.
		startActivityForResult(intent, VOICE_RECOGNITION_REQUEST_CODE);
	}
	
	public void salida1Abrir()
	{
		if (permissionCheckSend == PackageManager.PERMISSION_GRANTED && permissionCheckReceive == PackageManager.PERMISSION_GRANTED && permissionCheckState == PackageManager.PERMISSION_GRANTED)
		{
			// Output A uses "PRENDER A" to open and "APAGAR A" to close; output B uses the same
			// words with B and plays no sound.
			enviarSMSNativeApp(ClaveEquipo + "PRENDER A");
			if (layoutOverlay != null) layoutOverlay.setVisibility(View.GONE);	
			hcLog.GuardarComando("Salida1 Abrir");
			if( lblMsg != null )	lblMsg.setText("Se envi\u00f3 comando Salida 1 Abrir.");
			reproducirSonidoVoz("salida1");
		}
		else
			ActivityCompat.requestPermissions(this, new String[] {
					Manifest.permission.READ_PHONE_STATE,
					Manifest.permission.SEND_SMS,
					Manifest.permission.RECEIVE_SMS
				}, REQUEST_READ_PHONE_STATE);
		
	}
	
	public void salida1Cerrar()
	{
		if (permissionCheckSend == PackageManager.PERMISSION_GRANTED && permissionCheckReceive == PackageManager.PERMISSION_GRANTED && permissionCheckState == PackageManager.PERMISSION_GRANTED)
		{	
			enviarSMSNativeApp(ClaveEquipo + "APAGAR A");
			if (layoutOverlay != null) layoutOverlay.setVisibility(View.GONE);	
			hcLog.GuardarComando("Salida1 Cerrar");	
			if( lblMsg != null )	lblMsg.setText("Se envi\u00f3 comando Salida 1 Cerrar.");
			reproducirSonidoVoz("salida1c");
		}
		else
			ActivityCompat.requestPermissions(this, new String[] {
					Manifest.permission.READ_PHONE_STATE,
					Manifest.permission.SEND_SMS,
					Manifest.permission.RECEIVE_SMS
				}, REQUEST_READ_PHONE_STATE);
	}
	
	public void salida2Abrir()
	{
		if (permissionCheckSend == PackageManager.PERMISSION_GRANTED && permissionCheckReceive == PackageManager.PERMISSION_GRANTED && permissionCheckState == PackageManager.PERMISSION_GRANTED)
		{	
			enviarSMSNativeApp(ClaveEquipo + "PRENDER B");
			if (layoutOverlay != null) layoutOverlay.setVisibility(View.GONE);	
			hcLog.GuardarComando("Salida2 Abrir");
			if( lblMsg != null )	lblMsg.setText("Se envi\u00f3 comando Salida 2 Abrir.");
		}
		else
			ActivityCompat.requestPermissions(this, new String[] {
					Manifest.permission.READ_PHONE_STATE,
					Manifest.permission.SEND_SMS,
					Manifest.permission.RECEIVE_SMS
				}, REQUEST_READ_PHONE_STATE);
	}
	
	public void salida2Cerrar()
	{
		if (permissionCheckSend == PackageManager.PERMISSION_GRANTED && permissionCheckReceive == PackageManager.PERMISSION_GRANTED && permissionCheckState == PackageManager.PERMISSION_GRANTED)
		{	
			enviarSMSNativeApp(ClaveEquipo + "APAGAR B");
			if (layoutOverlay != null) layoutOverlay.setVisibility(View.GONE);	
			// The log text here carries a prefix that the other GuardarComando calls do not have;
			// it is stored exactly as written.
			hcLog.GuardarComando("&#9658; Salida2 Cerrar");
			if( lblMsg != null )	lblMsg.setText("Se envi\u00f3 comando Salida 2 Cerrar.");	
		}
		else
			ActivityCompat.requestPermissions(this, new String[] {
					Manifest.permission.READ_PHONE_STATE,
					Manifest.permission.SEND_SMS,
					Manifest.permission.RECEIVE_SMS
				}, REQUEST_READ_PHONE_STATE);
		
	}
	
	public void Salida1_onclick(View v)
	{	
		salida1Abrir();
	}
	
	public void Salida1c_onclick(View v)
	{		
		salida1Cerrar();
		
	}
	
	public void Salida2_onclick(View v)
	{
		salida2Abrir();
	}
	
	public void Salida2c_onclick(View v)
	{		
		salida2Cerrar();
	}
	
	
	public void activar_onclick(View v) {
		activar();
	}
			
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}
	
	@SuppressLint("NewApi")
	public void configurar_onclick(View v) {
		configurar();
	}
	
	@SuppressLint("NewApi")
	public void perimetral_onclick(View v) {
		perimetral();
	}
	
	public void configurar()
	{
		// The overlay stays visible while the configuration screen is open; onResume hides it
		// again on return.
		if (layoutOverlay != null) layoutOverlay.setVisibility(View.VISIBLE);
		startActivity(intent);
		reproducirSonidoVoz("ok");
	}
	
	public void perimetral()
	{
		if (permissionCheckSend == PackageManager.PERMISSION_GRANTED && permissionCheckReceive == PackageManager.PERMISSION_GRANTED && permissionCheckState == PackageManager.PERMISSION_GRANTED)
		{
			
			if (layoutOverlay != null) layoutOverlay.setVisibility(View.VISIBLE);	
			// 1 gives "ACP1" and 0 gives "ACTP" for the two listed models, otherwise "ACTIVARP".
			// No hcLog entry is written for this command.
			int randomNum = rand.nextInt(2);
			
			EquipoHelper equipoHelper = new EquipoHelper(this);			
			String strComando = "ACTIVARP";
			Equipo e = equipoHelper.get(IdEquipo);
			if(e!= null && e.Modelo != null)
				if(e.Modelo.equals("ACUDAH410 V3.2") || e.Modelo.equals("ACUDAH210 V1.3")) 
					if(randomNum == 1)
						strComando = "ACP1";
					else
						strComando = "ACTP";
			
			enviarSMSNativeApp(ClaveEquipo + strComando);
			if (layoutOverlay != null) layoutOverlay.setVisibility(View.GONE);	
			if( lblMsg != null )	lblMsg.setText("Se envi\u00f3 Activar Perimetral.");
			reproducirSonidoVoz("perimetral");
		}
		else
			ActivityCompat.requestPermissions(this, new String[] {
					Manifest.permission.READ_PHONE_STATE,
					Manifest.permission.SEND_SMS,
					Manifest.permission.RECEIVE_SMS
				}, REQUEST_READ_PHONE_STATE);
	}
	
	public void estado()
	{
		if (permissionCheckSend == PackageManager.PERMISSION_GRANTED && permissionCheckReceive == PackageManager.PERMISSION_GRANTED && permissionCheckState == PackageManager.PERMISSION_GRANTED)
		{
			// The overlay is shown and hidden within the same call, so it is cleared right after
			// the hand-off to the messaging app.
			if (layoutOverlay != null) layoutOverlay.setVisibility(View.VISIBLE);																	
			enviarSMSNativeApp(ClaveEquipo + "ESTADO");
			if (layoutOverlay != null) layoutOverlay.setVisibility(View.GONE);	
			if( lblMsg != null )	lblMsg.setText("Se envi\u00f3 consulta de estado.");
			reproducirSonidoVoz("estado");
		}
		else
			ActivityCompat.requestPermissions(this, new String[] {
					Manifest.permission.READ_PHONE_STATE,
					Manifest.permission.SEND_SMS,
					Manifest.permission.RECEIVE_SMS
				}, REQUEST_READ_PHONE_STATE);
	}
	
	public void estado_onclick(View v) {
		estado();
	}
		
	public void mascomandos_onclick(View v) {
		// finish closes this screen after LlamarActivity opens, so the overlay shown here is not
		// visible on return.
		if (layoutOverlay != null) layoutOverlay.setVisibility(View.VISIBLE);	
		Intent intent = new Intent(this, LlamarActivity.class);
		intent.putExtra(getString(R.string.id_equipo), String.valueOf(IdEquipo));
		startActivity(intent);
		finish();
	}

}
