/*
 * Drives a settings screen with five collapsible sections: a list of equipment read from the
 * database, a log view, a password form, a sound-playback option and a policies section. Each
 * section has a RelativeLayout, an arrow ImageView and a visibility flag. The expand handlers fade
 * a section in and set its flag, while the fadeOut methods fade it out, hide it with GONE and
 * reset its arrow. onResume reloads and sizes the list, looks up the section views and collapses
 * every section, so the layout and arrow fields the handlers use are only set once onResume has
 * run. Password and sound changes are written back through ConfiguracionSistemaHelper, and
 * choosing an equipment row or the new button opens ConfEquipo2Activity with an id extra.
 */
package com.obdevo.mixpressiva;

import Data.ColorHelper;
import Data.ConfiguracionSistemaHelper;
import Data.EquipoHelper;
import Data.LogHelper;

import Entity.ConfiguracionSistema;
import Entity.Equipo;
import Entity.Log;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

public class MenuEquipo1Activity extends ActionBarActivityAPP
{
	/**
	 * Assigned again by cargarLista on every onResume, then resized by
	 * setListViewHeightBasedOnChildren so it shows all rows.
	 */
	private ListView list;
	private yourAdapter adapter;
	/**
	 * Row strings rebuilt from scratch by cargarLista; the adapter receives an array copy of them,
	 * not this list.
	 */
	private ArrayList<String> arrayList;
	private Button btn;
	private EditText editTxt;
	private RelativeLayout layoutLog;
	private RelativeLayout layoutPoliticas;
	private RelativeLayout layoutContrasenia;
	private RelativeLayout layoutOtros;
	/**
	 * Each flag is true while its section is open or fading in; the expand handlers test it to
	 * choose between fading in and fading out, and each fadeOut method clears its own flag.
	 */
	private boolean layoutLogVisible = false;
	private boolean layoutOtrosVisible = false;
	private boolean layoutContraseniaVisible = false;
	private boolean layoutPoliticasVisible = false;
	
	/**
	 * Header arrows: switched to arrow_up when a section finishes fading in and back to
	 * arrow_right when it finishes fading out.
	 */
	private ImageView imgTituloListaBtn;
	private ImageView imgTituloLogBtn;
	private ImageView imgTituloPoliticasBtn;
	private ImageView imgTituloContraseniaBtn;
	private ImageView imgTituloOtrosBtn;
	
	private RelativeLayout layoutLista;
	/**
	 * Same role as the other visibility flags, for the equipment list section.
	 */
	private boolean layoutListaVisible = false;
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Sets the code inherited from ActionBarActivityAPP that identifies this screen.
		activityCode = ActivityCode.MENU1;
		// Below Jelly Bean the window is made fullscreen; from Jelly Bean on the action bar is
		// hidden instead, and that branch, which calls getActionBar, is what the NewApi
		// suppression covers.
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		else
		{
			ActionBar actionBar = getActionBar();
			actionBar.hide();
		}
		
