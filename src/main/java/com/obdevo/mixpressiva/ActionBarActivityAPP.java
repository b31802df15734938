/*
 * Base Activity for the app's screens. On each resume it binds to VoiceCommandService, checks the
 * password gate, resolves the current equipo from intent extras, shared static state or stored
 * configuration, and paints the layout in that equipo's color. Commands go out as pre-filled SMS
 * drafts in the messaging app, addressed to the equipo's chip number. Navigation rebuilds the same
 * kind of screen for the next or previous equipo. Static fields (IdEquipo, lblMsg, the popup
 * views, ctx, isActivityVisible) are shared by every instance, so the static incomingMessage can
 * reach whichever screen resumed last. Subclasses get empty hooks for picked numbers and voice
 * commands.
 */
package com.obdevo.mixpressiva;

import Data.ColorHelper;
import Data.ConfiguracionSistemaHelper;
import Data.DispositivoHelper;
import Data.EquipoHelper;

import Entity.Color;
import Entity.ConfiguracionSistema;
import Entity.Dispositivo;
import Entity.Equipo;

import Util.HexaComLog;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.speech.RecognizerIntent;
import android.support.v4.app.ActivityCompat;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;

/**
 * activityCode is not assigned in this class, but the next and previous navigation methods switch
 * on it, so it must be set before they run. setTextFromNumber, setTextFromNumberWhatsapp and
 * enviarComandoVoz are empty here.
 */