		// Only the layout is set here; the list and section fields are filled in onResume, which
		// runs after onCreate.
		this.setContentView(R.layout.activity_menu1);
	}
	
	/**
	 * Rebuilds the equipment rows from EquipoHelper.SelectAll, resolving each item's IdColor to a
	 * hex code through ColorHelper, then attaches a click listener and a fresh adapter. It runs on
	 * every onResume, so records saved in ConfEquipo2Activity show up on return.
	 */
	private void cargarLista()
	{
		list = (ListView) findViewById(R.id.list);
		arrayList = new ArrayList<String>(); 
		
		EquipoHelper eh = new EquipoHelper(this);
		ArrayList<Equipo> lista= eh.SelectAll();
		ColorHelper ch = new ColorHelper(this);
		for (int n = 0; n < lista.size() ; n++)
		{
			// Each row is stored as "Nombre:Descripcion:CodigoHex:IdEquipo", and the click handler
			// takes the id from the last field. For example, "Bomba:Principal:#FF0000:7" gives id
			// "7".
			arrayList.add(lista.get(n).Nombre+":"+lista.get(n).Descripcion + ":" + ch.get(lista.get(n).IdColor).CodigoHex + ":"+lista.get(n).IdEquipo) ;
		}
		
		list.setClickable(true);
	    //Bind a listener on itemclick event
	    list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

	        @Override
	        public void onItemClick(AdapterView<?> parent, View view, int position,
	                long id) {
	        	// Each item is "Nombre:Descripcion:Color:IdEquipo"
	        	String IdEquipo = (String) list.getItemAtPosition(position);
	        	// Taking the last field keeps the id right even when an earlier field holds a
	        	// colon: "A:b:c:#00FF00:12" splits into five parts and still gives "12".
	        	String[] partes = IdEquipo.split(":");
	        	IdEquipo= partes[partes.length - 1];
	        	
	        	Intent intent=new Intent(MenuEquipo1Activity.this, ConfEquipo2Activity.class);
				// The id travels as a string under the key from R.string.id_equipo; unlike
				// nuevo_onclick, no newEquipo extra is set, so the editor gets an existing id.
				intent.putExtra(getString(R.string.id_equipo), String.valueOf(IdEquipo));
				
				startActivity(intent);
	        }

	    });
		
		// The adapter works on this snapshot array, so later changes to arrayList do not reach it
		// until cargarLista runs again.
		adapter = new yourAdapter(MenuEquipo1Activity.this, arrayList.toArray( new String[0] ));
		
		list.setAdapter(adapter);
	}
	

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.conf_equipo1, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		item.getItemId();

		return super.onOptionsItemSelected(item);
	}
	/**
	 * Opens the equipment editor for a new record, marked by newEquipo "1" and an id of "0".
	 */
	public void nuevo_onclick(View v)
	{
		
		Intent intent=new Intent(MenuEquipo1Activity.this, ConfEquipo2Activity.class);
		intent.putExtra(this.getString(R.string.newEquipo), "1");
		intent.putExtra(this.getString(R.string.id_equipo), "0");
		
		startActivity(intent);
	}
	/**
	 * Forwards the tap to the sound checkbox, toggling it; the value is only stored when
	 * otrosEditar_onclick runs.
	 */
	public void reproducirSonidos_onclick(View v)
	{
		View chk= findViewById(R.id.chkReprodSonidos);
		chk.performClick();
	}
	
	/**
	 * Reads the stored configuration, overwrites only ReproducirSonido with the checkbox state and
	 * writes it back, then shows a confirmation dialog whose button just closes it.
	 */
	public void otrosEditar_onclick(View v)
	{
		ConfiguracionSistemaHelper csh = new ConfiguracionSistemaHelper(this);
		ConfiguracionSistema cs= csh.get();
		CheckBox chk=(CheckBox) findViewById(R.id.chkReprodSonidos);
		cs.ReproducirSonido=chk.isChecked();
		csh.update(cs);
		
        AlertDialog.Builder builder = new AlertDialog.Builder(this);        
        builder.setTitle("").setMessage("Configuración modificada correctamente.").setIcon(android.R.drawable.ic_dialog_alert).setPositiveButton("Aceptar", new DialogInterface.OnClickListener() 
        {
            public void onClick(DialogInterface dialog, int whichButton) 
            {
            }

        });      
        // Showing Alert Message
        AlertDialog alert = builder.create();
    	alert.show();
	}
	
	/**
	 * Saves a new password only when both new-password fields hold the same text and the
	 * current-password field equals the stored ClaveIngreso; a mismatch between the new fields
	 * shows one dialog and a wrong current password shows another.
	 */
	public void contraseniaEditar_onclick(View v)
	{
		EditText txtContraseniaActual =(EditText) findViewById(R.id.txtContraseniaActual);
		EditText txtContraseniaNueva1 =(EditText) findViewById(R.id.txtContraseniaNueva1);
		EditText txtContraseniaNueva2 =(EditText) findViewById(R.id.txtContraseniaNueva2);
		if(txtContraseniaActual !=null && txtContraseniaNueva1 !=null && txtContraseniaNueva2 !=null
				&& txtContraseniaNueva2.getText().toString().equals(txtContraseniaNueva1.getText().toString()))
		{
			ConfiguracionSistemaHelper csh = new ConfiguracionSistemaHelper(this);
			ConfiguracionSistema cs= csh.get();
			// Compared as plain strings, so a stored "1234" matches a typed "1234" but not "1234 "
			// with a trailing space.
			if(cs.ClaveIngreso.toString().equals(txtContraseniaActual.getText().toString()))
				modificarContraseña(cs, csh, txtContraseniaNueva2);
			else
			{
				//Mostrar mensaje de error de contraseña
				AlertDialog.Builder builder = new AlertDialog.Builder(this);        
		        builder.setTitle("Contraseña Incorrecta").setMessage("Debe ingresar la contraseña actual correctamente.").setIcon(android.R.drawable.ic_dialog_alert).setPositiveButton("Aceptar", new DialogInterface.OnClickListener() 
		        {
		            public void onClick(DialogInterface dialog, int whichButton) 
		            {
		            }

		        });      
		        // Showing Alert Message
		        AlertDialog alert = builder.create();
		    	alert.show();
			}
		}
		else
		{
			//Mostrar mensaje de error de contraseña
			AlertDialog.Builder builder = new AlertDialog.Builder(this);        
	        builder.setTitle("Contraseña Incorrecta").setMessage("Debe repetir la contraseña nueva.").setIcon(android.R.drawable.ic_dialog_alert).setPositiveButton("Aceptar", new DialogInterface.OnClickListener() 
	        {
	            public void onClick(DialogInterface dialog, int whichButton) 
	            {
	            }

	        });      
	        // Showing Alert Message
	        AlertDialog alert = builder.create();
	    	alert.show();
		}
		// Runs after every branch, so all three fields are emptied whether the change succeeded or
		// failed.
		txtContraseniaActual.setText("");
		txtContraseniaNueva2.setText("");
		txtContraseniaNueva1.setText("");
	}
	
	/**
	 * Stores the second new-password field, which the caller has already checked equals the first,
	 * then confirms with a dialog.
	 */
	private void modificarContraseña(ConfiguracionSistema cs,ConfiguracionSistemaHelper csh, EditText txtContraseniaNueva2) 
	{
		cs.ClaveIngreso=txtContraseniaNueva2.getText().toString();
		csh.update(cs);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);        
        builder.setTitle("").setMessage("Contraseña modificada correctamente.").setIcon(android.R.drawable.ic_dialog_alert).setPositiveButton("Aceptar", new DialogInterface.OnClickListener() 
        {
            public void onClick(DialogInterface dialog, int whichButton) 
            {
            }

        });      
        // Showing Alert Message
        AlertDialog alert = builder.create();
    	alert.show();
	}

	/**
	 * The order matters: the list is built before it is measured, and the section views are looked
	 * up before ocultarSecciones animates them.
	 */
	@Override
	public void onResume()
	{
		super.onResume();
		cargarLista();
		setListViewHeightBasedOnChildren(list);
		
		layoutLog = (RelativeLayout)findViewById(R.id.layoutLog);
		imgTituloLogBtn = (ImageView)findViewById(R.id.imgTituloLogBtn);
		layoutLista =(RelativeLayout)findViewById(R.id.layoutLista);
		layoutContrasenia =(RelativeLayout)findViewById(R.id.layoutContrasenia);
		layoutOtros =(RelativeLayout)findViewById(R.id.layoutOtros);
		layoutPoliticas =(RelativeLayout)findViewById(R.id.layoutPoliticas);
		
		imgTituloListaBtn = (ImageView)findViewById(R.id.imgTituloListaBtn);
		imgTituloContraseniaBtn = (ImageView)findViewById(R.id.imgTituloContraseniaBtn);
		imgTituloOtrosBtn = (ImageView)findViewById(R.id.imgTituloOtrosBtn);
		imgTituloPoliticasBtn =(ImageView)findViewById(R.id.imgTituloPoliticasBtn);
		// Collapses all five sections with 1 ms fades, so each return to this screen starts with
		// every section closed and every flag false.
		ocultarSecciones();
		
	}
	
	/**
	 * Joins every log entry as its Comando with HTML markup removed, a space and its Fecha, each
	 * followed by a blank line; entries "<b>ON</b>" with date d1 and "OFF" with date d2 give "ON
	 * d1\n\nOFF d2\n\n".
	 */
	private void cargarLog()
	{
		TextView lblLog=(TextView)findViewById(R.id.lblLog);
		String textoLog="";
		LogHelper hlog = new LogHelper(this);
		ArrayList<Log> lista= hlog.SelectAll();
		for(int i=0;i<lista.size();i++)
		{
			textoLog+=Html.fromHtml(lista.get(i).Comando).toString()+" "+lista.get(i).Fecha+"\n\n";
		}
		lblLog.setText(textoLog);
	}
	
	private void setListaHeight()
	{
	}
	/**
	 * Toggles the list section: when closed it fades the layout in over 600 ms, marks it open and
	 * redraws the parent layout; when open it fades it out over 600 ms. Unlike the other sections,
	 * refrescarColor is called here only at the end of the fade-in.
	 */
	public void expandLista_onclick(View v)
	{
		if(layoutListaVisible==false)
		{
		
			Animation fadeIn2 = new AlphaAnimation(0,1);
			fadeIn2.setInterpolator(new AccelerateInterpolator());
			fadeIn2.setDuration(600); // in ms
			fadeIn2.setAnimationListener(new Animation.AnimationListener() {
			    @Override
			    public void onAnimationEnd(Animation animation) {
			
			        layoutLista.setVisibility(View.VISIBLE);
			        imgTituloListaBtn.setImageDrawable(getResources().getDrawable(R.drawable.arrow_up));	        
			        refrescarColor();
			
			    }
			    @Override
			    public void onAnimationRepeat(Animation animation) {
			    }
			    
			    @Override
			        public void onAnimationStart(Animation animation) {
			          // The section goes from GONE to INVISIBLE when the fade starts and becomes
			          // VISIBLE only when it ends.
			          layoutLista.setVisibility(View.INVISIBLE);
			    }
			    
			});
			layoutLista.setAnimation(fadeIn2);
			layoutLista.startAnimation(fadeIn2);
			// Set at once rather than in onAnimationEnd, so a second tap during the fade already
			// takes the fade-out branch.
			layoutListaVisible=true;
			// Asks the enclosing page layout to redraw after the section change.
			View vg = findViewById(R.id.layoutParenttMain);
			vg.invalidate();
		}
		else
		{
			fadeOutListaAnim(600);
			layoutListaVisible=false;
		}
	}
	/**
	 * Same toggle as expandLista_onclick for the log section, except that the log text is reloaded
	 * each time the section opens and refrescarColor runs after either branch.
	 */
	public void expandLog_onclick(View v)
	{
		
		
		
		if(layoutLogVisible==false)
		{
		
			Animation fadeIn2 = new AlphaAnimation(0,1);
			fadeIn2.setInterpolator(new AccelerateInterpolator());
			fadeIn2.setDuration(600); // in ms
			fadeIn2.setAnimationListener(new Animation.AnimationListener() {
			    @Override
			    public void onAnimationEnd(Animation animation) {
			
			        layoutLog.setVisibility(View.VISIBLE);
			        imgTituloLogBtn.setImageDrawable(getResources().getDrawable(R.drawable.arrow_up));
			
			    }
			    @Override
			    public void onAnimationRepeat(Animation animation) {
			    }
			    @Override
			        public void onAnimationStart(Animation animation) {
			          layoutLog.setVisibility(View.INVISIBLE);
			    }
			    
			});
			layoutLog.setAnimation(fadeIn2);
			layoutLog.startAnimation(fadeIn2);
			// Loaded while the fade-in runs, so the text reflects the log as it is each time the
			// section is opened.
			cargarLog();
			layoutLogVisible=true;
			View vg = findViewById(R.id.layoutParenttMain);
			vg.invalidate();
		}
		else
		{
			fadeOutLogAnim(600);
			layoutLogVisible=false;
		}
		refrescarColor();
		
	}
	
	/**
	 * Sets the sound checkbox from the stored ReproducirSonido value, replacing any toggle that
	 * was not saved.
	 */
	private void cargarOtrasConf()
	{
		ConfiguracionSistemaHelper csh = new ConfiguracionSistemaHelper(this);
		ConfiguracionSistema cs= csh.get();
		CheckBox chk=(CheckBox) findViewById(R.id.chkReprodSonidos);
		chk.setChecked(cs.ReproducirSonido);
	}
	
	/**
	 * Copies the current text of the log label to the clipboard and confirms with a long toast.
	 */
	public void copiar_onclick(View v)
	{
        TextView lblLog=(TextView)findViewById(R.id.lblLog);
		ClipboardManager _clipboard = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
		_clipboard.setText(lblLog.getText());
		Toast.makeText(getApplicationContext(),"Copiado el registro al portapapeles", Toast.LENGTH_LONG).show();
	}
	/**
	 * Same fade-in and fade-out toggle for the password section; refrescarColor runs after either
	 * branch.
	 */
	public void expandContrasenia_onclick(View v)
	{
		if(layoutContraseniaVisible==false)
		{
		
			Animation fadeIn2 = new AlphaAnimation(0,1);
			fadeIn2.setInterpolator(new AccelerateInterpolator());
			fadeIn2.setDuration(600); // in ms
			fadeIn2.setAnimationListener(new Animation.AnimationListener() {
			    @Override
			    public void onAnimationEnd(Animation animation) {
			
			        layoutContrasenia.setVisibility(View.VISIBLE);
			        imgTituloContraseniaBtn.setImageDrawable(getResources().getDrawable(R.drawable.arrow_up));	        
			
			    }
			    @Override
			    public void onAnimationRepeat(Animation animation) {
			    }
			    
			    @Override
			        public void onAnimationStart(Animation animation) {
				  layoutContrasenia.setVisibility(View.INVISIBLE);
			    }
			    
			});
			layoutContrasenia.setAnimation(fadeIn2);
			layoutContrasenia.startAnimation(fadeIn2);
			layoutContraseniaVisible=true;
			View vg = findViewById(R.id.layoutParenttMain);
			vg.invalidate();
		}
		else
		{
			fadeOutContraseniaAnim(600);
			layoutContraseniaVisible=false;
		}
		refrescarColor();
		
	}
	
	public void expandOtros_onclick(View v)
	{
		// Reloads the checkbox from storage on every tap, whether the section is opening or
		// closing, before the usual toggle.
		cargarOtrasConf();
		if(layoutOtrosVisible==false)
		{
		
			Animation fadeIn2 = new AlphaAnimation(0,1);
			fadeIn2.setInterpolator(new AccelerateInterpolator());
			fadeIn2.setDuration(600); // in ms
			fadeIn2.setAnimationListener(new Animation.AnimationListener() {
			    @Override
			    public void onAnimationEnd(Animation animation) {
			
			        layoutOtros.setVisibility(View.VISIBLE);
			        imgTituloOtrosBtn.setImageDrawable(getResources().getDrawable(R.drawable.arrow_up));	        	
			
			    }
			    @Override
			    public void onAnimationRepeat(Animation animation) {
			    }
			    @Override
			        public void onAnimationStart(Animation animation) {
				  layoutOtros.setVisibility(View.INVISIBLE);
			    }
			});
			layoutOtros.setAnimation(fadeIn2);
			layoutOtros.startAnimation(fadeIn2);
			layoutOtrosVisible=true;
			View vg = findViewById(R.id.layoutParenttMain);
			vg.invalidate();
		}
		else
		{
			fadeOutOtrosAnim(600);
			layoutOtrosVisible=false;
		}
		refrescarColor();
		
	}
	/**
	 * Same toggle for the policies section; no data is loaded when it opens.
	 */
	public void expandPoliticas_onclick(View v)
	{
		if(layoutPoliticasVisible==false)
		{
		
			Animation fadeIn2 = new AlphaAnimation(0,1);
			fadeIn2.setInterpolator(new AccelerateInterpolator());
			fadeIn2.setDuration(600); // in ms
			fadeIn2.setAnimationListener(new Animation.AnimationListener() {
			    @Override
			    public void onAnimationEnd(Animation animation) {
			
			        layoutPoliticas.setVisibility(View.VISIBLE);
			        imgTituloPoliticasBtn.setImageDrawable(getResources().getDrawable(R.drawable.arrow_up));	        
			
			    }
			    @Override
			    public void onAnimationRepeat(Animation animation) {
			    }
			    
			    @Override
			        public void onAnimationStart(Animation animation) {
				  layoutPoliticas.setVisibility(View.INVISIBLE);
			    }
			    
			});
			layoutPoliticas.setAnimation(fadeIn2);
			layoutPoliticas.startAnimation(fadeIn2);
			layoutPoliticasVisible=true;
			View vg = findViewById(R.id.layoutParenttMain);
			vg.invalidate();
		}
		else
		{
			fadeOutPoliticasAnim(600);
			layoutPoliticasVisible=false;
		}
		refrescarColor();
		
	}
	/**
	 * Fades the log section from opaque to transparent over the given milliseconds; only when the
	 * fade ends is the layout set to GONE and its arrow reset to arrow_right.
	 */
	private void fadeOutLogAnim(int duration)
	{
			Animation fadeOut = new AlphaAnimation(1, 0);
			fadeOut.setInterpolator(new AccelerateInterpolator());
			fadeOut.setDuration(duration);

			fadeOut.setAnimationListener(new Animation.AnimationListener() {
			    public void onAnimationEnd(Animation animation1) 
			    {
			    	layoutLog.setVisibility(View.GONE);
			    	imgTituloLogBtn.setImageDrawable(getResources().getDrawable(R.drawable.arrow_right));
			    }
			    @Override
			    public void onAnimationRepeat(Animation animation) 
			    {
			    }
				@Override
				public void onAnimationStart(Animation animation)
				{
				}
			});
			layoutLog.startAnimation(fadeOut);
			// Cleared before the fade finishes, so the flag already reads closed while the section
			// is still fading.
			layoutLogVisible=false;
	}
	
	/**
	 * Same fade-out as fadeOutLogAnim, for the equipment list section.
	 */
	private void fadeOutListaAnim(int duration)
	{
			Animation fadeOut = new AlphaAnimation(1, 0);
			fadeOut.setInterpolator(new AccelerateInterpolator());
			fadeOut.setDuration(duration);

			fadeOut.setAnimationListener(new Animation.AnimationListener() {
			    public void onAnimationEnd(Animation animation1) 
			    {
			    	layoutLista.setVisibility(View.GONE);
			    	imgTituloListaBtn.setImageDrawable(getResources().getDrawable(R.drawable.arrow_right));
			    }
			    @Override
			    public void onAnimationRepeat(Animation animation) 
			    {
			    }
				@Override
				public void onAnimationStart(Animation animation)
				{
				}
			});
			layoutLista.startAnimation(fadeOut);
			layoutListaVisible=false;
	}
	
	/**
	 * A 1 ms duration makes each fade close to instant while still passing through onAnimationEnd,
	 * which is where every layout becomes GONE and every arrow is reset.
	 */
	private void ocultarSecciones()
	{
		fadeOutLogAnim(1);
		fadeOutListaAnim(1);
		fadeOutContraseniaAnim(1);
		fadeOutOtrosAnim(1);
		fadeOutPoliticasAnim(1);
	}
	/**
	 * Same fade-out as fadeOutLogAnim, for the password section.
	 */
	private void fadeOutContraseniaAnim(int duration)
	{
			Animation fadeOut = new AlphaAnimation(1, 0);
			fadeOut.setInterpolator(new AccelerateInterpolator());
			fadeOut.setDuration(duration);

			fadeOut.setAnimationListener(new Animation.AnimationListener(){
			    public void onAnimationEnd(Animation animation1) 
			    {
			    	layoutContrasenia.setVisibility(View.GONE);
			    	imgTituloContraseniaBtn.setImageDrawable(getResources().getDrawable(R.drawable.arrow_right));
			    }
			    @Override
			    public void onAnimationRepeat(Animation animation) 
			    {
			    }
				@Override
				public void onAnimationStart(Animation animation)
				{
				}
			});
			layoutContrasenia.startAnimation(fadeOut);
			layoutContraseniaVisible=false;
	}
	
	/**
	 * Same fade-out as fadeOutLogAnim, for the sound option section.
	 */
	private void fadeOutOtrosAnim(int duration)
	{
			Animation fadeOut = new AlphaAnimation(1, 0);
			fadeOut.setInterpolator(new AccelerateInterpolator());
			fadeOut.setDuration(duration);

			fadeOut.setAnimationListener(new Animation.AnimationListener() {
			    public void onAnimationEnd(Animation animation1) 
			    {
			    	layoutOtros.setVisibility(View.GONE);
			    	imgTituloOtrosBtn.setImageDrawable(getResources().getDrawable(R.drawable.arrow_right));
			    }
			    @Override
			    public void onAnimationRepeat(Animation animation) 
			    {
			    }
				@Override
				public void onAnimationStart(Animation animation)
				{
				}
			});
			layoutOtros.startAnimation(fadeOut);
			layoutOtrosVisible=false;
	}
	
	/**
	 * Same fade-out as fadeOutLogAnim, for the policies section.
	 */
	private void fadeOutPoliticasAnim(int duration)
	{
			Animation fadeOut = new AlphaAnimation(1, 0);
			fadeOut.setInterpolator(new AccelerateInterpolator());
			fadeOut.setDuration(duration);

			fadeOut.setAnimationListener(new Animation.AnimationListener() {
			    public void onAnimationEnd(Animation animation1) 
			    {
			    	layoutPoliticas.setVisibility(View.GONE);
			    	imgTituloPoliticasBtn.setImageDrawable(getResources().getDrawable(R.drawable.arrow_right));
			    }
			    @Override
			    public void onAnimationRepeat(Animation animation) 
			    {
			    }
				@Override
				public void onAnimationStart(Animation animation)
				{
				}
			});
			layoutPoliticas.startAnimation(fadeOut);
			layoutPoliticasVisible=false;
	}
	
	/**
	 * Sets the list's height to the sum of all its measured rows plus the dividers between them,
	 * so every row fits without the list scrolling. For example, 3 rows of 60 px with 2 px
	 * dividers give 3*60 + 2*2 = 184. With zero rows it is 0.
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) 
	{
	    ListAdapter listAdapter = listView.getAdapter(); 
	    // Without an adapter there are no rows to measure, and the layout params are left
	    // unchanged.
	    if (listAdapter == null) {
	        // pre-condition
	        return;
	    }

	    int totalHeight = 0;
	    for (int i = 0; i < listAdapter.getCount(); i++) 
	    {
	        // Each row is built fresh with no view to reuse and measured with unspecified width
	        // and height, so its natural height is what gets added.
	        View listItem = listAdapter.getView(i, null, listView);
	        listItem.measure(0, 0);
	        totalHeight += listItem.getMeasuredHeight();
	    }

	    ViewGroup.LayoutParams params = listView.getLayoutParams();
	    // Math.max keeps the divider count at 0 for an empty list instead of -1.
	    params.height = totalHeight + (listView.getDividerHeight() * Math.max(0, listAdapter.getCount() - 1));
	    listView.setLayoutParams(params);
	    listView.requestLayout();
	}
}