public class ActionBarActivityAPP extends Activity implements
		Application.ActivityLifecycleCallbacks {
	
	/**
	 * Color row id of the current equipo. It is 1 whenever the default color path was taken.
	 */
	public int IdColor;
	public String Camara;
	public String Modelo;
	public String colorHex;
	public String ClaveEquipo;
	public String NroChip;
	/**
	 * Static, so an equipo chosen on one screen carries into the next screen's loadConf when that
	 * screen's intent has no id. The static reemplazarDispositivosNombre also reads it.
	 */
	public static Integer IdEquipo;
	/**
	 * Request code for the contacts permission. buscarTelContactos and buscarTelContactosWhatsapp
	 * both use it.
	 */
	private static final int REQUEST_READ_CONTACTS = 2; 
	/**
	 * PICK_CONTACT and PICK_CONTACT_WHATSAPP let onActivityResult decide which setter receives the
	 * picked number.
	 */
	private static final int PICK_CONTACT = 567;
	private static final int PICK_CONTACT_WHATSAPP = 568;
	/**
	 * Set to true only by an extra equal to "1". Nothing in this class sets it back to false.
	 */
	public boolean firstEquipo = false;
	/**
	 * While true, next, previous and menu navigation first ask for confirmation through
	 * consultarCambiosNoGuardadosZonas.
	 */
	public boolean zonasModificado = false;
	/**
	 * These three start at 0, which is the value of PackageManager.PERMISSION_GRANTED. senial and
	 * sirena compare all three against that value.
	 */
	private int permissionCheckSend = 0;
	private int permissionCheckReadContacts = 0;
	private int permissionCheckReceive = 0;
	private int permissionCheckState = 0;
	public int permissionCheckGPS = 0;
    /**
     * These popup views are static so the static incomingMessage and mostrarMensaje can reach
     * them. onResume reassigns them, so they point at the views of the screen that resumed most
     * recently, or null where that layout lacks them.
     */
    public static TextView lblMsgPopUp;
    private static View layoutOverlayGris;
    private static View layoutMensajePopUp;
    public static boolean popUpAbierto;
    
	/**
	 * Resolves the current equipo in this order: the id extra, then the static IdEquipo, then the
	 * configured default, then the first stored equipo. If no equipo exists at all, it uses
	 * default color 1 and sets IdEquipo to 0. onResume calls it on every resume, after binding and
	 * the login check.
	 */
	protected void loadConf() {
		
		intent = getIntent();
		this.hcLog = new HexaComLog(this);
	    ctx = getApplicationContext();
	    // The started service keeps running after onStop unbinds. onResume's bind has no
	    // BIND_AUTO_CREATE, so that bind only connects to a service that has already been started,
	    // as it is here.
	    Intent service1 = new Intent(this, VoiceCommandService.class);
	    startService(service1);
	    // BIND_ABOVE_CLIENT exists only from API 14; older devices get 0. On the first resume this
	    // is still 0 when bindService runs, because loadConf is called after the bind.
	    mBindFlag = Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH ? 0
                : Context.BIND_ABOVE_CLIENT; 
	    // Only the exact string "1" counts. For example, "true" or "01" leave firstEquipo false.
	    if (intent != null && intent.getStringExtra(getString(R.string.firstEquipo)) != null && intent.getStringExtra(getString(R.string.firstEquipo)).equals("1")) {
            firstEquipo = true;
        }
		if(firstEquipo) {
			loadDefaultColor();
		} 
		else
		{
			// The id travels as a string. A non-numeric value makes parseInt throw
			// NumberFormatException, and neither this method nor onResume catches it.
			if (intent != null && intent.getStringExtra(getString(R.string.id_equipo)) != null) {
                IdEquipo = Integer.parseInt(intent.getStringExtra(getString(R.string.id_equipo)));
            }
			// Only the exact string "true" clears initialLoad. Any other value leaves it as it
			// was.
			if (intent != null && intent.getStringExtra(getString(R.string.from_llamar)) != null && intent.getStringExtra(getString(R.string.from_llamar)).equals("true")) {
                initialLoad = false;
            }
			
			// 0 is what this method stores when no equipo exists, so the next load tries the
			// configured default again.
			if(IdEquipo == null || IdEquipo == 0) {
                ConfiguracionSistemaHelper confHelper = new ConfiguracionSistemaHelper(this);
                ConfiguracionSistema confSistema = confHelper.get();

                IdEquipo = confSistema.IdEquipoDefault;
            }
			EquipoHelper equipoHelper = new EquipoHelper(this);
			Equipo equipo = equipoHelper.get(IdEquipo);
			if (equipo == null && equipoHelper.count() > 0) {
				// The equipo asked for is gone, for example deleted: the first stored one is shown.
				equipo = equipoHelper.SelectAll().get(0);
				IdEquipo = equipo.IdEquipo;
			}
			// Reached only when the table holds no equipo at all.
			if (equipo == null) {
				loadDefaultColor();
				IdEquipo = 0;
			} else {
                ClaveEquipo = equipo.Clave;
                NroChip = equipo.NroChip;
                Camara = equipo.Camara;
                Modelo = equipo.Modelo;
                // lblTitleEquipo is optional in a layout. layoutParenttMain below is not
                // null-checked, so every layout using this class must contain it.
                TextView equipoNombre = (TextView) this.findViewById(R.id.lblTitleEquipo);
                if (equipoNombre != null) {
                    equipoNombre.setText(equipo.Nombre);
                }
                ColorHelper helper = new ColorHelper(this);
                Color color = helper.get(equipo.IdColor);
                IdColor = equipo.IdColor;

                View layoutParent = this.findViewById(R.id.layoutParenttMain);
                // CodigoHex is a string resource id. Its text is looked up and then parsed.
                // Color.parseColor throws IllegalArgumentException on text it cannot parse.
                layoutParent.setBackgroundColor(android.graphics.Color
                        .parseColor(getResources().getString(color.CodigoHex)));

                TextView lblMsg = (TextView) this.findViewById(R.id.lblMsg);
                if (lblMsg != null) {
                    lblMsg.setTextColor(android.graphics.Color
                            .parseColor(getResources().getString(color.CodigoHex)));
                }
            	// colorHex is set only on this branch; the first-equipo and no-equipo paths leave
            	// it unchanged. The fade animations use it as their target color.
            	colorHex = getResources().getString(color.CodigoHex);
            }
        }
	}
	
	/**
	 * Abre la aplicacion del paquete indicado o, si no esta instalada,
	 * su pagina en el market.
	 * @param packageName Nombre del paquete de la app que se va a abrir
	 */
	public void startNewActivity(String packageName) {
	    // This is null when the package has no launchable activity on this device. The method then
	    // falls back to a market details intent for the same package.
	    Intent intent = getPackageManager().getLaunchIntentForPackage(packageName);

	    if (intent == null) {
	        intent = new Intent(Intent.ACTION_VIEW);
	        intent.setData(Uri.parse("market://details?id=" + packageName));
	    }
	    
	    // Adds FLAG_ACTIVITY_NEW_TASK so the other app opens in its own task rather than on top of
	    // this screen's task.
	    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

	    startActivity(intent);
	}
	
	/**
	 * Applies color row 1 and the "Nuevo Equipo" title, used when there is no saved equipo to
	 * show. Unlike loadConf, it null-checks the color row. It does not update colorHex.
	 */
	private void loadDefaultColor()
	{
		ColorHelper helper = new ColorHelper(this);
		Color color = helper.get(1);

        View layoutParent = this.findViewById(R.id.layoutParenttMain);
        if (color != null) {
            layoutParent.setBackgroundColor(android.graphics.Color.parseColor(getResources().getString(color.CodigoHex)));
        }
		// IdColor becomes 1 even when row 1 could not be read.
		IdColor = 1;
		TextView titulo = (TextView) this.findViewById(R.id.lblTitleEquipo);
        if (titulo != null) {
            titulo.setText("Nuevo Equipo");
        }
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// mBound is set by the bind in onResume, whether or not the connection has arrived.
		if(mBound) {
			unbindService(mServiceConnection);
			mBound = false;
			// Cleared together with the unbind so no message is sent through a binder this screen
			// no longer holds.
			mServiceMessenger = null;
		}
	}
	/**
	 * The order matters: bind, fetch the popup views, check the login, load the equipo, wire the
	 * menu button, show a pending SMS popup, then recolor. Recoloring runs last so it covers
	 * everything loadConf changed.
	 */
	@Override
	public void onResume() {
		super.onResume();
		// While this flag is true, incomingMessage writes into lblMsg in place instead of
		// launching MainActivity. onPause clears it.
		isActivityVisible = true;
		
		// Any exception from binding is ignored, and mBound keeps its previous value.
		try{
		     /*
		      * Bind the activity to the service to receive communication replies
		      * from the service.
		      */
		     mBound = bindService(new Intent(this, VoiceCommandService.class), mServiceConnection,
		              mBindFlag);
		}
		
		 catch (Exception e) {
		
		}
		
        // Fetched before anything can call mostrarMensaje in this resume, because mostrarMensaje
        // dereferences these views without checks.
        lblMsgPopUp = (TextView) findViewById(R.id.lblMsgPopUp);
        layoutOverlayGris = findViewById(R.id.layoutOverlayGris);
        layoutMensajePopUp = findViewById(R.id.layoutMensajePopUp);

		// Runs before loadConf, so the password dialog appears over the screen while it loads.
		checkLoggedState();
		 
		 // Static, so incomingMessage writes into the label of the screen that resumed most
		 // recently.
		 lblMsg = (TextView) this.findViewById(R.id.lblMsg);
		 
	    	loadConf();
	        
	        ImageView btnMenu = (ImageView) this.findViewById(R.id.btnMenu);
	        if (btnMenu != null) {
	            addListener(btnMenu);
	        }

	        try {

	            // The SmsBody extra is placed by incomingMessage when no screen was visible. If
	            // the bundle exists but lacks the key, getString gives null, the equals call
	            // throws NullPointerException, and the empty catch absorbs it, so no popup is
	            // shown.
	            Bundle b = getIntent().getExtras();
	            String smsBody = "";
	            if (b != null) {
	                smsBody = b.getString("SmsBody");
	            }

	            if (!smsBody.equals("")) {
	                mostrarMensaje(smsBody);
	                // Shown once: later resumes of this screen do not pop it up again.
	                getIntent().removeExtra("SmsBody");
	            }
	        } catch (Exception e) {

	        }

	    refrescarColor();
	    }

	/**
	 * Lifecycle callback. It clears visibility only when the stopped activity is an instance of
	 * this class.
	 */
	@Override
	public void onActivityStopped(Activity activity) {
        if (activity instanceof ActionBarActivityAPP) {
            isActivityVisible = false;
        }
    }
	
    public void refrescarColor() {
        // Passing 0 means use the stored color of the current equipo.
        refrescarColor(0);
    }
    
    /**
     * Returns the name of the current equipo's device whose ID matches id, with a leading space.
     * For example, id "5" and a device 5 named "Puerta" give " Puerta". With no match the result
     * is " ", and after an exception it is "" with no space. When several devices match, the last
     * one wins because the loop never stops early.
     */
    public static String reemplazarDispositivosNombre(String id, Context context) {
		String dispositivoNombre = "";
		try {
			// busca el nombre del dispositivo del equipo actual con el ID indicado
			DispositivoHelper dispositivoHelper = new DispositivoHelper(context);
			ArrayList<Dispositivo> dispositivos = dispositivoHelper
					.getByEquipoId(IdEquipo);

			if (dispositivos != null && dispositivos.size() > 0) {
				for (int i = 0; i < dispositivos.size(); i++) {
					// IDs are compared as decimal strings, so "05" does not match ID 5.
					// incomingMessage trims the id before calling this.
					if (String.valueOf(dispositivos.get(i).ID).equals(id)) {
						dispositivoNombre = dispositivos.get(i).Nombre;
					}
				}
			}
		} catch (Exception e) {
			return dispositivoNombre;
		}

		// The leading space keeps the name apart from the text before it when incomingMessage
		// splices it in.
		dispositivoNombre = " " + dispositivoNombre;
		return dispositivoNombre;
	}
    
    /**
     * With idColor 0, the current equipo's stored color is used instead. Color ids 7 and 3 get
     * black text on the view tree; every other id, and 0 when no equipo is found, gets white. For
     * example, an equipo with IdColor 3 gives recursiveLoopChildren(parent, true).
     */
    public void refrescarColor(int idColor) {
    	ViewGroup layoutParenttMain = (ViewGroup) findViewById(R.id.layoutParenttMain);
    	
    	ImageView view = (ImageView) findViewById(R.id.imgBackgroundPattern);
    	
    	if (IdEquipo != null) {
    		EquipoHelper equipoHelper = new EquipoHelper(this);
    		Equipo equipo = equipoHelper.get(IdEquipo);
    		if (equipo != null && idColor == 0) {
            idColor = equipo.IdColor;
	    		}
    }
    	
    	if (idColor == 7 || idColor == 3) {
    		recursiveLoopChildren(layoutParenttMain, true);
    	} else {
    		
    		recursiveLoopChildren(layoutParenttMain, false);
	    	}
    }

    /**
     * Cambia el color de los diferentes componentes de la aplicacion
     * 
     * @param parent
     */
    public void recursiveLoopChildren(ViewGroup parent, boolean letraNegra) {

        // color is the foreground (text, tints, fills). colorInverso is its opposite and serves as
        // the background wherever the text sits on a fill.
        int color = letraNegra ? android.graphics.Color.BLACK : android.graphics.Color.WHITE;
        int colorInverso = letraNegra ? android.graphics.Color.WHITE : android.graphics.Color.BLACK;
        
        
        // Every ViewGroup child is only descended into, never recolored itself. Only leaf views
        // reach the branches below.
        for (int i = parent.getChildCount() - 1; i >= 0; i--) {
            final View child = parent.getChildAt(i);
            if (child != null && child instanceof ViewGroup) {
                recursiveLoopChildren((ViewGroup) child, letraNegra);
            } else {
            	if (child != null) {
                    // Views tagged lblMsg, layoutOverlayGris or popUpMsg keep their own colors.
                    // String.valueOf turns a missing tag into "null", so untagged views are not
                    // excluded.
                    if ((child instanceof TextView || child instanceof Spinner)
                            && !String.valueOf(child.getTag()).equals("lblMsg") && !String.valueOf(child.getTag()).equals("layoutOverlayGris") && !String.valueOf(child.getTag()).equals("popUpMsg")) {
                    	if (child instanceof Spinner) {
                    		Spinner spinner = (Spinner) child;
                    		spinner.setBackgroundColor(colorInverso);
                    	}
                    	try
                    	{
                    		// Only in dark-text mode does a view tagged txtSpinner also get the
                    		// light inverse background. The text color is then set again by the
                    		// line after the if.
                    		if (letraNegra && child.getTag() != null && child.getTag().equals("txtSpinner")) {
	                    		((TextView)child).setBackgroundColor(colorInverso);
	                    		((TextView)child).setTextColor(color);
                    		}
                        ((TextView) child).setTextColor(color);
                    	}
                    	 catch (Exception e) {
                    		 	e.printStackTrace();
                             
                         }
                    }

                    else if (child instanceof View
                            && !(child instanceof ImageView) && !(child instanceof RelativeLayout)
                            && !(child instanceof LinearLayout) && !String.valueOf(child.getTag()).equals("popUpMsg") && !String.valueOf(child.getTag()).equals("layoutOverlayGris")) {
                        // A plain leaf View is filled with the foreground color, not given text
                        // color.
                        child.setBackgroundColor(color);
                    } else if (child instanceof ImageView && !String.valueOf(child.getTag()).equals("imgBackgroundPattern")) {

                        if (((ImageView) child).getDrawable() != null) {
                            ((ImageView) child).getDrawable().setColorFilter(color,
                                    PorterDuff.Mode.MULTIPLY);
                        }
                    }
                }

            }
        }
        
        // This runs at the end of every recursive call as well as the top one, setting the same
        // values each time. lblMsg always gets the inverse scheme: a foreground-colored fill with
        // opposite text.
        TextView lblMsg = (TextView) this.findViewById(R.id.lblMsg);
        if (lblMsg != null) {
            lblMsg.setBackgroundColor(color);
            lblMsg.setTextColor(colorInverso);
        }
    }
    /**
     * True while the password dialog is up. checkLoggedState checks it so a second dialog is not
     * opened on the next resume.
     */
    public boolean ingresarPass;
    
    public void abrirContactos_onclick(View v) {
		buscarTelContactos();
    }
    
    public void abrirContactosWhatsapp_onclick(View v) {

        buscarTelContactosWhatsapp();

    }    
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {	 
        // Voice results arrive as candidate phrases. The first known phrase becomes a numeric
        // command code, which enviarComandoVoz receives along with every candidate phrase.
        if (requestCode == VOICE_RECOGNITION_REQUEST_CODE && resultCode == RESULT_OK) {
        	ArrayList<String> matches = data
				    .getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
	        // The recognizer lists its results best first, so the first known phrase wins. For
	        // ["activar", "estado"] the result is 2; with no known phrase it stays 0. "continue"
	        // and "break" both just move on to the next result.
	        int comandoSeleccionado = 0;
	        //verificar comandos recibidos
	    	for (int i = 0; i < matches.size() && comandoSeleccionado == 0; i++) {
	    		String reply = matches.get(i).toLowerCase();
	    		switch (reply) {
				case "activar":
					comandoSeleccionado = 2;
					continue;
				case "estado":
					comandoSeleccionado = 3;
					continue;
				case "configurar":
					comandoSeleccionado = 4;
					continue;
				case "desactivar":
					comandoSeleccionado = 1;
					continue;
				case "señal":
					comandoSeleccionado = 10;
					continue;
				case "zona":
					comandoSeleccionado = 11;
					continue;
				// "sirena" and "disparar" both map to 12.
				case "sirena":
					comandoSeleccionado = 12;
					continue;
				// Digit and word forms, and both spellings cerrar and serrar, map to the same
				// code. For example, "salida uno serrar" and "salida 1 cerrar" both give 6.
				case "salida 1 abrir":
					comandoSeleccionado = 5;
					continue;
				case "salida uno abrir":
					comandoSeleccionado = 5;
					continue;
				case "salida uno cerrar":
					comandoSeleccionado = 6;
					continue;
				case "salida 1 cerrar":
					comandoSeleccionado = 6;
					continue;
				case "salida 1 serrar":
					comandoSeleccionado = 6;
					continue;
				case "salida uno serrar":
					comandoSeleccionado = 6;
					continue;
				case "salida dos abrir":
					comandoSeleccionado = 7;
					continue;
				case "salida 2 abrir":
					comandoSeleccionado = 7;
					continue;
				case "salida 2 cerrar":
					comandoSeleccionado = 8;
					continue;
				case "salida dos cerrar":
					comandoSeleccionado = 8;
					continue;
				case "salida 2 serrar":
					comandoSeleccionado = 8;
					continue;
				case "salida dos serrar":
					comandoSeleccionado = 8;
					continue;
				case "activar perimetral":
					comandoSeleccionado = 9;
					continue;
				case "disparar":
					comandoSeleccionado = 12;
					continue;
				default:
					break;
					
			}
	   
	    	}
	    		
	    	// Called even when nothing matched, in which case the code is 0. It is empty in this
	    	// class.
	    	enviarComandoVoz(comandoSeleccionado, matches);
	    	
        }
        else if (requestCode == PICK_CONTACT) {
        	if (resultCode == RESULT_OK) {
        		 Uri contactData = data.getData();
        		 // A managed cursor's lifecycle is handled by the activity, so this cursor is not
        		 // closed here, unlike the phones cursor below.
        		 Cursor c =  managedQuery(contactData, null, null, null, null);
        	      if (c.moveToFirst()) {
        	         String id =c.getString(c.getColumnIndexOrThrow(ContactsContract.Contacts._ID));        	         
        	         String hasPhone =c.getString(c.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));

        	         // The contacts provider reports "1" in HAS_PHONE_NUMBER when the contact has
        	         // at least one number. Otherwise nothing is set.
        	         if (hasPhone.equalsIgnoreCase("1")) {
        	            // Only the first number of the contact is used.
        	            Cursor phones = getContentResolver().query( ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,ContactsContract.CommonDataKinds.Phone.CONTACT_ID +" = " + id, null, null);
        	            phones.moveToFirst();
        	            String cNumber = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
        	            phones.close();
        	            // The number is passed on as stored in the contact, with no reformatting.
        	            setTextFromNumber(cNumber);
        	         }
        	      }
        	}
        	
        	
        }else if (requestCode == PICK_CONTACT_WHATSAPP) {
        	if (resultCode == RESULT_OK) {
        		 // Same flow as PICK_CONTACT. Only the receiving setter differs.
        		 Uri contactData = data.getData();
        		 Cursor c =  managedQuery(contactData, null, null, null, null);
        	      if (c.moveToFirst()) {
        	         String id =c.getString(c.getColumnIndexOrThrow(ContactsContract.Contacts._ID));        	         
        	         String hasPhone =c.getString(c.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));

        	         if (hasPhone.equalsIgnoreCase("1")) {
        	            Cursor phones = getContentResolver().query( ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,ContactsContract.CommonDataKinds.Phone.CONTACT_ID +" = " + id, null, null);
        	            phones.moveToFirst();
        	            String cNumber = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
        	            phones.close();
        	            // Like above, only the contact's first number is passed on.
        	            setTextFromNumberWhatsapp(cNumber);
        	         }
        	      }
        	}
        	
        	
        }
    }
    
    
	/**
	 * Empty in this class. onActivityResult passes the first number of a contact picked with
	 * PICK_CONTACT here.
	 */
	public void setTextFromNumber(String numero) {

	}

    /**
     * Empty in this class. It receives the first number of a contact picked with
     * PICK_CONTACT_WHATSAPP.
     */
    public void setTextFromNumberWhatsapp(String numero) {

    }

	/**
	 * Empty in this class. It receives the command code from the voice switch (0 when nothing
	 * matched) and every recognized phrase.
	 */
	public void enviarComandoVoz(final int comandoSeleccionado, final ArrayList<String> mensaje) {
	}
	
	public void buscarTelContactos() {

        // Without READ_CONTACTS the permission is asked for. The request does not open the picker;
        // the user has to tap again after granting.
        permissionCheckReadContacts = ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS);
        if (permissionCheckReadContacts != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.READ_CONTACTS}, REQUEST_READ_CONTACTS);
    	} else {
    		Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
    	    startActivityForResult(intent, PICK_CONTACT);
    	}
    }
    
    /**
     * Same permission gate as buscarTelContactos, but the result comes back under
     * PICK_CONTACT_WHATSAPP.
     */
    public void buscarTelContactosWhatsapp() {

        permissionCheckReadContacts = ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS);
        if (permissionCheckReadContacts != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.READ_CONTACTS}, REQUEST_READ_CONTACTS);
    	} else {
    		Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
    	    startActivityForResult(intent, PICK_CONTACT_WHATSAPP);
    	}
    }
    
    /**
     * The logged-in flag lives in the application-wide state manager, so one successful login
     * covers every screen for the life of the process. An empty stored ClaveIngreso means no
     * password is configured, and the user is marked logged in without a dialog.
     */
    private  void checkLoggedState() {
	    // The application context must be an SMSTechnoAplication; otherwise this cast throws
	    // ClassCastException.
	    AppStateManager stateManager = ((SMSTechnoAplication) this.getApplicationContext()).getStateManager();
	    boolean isLogged = stateManager.isLoggedIn;

	     if(!isLogged) {
	    	 
	    	 ConfiguracionSistemaHelper csh = new ConfiguracionSistemaHelper(this);
	    	 ConfiguracionSistema cs = csh.get();

	    	 if(!cs.ClaveIngreso.equals("")) {
	    		 // ingresarPass is set while this screen shows the dialog, so it is not stacked.
	    		 if(!ingresarPass) {
	    			 showLogInMsg();
	    		 }
	    		 
	    	 }else {
	    		 stateManager.isLoggedIn = true;
	    	 }
	    }
    }
    
    /**
     * Sends the command text prefixed by the equipo key twice. For example, key "1234" gives
     * "12341234" followed by the command. The text is handed to the messaging app via
     * enviarSMSNativeApp; the label, overlay and optional sound follow.
     */
    public void senial() {
    	 if (permissionCheckSend == PackageManager.PERMISSION_GRANTED && permissionCheckReceive == PackageManager.PERMISSION_GRANTED && permissionCheckState == PackageManager.PERMISSION_GRANTED) {
    		 if (layoutOverlay != null) {
    			 layoutOverlay.setVisibility(View.VISIBLE);
	    	  }
    		 enviarSMSNativeApp(ClaveEquipo + "" + ClaveEquipo + "" + "AT+CSQ");
	    	 if (lblMsg != null) {
	    		 lblMsg.setText("Consultando nivel de señal.");
	    	 }
	    	
	    	 if (layoutOverlay != null) {
	    		 layoutOverlay.setVisibility(View.GONE);
	    	 }
	    	 
	    	 reproducirSonidoVoz("consultando_senial");
    		
    	 } else {
    		 // All three permissions are requested at once under REQUEST_READ_PHONE_STATE. This
    		 // call sends nothing; the user has to trigger the command again.
    		 ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.READ_PHONE_STATE, Manifest.permission.SEND_SMS, Manifest.permission.RECEIVE_SMS}, REQUEST_READ_PHONE_STATE);
			 
    	 }
    }

    /**
     * Opens the messaging app's compose screen addressed to NroChip with the body pre-filled. The
     * message goes out only if the user sends it there.
     */
    private void enviarSMSNativeApp(String body) {
		
		Uri sms_uri = Uri.parse("smsto:" + NroChip);
	    Intent sms_intent = new Intent(Intent.ACTION_SENDTO, sms_uri);
	    sms_intent.putExtra("sms_body", body);
		startActivity(sms_intent);
		
	}

	/**
	 * Same sequence as senial, with a different command suffix and sound asset.
	 */
	public void sirena() {
   	 if (permissionCheckSend == PackageManager.PERMISSION_GRANTED && permissionCheckReceive == PackageManager.PERMISSION_GRANTED && permissionCheckState == PackageManager.PERMISSION_GRANTED) {
   		 if (layoutOverlay != null) {
   			 layoutOverlay.setVisibility(View.VISIBLE);
	    	 }
   			enviarSMSNativeApp(ClaveEquipo + "" + ClaveEquipo + "" + "DISPARAR");
	    	 if (lblMsg != null) {
	    		 lblMsg.setText("Se envió mensaje de sirena.");
	    	 }
	    	
	    	 if (layoutOverlay != null) {
	    		 layoutOverlay.setVisibility(View.GONE);
	    	 }
	    	 
	    	 reproducirSonidoVoz("sirena");
   		
   	 } else {
   		 ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.READ_PHONE_STATE, Manifest.permission.SEND_SMS, Manifest.permission.RECEIVE_SMS}, REQUEST_READ_PHONE_STATE);
			 
   	 }
   }

    /**
     * Shows a non-cancelable password dialog. A wrong entry clears the field and keeps the dialog
     * open; the right one marks the app logged in and dismisses it.
     */
    private void showLogInMsg() {
    
    	final EditText input = new EditText(this);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
			    LinearLayout.LayoutParams.MATCH_PARENT,
			    LinearLayout.LayoutParams.MATCH_PARENT);
			input.setLayoutParams(lp);
			// The password variation masks the typed characters, and TYPE_CLASS_TEXT is needed
			// alongside it for that variation to apply.
			input.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
	    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
	    	
	    	ingresarPass = true;
	    builder.setTitle("")
	    	.setMessage("Ingrese la contraseña para continuar.")
	    	.setIcon(android.R.drawable.ic_dialog_alert)
	    	.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
			
			public void onClick(DialogInterface dialog, int which) {
				
			}
		});
	    
	    // The back key cannot close it, so the only way past is the correct password.
	    builder.setCancelable(false);
	    final AlertDialog alert = builder.create();
	    alert.setView(input);
	    
	    // The positive button only exists once the dialog is shown, so its listener is replaced
	    // here. Replacing it stops the dialog from dismissing itself on every press, which lets a
	    // wrong password keep it open.
	    alert.setOnShowListener(new DialogInterface.OnShowListener() {
			
			public void onShow(DialogInterface dialog) {
				
				final Button b = alert.getButton(DialogInterface.BUTTON_POSITIVE);
	            b.setOnClickListener(new View.OnClickListener() {
	                @Override
	                public void onClick(View view) {
	                	String password = input.getText().toString();
	                	ConfiguracionSistemaHelper csh = new ConfiguracionSistemaHelper(ActionBarActivityAPP.this);
	        	    	ConfiguracionSistema cs = csh.get();
	        	    	
	        	    	// The stored password is read again on each press, so it reflects the
	        	    	// current configuration.
	        	    	if(cs.ClaveIngreso.equals(password)) {
	        	    		Toast.makeText(ActionBarActivityAPP.this.getApplicationContext(), "Ha ingresado correctamente.", Toast.LENGTH_SHORT).show();
	        	    		
	        	    		AppStateManager stateManager = ((SMSTechnoAplication) ActionBarActivityAPP.this.getApplicationContext()).getStateManager();
	        	    		stateManager.isLoggedIn = true;
	        	    		
	        	    		ingresarPass = false;
	        	    		alert.dismiss();
	        	    	}else {
	        	    		Toast.makeText(ActionBarActivityAPP.this.getApplicationContext(), "Contraseña incorrecta.", Toast.LENGTH_LONG).show();
	        	    		alert.show();
	        	    		input.setText("");
	        	    	}
	                }
	        });
			}
	    });
	    
	    
	    alert.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			public void onCancel(DialogInterface dialog) {
			}
		});
		
	    alert.show();
    }
    
    /**
     * Opens the same kind of screen for the next equipo and finishes this one. It refuses when no
     * equipo is set and defers to the unsaved-zones dialog when zonas changed.
     */
    public void next_equipo_onclick(View v) {
    	if(IdEquipo == null) {
    		Toast.makeText(getApplicationContext(), "Debe configurar un equipo.", Toast.LENGTH_SHORT).show();
    		return;
    	}
    	
    	if(zonasModificado) {
    		consultarCambiosNoGuardadosZonas("next_equipo_onclick", v);
            return;
    	}
    	
        Intent intent = null;
        // Precondition: activityCode must be one of the five listed values. With any other value,
        // intent stays null and the putExtra below throws NullPointerException.
        switch (activityCode) {
            case MAIN: {
                intent = new Intent(this, MainActivity.class);
                break;
            }
            case MENU1: {
                intent = new Intent(this, MenuEquipo1Activity.class);
                break;
            }
            case MENU2: {
                intent = new Intent(this, ConfEquipo2Activity.class);
                break;
            }
            case CONF: {
                intent = new Intent(this, ConfigurarEquipoActivity.class);
                break;
            }
            case LLAMAR: {

                intent = new Intent(this, LlamarActivity.class);
                break;
            }
            default: {
                break;
            }
        }
        EquipoHelper helper = new EquipoHelper(this);
        // The next id comes from EquipoHelper. It is passed as a string because loadConf parses a
        // string extra.
        int nextId = helper.getNextId(IdEquipo);

        intent.putExtra(getString(R.string.id_equipo), String.valueOf(nextId));
        startActivity(intent);
        // Finishing keeps repeated stepping through equipos from stacking screens.
        finish();
    }
    
    /**
     * Unlike next and previous, it keeps this screen on the back stack and always opens the equipo
     * menu.
     */
    public void menu_onclick(View v) {
    	
    	if(IdEquipo == null) {
    		Toast.makeText(getApplicationContext(), "Debe configurar un equipo.", Toast.LENGTH_SHORT).show();
    		return;
    	}
    	
    	if(zonasModificado) {
    		consultarCambiosNoGuardadosZonas("menu_onclick", v);
            return;
    	}
    	
        Intent intent = new Intent(this, MenuEquipo1Activity.class);

        intent.putExtra(getString(R.string.id_equipo), String.valueOf(IdEquipo));
        startActivity(intent);
    }
    
    /**
     * Returns true when there is nothing to confirm. Otherwise it shows the dialog and returns
     * false at once. Continuar re-invokes the caller named by the string, which now passes its own
     * check.
     */
    public boolean consultarCambiosNoGuardadosZonas(final String caller, final View v) {
    	
    	if(zonasModificado) {
    		new AlertDialog.Builder(this)
            .setIcon(android.R.drawable.ic_dialog_alert)
            .setTitle("Cambios no guardados")
            .setMessage("Realizó cambios en la configuración de zonas, si continua se perderán")
            .setPositiveButton("Continuar", new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                	// Cleared before the re-dispatch; otherwise the re-invoked method would open
                	// this dialog again. An unrecognized caller name only clears the flag.
                	zonasModificado = false;
                      switch (caller) {
					case "next_equipo_onclick":  
						next_equipo_onclick(v);
						break;
					case "menu_onclick":
						menu_onclick(v);
						break;
					case "prev_equipo_onclick":
						prev_equipo_onclick(v);
						break;
					case "back":
						onBackPressed();
						break;
					}
                }

            })
            .setNegativeButton("Cancelar", null)
            .show();
    		return false;
    	} else {

		return true;
    	}

    }


    /**
     * Mirror of next_equipo_onclick, using getprevId and the same activityCode precondition.
     */
    public void prev_equipo_onclick(View v) {
    	if(IdEquipo == null) {
    		Toast.makeText(getApplicationContext(), "Debe configurar un equipo.", Toast.LENGTH_SHORT).show();
    		return;
    	}
    	
    	if(zonasModificado) {
    		consultarCambiosNoGuardadosZonas("prev_equipo_onclick", v);
            return;
    	}
    	
        Intent intent = null;
        switch (activityCode) {
            case MAIN: {
                intent = new Intent(this, MainActivity.class);
                break;
            }
            case MENU1: {
                intent = new Intent(this, MenuEquipo1Activity.class);
                break;
            }
            case MENU2: {
                intent = new Intent(this, ConfEquipo2Activity.class);
                break;
            }
            case CONF: {
                intent = new Intent(this, ConfigurarEquipoActivity.class);
                break;
            }
            case LLAMAR: {

                intent = new Intent(this, LlamarActivity.class);
                break;
            }
            default: {
                break;
            }
        }
        EquipoHelper helper = new EquipoHelper(this);
        int prevId = helper.getprevId(IdEquipo);

        intent.putExtra(getString(R.string.id_equipo), String.valueOf(prevId));
        startActivity(intent);
        finish();
    }

    /**
     * Shared by every touch listener on this screen. It records whether the current press has
     * stayed inside its button.
     */
    public boolean btnActive;
    /**
     * Shown when a press is released inside its button; null-checked before each use.
     */
    public View layoutOverlay;

    /**
     * Tints the button while pressed and shows layoutOverlay when the press ends inside it. It
     * returns false so the view's normal click handling still runs.
     */
    public void addListener(ImageView btnConfigurar) {
        btnConfigurar.setOnTouchListener(new View.OnTouchListener() {
            private Rect rect;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // The bounds are in parent coordinates, while event coordinates are relative
                    // to the view, hence the getLeft and getTop offsets below. For example, left
                    // 100 plus x 20 gives 120, which is inside [100, right).
                    rect = new Rect(v.getLeft(), v.getTop(), v.getRight(),
                            v.getBottom());

                    ImageView image = (ImageView) v;
                    image.setColorFilter(0x99000000);
                    image.setBackgroundColor(0x33000000);
                    btnActive = true;

            } else if (event.getAction() == MotionEvent.ACTION_UP) {

            	if (rect.contains(v.getLeft() + (int) event.getX(), v.getTop() + (int) event.getY())) {
                        v.setVisibility(View.VISIBLE);
                        if (layoutOverlay != null && btnActive) {
                            layoutOverlay.setVisibility(View.VISIBLE);
                        }
                    }

                    ImageView image = (ImageView) v;
                    image.setColorFilter(null);
                    image.setBackgroundColor(android.graphics.Color.TRANSPARENT);

                }
                // Sliding outside clears btnActive, so a later release shows no overlay, and the
                // tint is removed immediately.
                if (event.getAction() == MotionEvent.ACTION_MOVE
                        && !rect.contains(v.getLeft() + (int) event.getX(), v.getTop() + (int) event.getY())) {
                	  btnActive = false;
                    ImageView image = (ImageView) v;
                    image.setColorFilter(null);
                    image.setBackgroundColor(android.graphics.Color.TRANSPARENT);

                }

                return false;
            }

        });
    }

    /**
     * Same press tracking as the ImageView version. On release or slide-out the text returns to
     * white, not to its earlier color, and bChange decides whether the background is tinted too.
     */
    public void addListener(TextView btnConfigurar, final boolean bChange) {
        btnConfigurar.setOnTouchListener(new View.OnTouchListener() {
            private Rect rect;

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    rect = new Rect(v.getLeft(), v.getTop(), v.getRight(),
                            v.getBottom());

                    TextView texto = (TextView) v;
                    texto.setTextColor(0x99000000);
                    if(bChange) {
                    	texto.setBackgroundColor(0x33000000);
                    }
                    btnActive = true;
                } else if (event.getAction() == MotionEvent.ACTION_UP) {


                    if (rect.contains(v.getLeft() + (int) event.getX(),
                            v.getTop() + (int) event.getY())) {
                        v.setVisibility(View.VISIBLE);
                        if (layoutOverlay != null && btnActive) {
                            layoutOverlay.setVisibility(View.VISIBLE);
                        }
                    }

                    TextView texto = (TextView) v;
                    texto.setTextColor(android.graphics.Color.WHITE);
                    if(bChange) {
                    	texto.setBackgroundColor(android.graphics.Color.TRANSPARENT);
                    }

                }
                if (event.getAction() == MotionEvent.ACTION_MOVE
                        && !rect.contains(v.getLeft() + (int) event.getX(), v.getTop() + (int) event.getY())) {
                	btnActive = false;
                	TextView texto = (TextView) v;
                    texto.setTextColor(android.graphics.Color.WHITE);
                    if(bChange) {
                    	texto.setBackgroundColor(android.graphics.Color.TRANSPARENT);
                    }

                }
                return false;
            }
        });
    }
    

    
    @SuppressLint("NewApi")
	public void imgFadeRotacion(int timeOffset, int imgId, String tipoRotacion) {
	    // ObjectAnimator needs API 11; on older devices the method does nothing.
	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
	        final float from[] = new float[3], to[] = new float[3];

	        final ImageView v = (ImageView) findViewById(imgId);

	        android.graphics.Color.colorToHSV(
	                    android.graphics.Color.parseColor("#FFFFFFFF"), from);
	        android.graphics.Color.colorToHSV(
	                    android.graphics.Color.parseColor(colorHex), to);
	        
	        ObjectAnimator anim = ObjectAnimator.ofFloat(v, tipoRotacion,
	                0.0f, 180.0f);
	        anim.setDuration(850);
	        
	        v.setScaleType(ImageView.ScaleType.MATRIX);



	        final float hsv[] = new float[3];
	        final float hsvBn[] = new float[3];

	        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

	            @Override
	            public void onAnimationUpdate(ValueAnimator animation) {
	                // The hue is always the target's. Only saturation and value move, and white
	                // has saturation 0 and value 1, so at fraction 0 the filter is white whatever
	                // the hue. For a target with s 1 and v 0.6 at fraction 0.25, the filter is s
	                // 0.25, v 0.9 and the background s 0.75, v 0.7.
	                hsv[0] = to[0];
	                hsv[1] = from[1]
	                        + (to[1] - from[1])
	                        * animation.getAnimatedFraction();
	                hsv[2] = from[2]
	                        + (to[2] - from[2])
	                        * animation.getAnimatedFraction();

	                hsvBn[0] = to[0];
	                hsvBn[1] = to[1]
	                        + (from[1] - to[1])
	                        * animation.getAnimatedFraction();
	                hsvBn[2] = to[2]
	                        + (from[2] - to[2])
	                        * animation.getAnimatedFraction();

	                v.setColorFilter(android.graphics.Color.HSVToColor(hsv));
	                v.setBackgroundColor(android.graphics.Color
	                        .HSVToColor(hsvBn));
	            }
	        });
	        // One repeat in REVERSE mode plays the run forward and then back, ending on a white
	        // filter and a target-colored background.
	        anim.setRepeatCount(1);
	        anim.setRepeatMode(ValueAnimator.REVERSE);
	        anim.setStartDelay(timeOffset);
	        anim.start();
	    }
	    
	}
    
    @SuppressLint("NewApi")
   	public void imgFade(int timeOffset, int imgId, int lblId) {
   	    final float from[] = new float[3], to[] = new float[3];

   	    final ImageView v = (ImageView) findViewById(imgId);
   	    final TextView tv = (TextView) findViewById(lblId);

   	    android.graphics.Color.colorToHSV(
   	                android.graphics.Color.parseColor("#FFFFFFFF"), from);
   	    android.graphics.Color.colorToHSV(
   	                android.graphics.Color.parseColor(colorHex), to);
   	    ValueAnimator anim = ValueAnimator.ofFloat(0f, 1f);
   	    anim.setDuration(550);

   	    final float hsv[] = new float[3];
   	    final float hsvBn[] = new float[3];

   	    anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

   	        @Override
   	        public void onAnimationUpdate(ValueAnimator animation) {
   	            hsv[0] = to[0];
   	            hsv[1] = from[1]
   	                    + (to[1] - from[1])
   	                    * animation.getAnimatedFraction();
   	            hsv[2] = from[2]
   	                    + (to[2] - from[2])
   	                    * animation.getAnimatedFraction();

   	            hsvBn[0] = to[0];
   	            hsvBn[1] = to[1]
   	                    + (from[1] - to[1])
   	                    * animation.getAnimatedFraction();
   	            hsvBn[2] = to[2]
   	                    + (from[2] - to[2])
   	                    * animation.getAnimatedFraction();

   	            v.setColorFilter(android.graphics.Color.HSVToColor(hsv));
   	            tv.setTextColor(android.graphics.Color.HSVToColor(hsv));
   	            v.setBackgroundColor(android.graphics.Color
   	                    .HSVToColor(hsvBn));
   	        }
   	    });
   	    anim.setRepeatCount(1);
   	    anim.setRepeatMode(ValueAnimator.REVERSE);
   	    anim.setStartDelay(timeOffset);
   	    anim.start();
   	    
   	}
   	
   	@SuppressLint("NewApi")
   	public void imgRotacion(int timeOffset, int imgId, String tipoRotacion) {
   		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
   		    final ImageView v = (ImageView) findViewById(imgId);
   		    ObjectAnimator an = ObjectAnimator.ofFloat(v, tipoRotacion, 0.0f,
   		            360f);
   		    an.setDuration(1000);
   		    an.setRepeatCount(0);
   		    an.setRepeatMode(ValueAnimator.REVERSE);
   		    an.setStartDelay(timeOffset);
   		    an.setInterpolator(new AccelerateDecelerateInterpolator());
   		    an.start();
   		}
   		
   	}
   	
   	@SuppressLint("NewApi")
   	public void imgFade(int timeOffset, int imgId) {
   	    final float from[] = new float[3], to[] = new float[3];

   	    final ImageView v = (ImageView) findViewById(imgId);

   	    android.graphics.Color.colorToHSV(
   	                android.graphics.Color.parseColor("#FFFFFFFF"), from);
   	    android.graphics.Color.colorToHSV(
   	                android.graphics.Color.parseColor(colorHex), to);
   	    ValueAnimator anim = ValueAnimator.ofFloat(0f, 1f);
   	    anim.setDuration(550);

   	    final float hsv[] = new float[3];
   	    final float hsvBn[] = new float[3];

   	    anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

   	        @Override
   	        public void onAnimationUpdate(ValueAnimator animation) {
   	            hsv[0] = to[0];
   	            hsv[1] = from[1]
   	                    + (to[1] - from[1])
   	                    * animation.getAnimatedFraction();
   	            hsv[2] = from[2]
   	                    + (to[2] - from[2])
   	                    * animation.getAnimatedFraction();

   	            hsvBn[0] = to[0];
   	            hsvBn[1] = to[1]
   	                    + (from[1] - to[1])
   	                    * animation.getAnimatedFraction();
   	            hsvBn[2] = to[2]
   	                    + (from[2] - to[2])
   	                    * animation.getAnimatedFraction();

   	            v.setColorFilter(android.graphics.Color.HSVToColor(hsv));
   	            v.setBackgroundColor(android.graphics.Color
   	                    .HSVToColor(hsvBn));
   	        }
   	    });
   	    anim.setRepeatCount(1);
   	    anim.setRepeatMode(ValueAnimator.REVERSE);
   	    anim.setStartDelay(timeOffset);
   	    anim.start();
   	   
   	}
   	
   	/**
   	 * Created anew in each loadConf.
   	 */
   	public HexaComLog hcLog;
    /**
     * The launch intent, cached by loadConf. The navigation methods use their own local intents
     * instead.
     */
    public Intent intent;

    public ActivityCode activityCode;
    /**
     * Static: true from an instance's onResume until its onPause. incomingMessage uses it to
     * decide between updating in place and launching MainActivity.
     */
    public static boolean isActivityVisible = false;
    /**
     * The application context, set in loadConf. It outlives individual screens, which lets the
     * static incomingMessage and mostrarMensaje use it. It must have been set before either runs.
     */
    private static Context ctx;
    public static TextView lblMsg;
    public boolean initialLoad;
    public boolean backgroundAnim1Running;
    
    /**
     * 0 until the first loadConf assigns it.
     */
    private int mBindFlag;
    private Messenger mServiceMessenger;
    private boolean mBound;
    /**
     * On connect it immediately tells the service to start listening.
     */
    private ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Asks the service to start listening as soon as the connection is made.
            mServiceMessenger = new Messenger(service);
            Message msg = new Message();
            msg.what = VoiceCommandService.MSG_RECOGNIZER_START_LISTENING;
            try {
                mServiceMessenger.send(msg);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // mBound is left as it is, so onStop still calls unbindService for this connection.
            mServiceMessenger = null;
        }
    };
    
    public String vistaactual = "";
    
    /**
     * Request code for the three-permission request in senial and sirena.
     */
    public static final int REQUEST_READ_PHONE_STATE = 1;
    /**
     * onActivityResult compares against this code to recognize voice results.
     */
    public static final int VOICE_RECOGNITION_REQUEST_CODE = 1234;
    
    /**
     * Static entry point for incoming text. An "ID:" tail is replaced by the device name: "Alarma
     * ID: 5" has tail " 5", which becomes " Puerta", giving "Alarma ID: Puerta" and then, after
     * "ID:" is removed, "Alarma  Puerta".
     */
    public static void incomingMessage(String msg, Context context) {
    	if (msg.indexOf("ID:") != -1) {
    		String dispositivoId = msg.split("ID:")[1].trim();  
    		msg = msg.replace(msg.split("ID:")[1],reemplazarDispositivosNombre(dispositivoId, context)).replace("ID:", "");
    	}

        // Nothing happens until some screen has resumed and set lblMsgPopUp. If no screen is
        // visible, MainActivity is brought forward carrying SmsBody for its onResume to pop up;
        // otherwise the text goes straight into lblMsg.
        if (lblMsgPopUp != null) {
            if (!isActivityVisible) {

                Intent intent = getIntent(ctx, MainActivity.class);
                Bundle b = new Bundle();
                b.putString("SmsBody", msg);
                intent.putExtras(b);
                ctx.startActivity(intent);

                return;
            } else {
                if (lblMsg != null) {
                    lblMsg.setText(msg);
                }
            }
        }
    }
    /**
     * Plays the asset named after the command with ".wav" appended, but only when the
     * configuration enables sounds. A missing asset ends in a printed IOException and no sound.
     */
    public void reproducirSonidoVoz(String nombreComando) {
        ConfiguracionSistemaHelper csh = new ConfiguracionSistemaHelper(this);
       	 ConfiguracionSistema cs = csh.get();
           if(cs.ReproducirSonido) {
           	try {
           	    AssetFileDescriptor afd = this.getAssets().openFd(nombreComando + ".wav");
           	    MediaPlayer mediaPlayer = new MediaPlayer();
           	    // The player is released once the sound has played.
           	    mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
           	        public void onCompletion(MediaPlayer mp) {
           	            mp.release();
           	        }
           	    });
           	    mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
           	    afd.close();
           	    // prepare is synchronous, so it blocks the calling thread until the player is
           	    // ready.
           	    mediaPlayer.prepare();
           	    mediaPlayer.start();
           	}
           	catch (IOException e) {
           	    e.printStackTrace();
           	}
           }
    }
    private static Intent getIntent(Context context, final Class<?> cls) {
		Intent intent = new Intent(context, cls);
		// Brings an existing MainActivity to the front instead of stacking a new copy. It is started
		// from the application context, which needs a new-task flag.
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}
    
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }
    
    /**
     * Paired with onResume, so isActivityVisible is true only while a screen of this class is in
     * the foreground.
     */
    @Override
    protected void onPause() {
        super.onPause();
        isActivityVisible = false;
    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (activity instanceof ActionBarActivityAPP) {
            isActivityVisible = false;
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {


    }
    
    @Override
    public void onActivityResumed(Activity activity) {

    }
    
    /**
     * Shows the gray overlay and the popup with the text, fading the popup in. Nothing in this
     * class hides them or clears popUpAbierto. All three views must already be set by onResume, or
     * a NullPointerException follows.
     */
    private static void mostrarMensaje(String msg) {
        layoutOverlayGris.setVisibility(View.VISIBLE);
        layoutMensajePopUp.setVisibility(View.VISIBLE);
        lblMsgPopUp.setText(msg);
        popUpAbierto = true;
        Animation fadeInAnimation = AnimationUtils.loadAnimation(ctx, R.anim.fade_in_anim);
        layoutMensajePopUp.startAnimation(fadeInAnimation);
    }
}
