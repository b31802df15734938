/*
 * An Android screen for creating a new "equipo" or editing an existing one, with its colour,
 * model, camera app, GSM operator and two emergency contacts. onCreate builds the two spinners,
 * and the first onResume fills the form from the database when an existing IdEquipo is being
 * edited. guardar_onclick then validates the form and writes the equipo and both emergency-call
 * rows; for a new equipo it also writes twelve default zonas. The steps share state inherited from
 * ActionBarActivityAPP (IdEquipo, IdColor, firstEquipo, intent), and newEquipo switches every step
 * between insert and update behaviour. The spinners must exist before loadDatos or guardar_onclick
 * look them up.
 */
package com.obdevo.mixpressiva;

import Data.ColorHelper;
import Data.EquipoHelper;
import Data.LlamadaEmergenciaHelper;
import Data.ZonaHelper;

import Entity.Color;
import Entity.Equipo;
import Entity.LlamadaEmergencia;
import Entity.Zona;

import Util.SharedPrefs;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

/**
 * Declares none of IdEquipo, IdColor, firstEquipo, intent or activityCode; it reads and writes
 * these fields inherited from ActionBarActivityAPP.
 */
public class ConfEquipo2Activity extends ActionBarActivityAPP {

	/**
	 * Becomes true only when the intent's newEquipo extra equals "1". When true, the database
	 * loads are skipped and guardar_onclick inserts instead of updating.
	 */
	public boolean newEquipo;
	/**
	 * Set by loadDatos for a stored equipo, or by a colour click. guardar_onclick refuses to save
	 * while it is false, so a new equipo needs a colour to be picked.
	 */
	private boolean isColorDefined;
	/**
	 * Makes onResume load from the database once per instance; later resumes only reapply the
	 * colour.
	 */
	private boolean datosCargados;
	private SharedPrefs sharedPrefs;
	/**
	 * Last number handed to setTextFromNumber or setTextFromNumberWhatsapp; the posted Runnable
	 * reads it when it runs, not when it is posted.
	 */
	private String numeroEditar;
	/**
	 * Holds whichever field the last setTextFromNumber* call targeted: the chip number or the
	 * first emergency number.
	 */
	private EditText txtNroChip;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activityCode = ActivityCode.MENU2;
		// Below Jelly Bean the window is made fullscreen; from Jelly Bean on, the action bar is
		// hidden instead.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else {
			ActionBar actionBar = getActionBar();
			actionBar.hide();
		}
		setContentView(R.layout.activity_menu2);

		intent = getIntent();
		// A missing extra or any value other than "1" leaves newEquipo at its default of false.
		if ((intent != null)
				&& (intent.getStringExtra(getString(R.string.newEquipo)) != null)) {
			String nuevo = intent
					.getStringExtra(getString(R.string.newEquipo));
			if (nuevo.equals("1"))
				newEquipo = true;
		}

		isColorDefined = false;

		// The row is inflated with no parent and then added to the placeholder. Later code finds
		// the spinner through that placeholder, so this must run before loadDatos or
		// guardar_onclick.
		LinearLayout item = (LinearLayout) getLayoutInflater().inflate(
				R.layout.layout_dispositivos_list_item3, null);
		LinearLayout ll = (LinearLayout) findViewById(R.id.layoutSpinnerEquipo);
		Spinner spModelo = (Spinner) item.findViewById(R.id.spConfEquipoApp);
		// loadDatos depends on this order: "ACUDAH410 V3.2" is 1, "ACUDAH210 GSM" is 2 and
		// "ACUDAH210 V1.3" is 3, while any other or null Modelo selects 0. Reordering the items
		// means changing that mapping too.
		String[] items = { "ACUDAH410 Xpressiva", "ACUDAH410 V3.2",
				"ACUDAH210 GSM", "ACUDAH210 V1.3" };
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				R.layout.spinner_item, items);
		spModelo.setAdapter(adapter);
		ll.addView(item);

		LinearLayout item1 = (LinearLayout) getLayoutInflater().inflate(
				R.layout.layout_dispositivos_list_item2, null);
		LinearLayout ll1 = (LinearLayout) findViewById(R.id.layoutSpinnerAbrir);
		Spinner spAbrirApp = (Spinner) item1.findViewById(R.id.spConfAbrirApp);
		// These are matched by text equality against the stored Camara, and guardar_onclick stores
		// the selected text, so renaming an entry stops older records from matching it.
		String[] items1 = { "iVMS-4500", "gDMSS Plus", "gDMSS Lite",
				"Siera iSMS 5.0", "Hik-Connect", "P2PIPCAM", "EZVIZ" };
		ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(this,
				R.layout.spinner_item, items1);
		spAbrirApp.setAdapter(adapter1);
		ll1.addView(item1);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.conf_equipo2, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// No item of conf_equipo2 is handled here; every selection goes to the base class.
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onResume() {
		// Read before super.onResume runs, so the value restored below is the one held before the
		// base class resumes.
		int idColorElegido = IdColor;
		super.onResume();
		// The form is filled from the database on the first resume only, so what the user typed or
		// picked stays when the screen comes back, for example from the contacts picker. loadConf
		// set IdColor and the background from the stored equipo again: the picked colour is put back.
		if (datosCargados) {
			IdColor = idColorElegido;
			// CodigoHex is used as a string resource id, and the resource text is parsed as the
			// colour.
			findViewById(R.id.layoutParenttMain).setBackgroundColor(android.graphics.Color.parseColor(
					getResources().getString(new ColorHelper(this).get(IdColor).CodigoHex)));
			refrescarColor(IdColor);
			return;
		}
		// Set before the loads run, so any later resume takes the early-return branch. loadDatos
		// runs before loadLlamadaEmergencia, and both skip new equipos.
		datosCargados = true;
		loadDatos();
		checkFirst();
		loadLlamadaEmergencia();
	}

	/**
	 * Each slot is filled only if the row at that list index has the matching Posicion. For
	 * example, a list holding only one row with Posicion 1 fills neither slot, because index 0
	 * fails the Posicion check and index 1 does not exist. The second contact has no SMS field.
	 */
	private void loadLlamadaEmergencia() {
		if ((IdEquipo != null) && (IdEquipo != 0) && (!newEquipo)) {
			LlamadaEmergenciaHelper lh = new LlamadaEmergenciaHelper(this);
			ArrayList<LlamadaEmergencia> lista = lh.SelectByEquipo(IdEquipo);
			if ((lista != null) && (lista.size() > 0)
					&& (lista.get(0).Posicion == 0)) {
				EditText txtNombreEmergencia1 = (EditText) findViewById(R.id.txtNombreEmergencia1);
				if (txtNombreEmergencia1 != null) {
					txtNombreEmergencia1.setText(lista.get(0).Nombre);
				}
				EditText txtNroEmergencia1 = (EditText) findViewById(R.id.txtNroEmergencia1);
				if (txtNroEmergencia1 != null) {
					txtNroEmergencia1.setText(lista.get(0).NroTelefono);
				}
				EditText txtSmsEmergencia = (EditText) findViewById(R.id.txtSmsEmergencia);
				if (txtSmsEmergencia != null) {
					txtSmsEmergencia.setText(lista.get(0).SmsTexto);
				}
			}

			if ((lista != null) && (lista.size() > 1)
					&& (lista.get(1).Posicion == 1)) {
				EditText txtNombreEmergencia2 = (EditText) findViewById(R.id.txtNombreEmergencia2);
				if (txtNombreEmergencia2 != null) {
					txtNombreEmergencia2.setText(lista.get(1).Nombre);
				}
				EditText txtNroEmergencia2 = (EditText) findViewById(R.id.txtNroEmergencia2);
				if (txtNroEmergencia2 != null) {
					txtNroEmergencia2.setText(lista.get(1).NroTelefono);
				}
			}
		}

	}

	/**
	 * The background pattern is cleared on every call, whatever firstEquipo holds. The dialog's
	 * button does nothing beyond closing it.
	 */
	private void checkFirst() {
		ImageView imgBackgroundPattern = (ImageView) findViewById(R.id.imgBackgroundPattern);
		imgBackgroundPattern.setImageResource(0);

		if (firstEquipo) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("Crear equipo")
					.setMessage("No hay equipos configurados, por favor cree uno.")
					.setIcon(android.R.drawable.ic_dialog_alert)
					.setPositiveButton("Aceptar",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
								}
							});
			AlertDialog alert = builder.create();
			alert.show();
		}
	}

	private void loadDatos() {
		// Only an existing equipo shows the delete button. addRule with 0 removes
		// CENTER_HORIZONTAL, so the save button moves from the centre to the right edge.
		if ((IdEquipo != null) && (IdEquipo != 0) && (!newEquipo)) {
			ImageView btnBorrarEquipo = (ImageView) findViewById(R.id.btnBorrarEquipo);
			btnBorrarEquipo.setVisibility(View.VISIBLE);
			ImageView btnGuardarEquipo = (ImageView) findViewById(R.id.btnGuardarEquipo);
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) btnGuardarEquipo
					.getLayoutParams();
			lp.addRule(RelativeLayout.CENTER_HORIZONTAL, 0);
			lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			btnGuardarEquipo.setLayoutParams(lp);

			Equipo equipo = (new EquipoHelper(this)).get(IdEquipo);
			// The stored colour's Nombre picks which button gets its selected drawable below.
			Color color = (new ColorHelper(this)).get(equipo.IdColor);

			LinearLayout ll = (LinearLayout) findViewById(R.id.layoutSpinnerEquipo);
			Spinner spConfModelo = (Spinner) ll
					.findViewById(R.id.spConfEquipoApp);
			LinearLayout layoutSpinnerAbrir = (LinearLayout) findViewById(R.id.layoutSpinnerAbrir);
			Spinner spinner = (Spinner) layoutSpinnerAbrir
					.findViewById(R.id.spConfAbrirApp);
			int posItemSelected = 0;
			if ((equipo.Modelo != null)
					&& (equipo.Modelo.equals("ACUDAH210 GSM"))) {
				posItemSelected = 2;
			} else if ((equipo.Modelo != null)
					&& (equipo.Modelo.equals("ACUDAH410 V3.2"))) {
				posItemSelected = 1;
			} else if ((equipo.Modelo != null)
					&& (equipo.Modelo.equals("ACUDAH210 V1.3"))) {
				posItemSelected = 3;
			}
			spConfModelo.setSelection(posItemSelected);
			// The loop does not break, so the last matching position wins; with no match, the
			// spinner stays at its default position.
			for (int i = 0; i < spinner.getCount(); i++) {
				if (spinner.getItemAtPosition(i).equals(equipo.Camara)) {
					spinner.setSelection(i);
				}
			}
			EditText txtNombreChip = (EditText) findViewById(R.id.txtNombreChip);
			if (txtNombreChip != null) {
				txtNombreChip.setText(equipo.Nombre);
			}
			EditText txtNroChip = (EditText) findViewById(R.id.txtNroChip);
			if (txtNroChip != null) {
				txtNroChip.setText(equipo.NroChip);
			}
			EditText txtClave = (EditText) findViewById(R.id.txtClave);
			if (txtClave != null) {
				txtClave.setText(equipo.Clave);
			}
			EditText txtDescripcion = (EditText) findViewById(R.id.txtDescripcion);
			if (txtDescripcion != null) {
				txtDescripcion.setText(equipo.Descripcion);
			}

			// Color
			switch (color.Nombre) {
			case "celeste1":
				findViewById(R.id.btnColor7).setBackgroundResource(
						R.drawable.button1_celeste1_s);
				break;
			case "verde1":
				findViewById(R.id.btnColor1).setBackgroundResource(
						R.drawable.button1_verde1_s);
				break;
			case "verde2":
				findViewById(R.id.btnColor5).setBackgroundResource(
						R.drawable.button1_verde2_s);
				break;
			case "azul1":
				findViewById(R.id.btnColor8).setBackgroundResource(
						R.drawable.button1_azul1_s);
				break;
			case "rojo1":
				findViewById(R.id.btnColor4).setBackgroundResource(
						R.drawable.button1_rojo1_s);
				break;
			case "rosa1":
				findViewById(R.id.btnColor9).setBackgroundResource(
						R.drawable.button1_rosa1_s);
				break;
			case "rosa2":
				findViewById(R.id.btnColor10).setBackgroundResource(
						R.drawable.button1_rosa2_s);
				break;
			case "amarillo1":
				findViewById(R.id.btnColor3).setBackgroundResource(
						R.drawable.button1_amarillo1_s);
				break;
			case "naranja1":
				findViewById(R.id.btnColor2).setBackgroundResource(
						R.drawable.button1_naranja1_s);
				break;
			case "naranja2":
				findViewById(R.id.btnColor6).setBackgroundResource(
						R.drawable.button1_naranja2_s);
				break;
			}

			// Set even when no colour case matched, so saving an existing equipo is never blocked
			// on colour.
			isColorDefined = true;
			// rb de Operador
			if ((equipo.IdAvisadorGSM > -1) && (equipo.IdAvisadorGSM < 3)) {
				int id = -1;

				switch (equipo.IdAvisadorGSM) {
				case 0:
					id = R.id.oblaro;
					break;
				case 1:
					id = R.id.obPersonal;
					break;
				case 2:
					id = R.id.obMovistar;
					break;
				}
				if (id != -1) {
					((RadioGroup) findViewById(R.id.ogOperador)).check(id);
				}
			}
		}
		// Runs whether or not the block above ran; the title changes only for a new equipo.
		if (newEquipo) {
			TextView lblTitleEquipo = (TextView) findViewById(R.id.lblTitleEquipo);
			lblTitleEquipo.setText("Nuevo Equipo");
		}
	}

	public void tryBorrarEquipo_onclick(View v) {
		// Deletion happens only on the positive button; "no" closes the dialog with no action. The
		// toast appears before the delete call, then the screen closes.
		new AlertDialog.Builder(this)
				.setTitle("Eliminar Equipo?")
				.setMessage("Confirma que desea eliminar el equipo?")
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setPositiveButton(android.R.string.yes,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								Toast.makeText(ConfEquipo2Activity.this,
										"Equipo eliminado", Toast.LENGTH_SHORT)
										.show();

								borrarEquipo(IdEquipo);
								ConfEquipo2Activity.this.finish();
							}
						}).setNegativeButton(android.R.string.no, null).show();

	}

	/**
	 * The parameter shadows the inherited IdEquipo field. The null first argument is passed
	 * straight to EquipoHelper.Delete.
	 */
	public void borrarEquipo(int IdEquipo) {
		EquipoHelper eh = new EquipoHelper(this);
		eh.Delete(null, IdEquipo);
	}

	private void guardarClaveSharedPrefs(String clave) {
		sharedPrefs = new SharedPrefs(this);
		// guardarPref appends the clave to the stored list, once.
		if (!sharedPrefs.cargarPrefs("clavesEquipos").contains(";" + clave + ";"))
			sharedPrefs.guardarPref("clavesEquipos", clave, false);

	}

	/**
	 * Validation collects every missing field into one toast before returning. For example, no
	 * colour and an empty clave give "Falta completar:\n- Color.\n- Clave.". Descripcion is
	 * optional.
	 */
	public void guardar_onclick(View v) {

		EditText txtNombreChip = (EditText) findViewById(R.id.txtNombreChip);
		EditText txtNroChip = (EditText) findViewById(R.id.txtNroChip);
		EditText txtClave = (EditText) findViewById(R.id.txtClave);
		EditText txtDescripcion = (EditText) findViewById(R.id.txtDescripcion);

		LinearLayout ll = (LinearLayout) findViewById(R.id.layoutSpinnerEquipo);
		Spinner spConfEquipoApp = (Spinner) ll
				.findViewById(R.id.spConfEquipoApp);
		LinearLayout layoutSpinnerAbrir = (LinearLayout) findViewById(R.id.layoutSpinnerAbrir);
		Spinner spConfAbrirApp = (Spinner) layoutSpinnerAbrir
				.findViewById(R.id.spConfAbrirApp);

		boolean validForm = true;
		String mensaje = "Falta completar:";

		if (!isColorDefined) {
			mensaje += "\n- Color.";
			validForm = false;
		}
		if (txtNombreChip.getText().toString().equals("")) {
			mensaje += "\n- Nombre equipo.";
			validForm = false;
		}
		if (txtNroChip.getText().toString().equals("")) {
			mensaje += "\n- Número de Chip.";
			validForm = false;
		}
		if (txtClave.getText().toString().equals("")) {
			mensaje += "\n- Clave.";
			validForm = false;
		}

		if (!validForm) {
			Toast.makeText(getApplicationContext(), mensaje, Toast.LENGTH_LONG)
					.show();
		} else {
			// The clave is saved to preferences before any database write.
			guardarClaveSharedPrefs(txtClave.getText().toString());

			EquipoHelper eh = new EquipoHelper(this);
			Equipo e = null;
			// A new equipo gets a fresh id. An existing one is reloaded, so fields this form does
			// not set keep their stored values.
			if (newEquipo) {
				e = new Equipo();
				e.IdEquipo = eh.getNewId();
			} else {
				e = eh.get(IdEquipo);
			}
			e.Camara = spConfAbrirApp.getSelectedItem().toString();
			e.Modelo = spConfEquipoApp.getSelectedItem().toString();
			e.Clave = txtClave.getText().toString();
			e.Nombre = txtNombreChip.getText().toString();
			e.NroChip = txtNroChip.getText().toString();
			e.IdColor = IdColor;
			e.Descripcion = txtDescripcion.getText().toString();

			// Guardar el operador del chip (indice del radio seleccionado)
			RadioGroup ogOperador = (RadioGroup) findViewById(R.id.ogOperador);
			// The stored value is the checked radio's position among ogOperador's children, not
			// its view id, and -1 when nothing is checked; loadDatos reverses this mapping.
			int radioId = -1;
			if (ogOperador.getCheckedRadioButtonId() != -1) {
				int id = ogOperador.getCheckedRadioButtonId();
				View radioButton = ogOperador.findViewById(id);
				radioId = ogOperador.indexOfChild(radioButton);

			}

			e.IdAvisadorGSM = radioId;
			if (newEquipo) {
				// Zonas are created only when insert returns non-zero, and they use insert's
				// return value as their equipo id.
				int idNewEquipo = eh.insert(e);
				if (idNewEquipo != 0) {
					crearZonasNuevasParaEquipo(idNewEquipo);
				}
			} else {
				eh.update(e);
			}

			// Points the inherited IdEquipo at the saved record, so the emergency rows below
			// attach to it; for a new equipo this is the id from getNewId.
			IdEquipo = e.IdEquipo;

			// MainActivity is started only for the first equipo; this screen still finishes below
			// either way.
			if (firstEquipo) {
				Intent intent = new Intent(this, MainActivity.class);
				startActivity(intent);

			}

			// insert llamada Emergencia
			if ((IdEquipo != null) && (IdEquipo != 0)) {
				LlamadaEmergenciaHelper lh = new LlamadaEmergenciaHelper(this);

				LlamadaEmergencia le = new LlamadaEmergencia();
				le.IdEquipo = IdEquipo;
				le.IdLlamadaEmergencia = lh.getNewId();
				EditText txtNombreEmergencia1 = (EditText) findViewById(R.id.txtNombreEmergencia1);
				if (txtNombreEmergencia1 != null) {
					le.Nombre = txtNombreEmergencia1.getText().toString();
				}
				EditText txtNroEmergencia1 = (EditText) findViewById(R.id.txtNroEmergencia1);
				if (txtNroEmergencia1 != null) {
					le.NroTelefono = txtNroEmergencia1.getText().toString()
							.replace("-", "");
				}
				EditText txtSmsEmergencia = (EditText) findViewById(R.id.txtSmsEmergencia);
				if (txtSmsEmergencia != null) {
					le.SmsTexto = txtSmsEmergencia.getText().toString();
				}
				le.Posicion = 0;
				lh.DeleteByPosicion(le);
				lh.insert(le);

				LlamadaEmergencia le1 = new LlamadaEmergencia();
				le1.IdEquipo = IdEquipo;
				le1.IdLlamadaEmergencia = lh.getNewId();
				EditText txtNombreEmergencia2 = (EditText) findViewById(R.id.txtNombreEmergencia2);
				if (txtNombreEmergencia2 != null) {
					le1.Nombre = txtNombreEmergencia2.getText().toString();
				}
				EditText txtNroEmergencia2 = (EditText) findViewById(R.id.txtNroEmergencia2);
				if (txtNroEmergencia2 != null) {
					le1.NroTelefono = txtNroEmergencia2.getText().toString();
				}
				le1.Posicion = 1;
				lh.DeleteByPosicion(le1);
				lh.insert(le1);
			}
			finish();
		}
	}

	/**
	 * Writes twelve zonas with Indice 1 to 12 and IdAgenda 2, asking getNewId for a new id before
	 * each insert.
	 */
	private void crearZonasNuevasParaEquipo(int idNewEquipo) {
		ZonaHelper zh = new ZonaHelper(this);
		for (int i = 0; i < 12; i++) {
			Zona z = new Zona();
			z.IdAgenda = 2;
			z.Indice = i + 1;
			z.IdModo = seleccionarModoDefault(i);
			z.IdZona = zh.getNewId();
			z.IdEquipo = idNewEquipo;
			zh.insert(z);
		}
	}

	/**
	 * Works from the 1-based Indice (i + 1). For example, i = 0 gives Indice 1 and mode 3, and i =
	 * 9 gives mode 37; an i outside 0 to 11 returns -1.
	 */
	private int seleccionarModoDefault(int i) {
		int idModo = -1;
		switch (i + 1) {
		case 1:
			idModo = 3;
			break;
		case 2:
			idModo = 1;
			break;
		case 3:
			idModo = 4;
			break;
		case 4:
			idModo = 3;
			break;
		case 5:
			idModo = 1;
			break;
		case 6:
			idModo = 1;
			break;
		case 7:
			idModo = 1;
			break;
		case 8:
			idModo = 2;
			break;
		case 9:
			idModo = 2;
			break;
		case 10:
			idModo = 37;
			break;
		case 11:
			idModo = 28;
			break;
		case 12:
			idModo = 2;
			break;
		}
		return idModo;
	}

	@Override
	public void setTextFromNumber(String numero) {
		// The setText is posted to the field's queue, and the Runnable reads the fields when it
		// runs. If two calls happen before the first Runnable runs, both write the later number
		// into the later target.
		numeroEditar = numero;
		txtNroChip = (EditText) findViewById(R.id.txtNroChip);
		if (txtNroChip != null) {
			txtNroChip.post(new Runnable() {
				@Override
				public void run() {
					txtNroChip.setText("" + numeroEditar);
				}
			});
		}
	}

	@Override
	public void setTextFromNumberWhatsapp(String numero) {
		// Despite the method name, the target is the first emergency number. The txtNroChip field
		// is reused to hold that target.
		numeroEditar = numero;
		txtNroChip = (EditText) findViewById(R.id.txtNroEmergencia1);
		if (txtNroChip != null) {
			txtNroChip.post(new Runnable() {
				@Override
				public void run() {
					txtNroChip.setText("" + numeroEditar);
				}
			});
		}
	}

	// *******************************
	// color onclick
	// *******************************

	public void colorChange_onclick(View v) {
		// The other buttons are reset first, so only the clicked one shows its selected drawable.
		// IdColor is then looked up in ColorHelper by colour name, and the background comes from
		// the colour resource's text.
		View layoutParenttMain = findViewById(R.id.layoutParenttMain);
		String colorHex = "";
		ColorHelper ch = new ColorHelper(this);

		isColorDefined = true;

		limpiarBotones();

		switch (v.getId()) {
		case R.id.btnColor1:// Verde 1
			v.setBackgroundResource(R.drawable.button1_verde1_s);
			colorHex = getResources().getString(R.color.verde1);
			IdColor = ch.getByNombre("verde1").IdColor;
			break;
		case R.id.btnColor2:// Naranja 1
			v.setBackgroundResource(R.drawable.button1_naranja1_s);
			colorHex = getResources().getString(R.color.naranja1);
			IdColor = ch.getByNombre("naranja1").IdColor;
			break;
		case R.id.btnColor3:// Amarillo 1
			v.setBackgroundResource(R.drawable.button1_amarillo1_s);
			colorHex = getResources().getString(R.color.amarillo1);
			IdColor = ch.getByNombre("amarillo1").IdColor;
			break;
		case R.id.btnColor4:// Rojo 1
			v.setBackgroundResource(R.drawable.button1_rojo1_s);
			colorHex = getResources().getString(R.color.rojo1);
			IdColor = ch.getByNombre("rojo1").IdColor;
			break;
		case R.id.btnColor5:// Verde 2
			v.setBackgroundResource(R.drawable.button1_verde2_s);
			colorHex = getResources().getString(R.color.verde2);
			IdColor = ch.getByNombre("verde2").IdColor;
			break;
		case R.id.btnColor6:// Naranja 2
			v.setBackgroundResource(R.drawable.button1_naranja2_s);
			colorHex = getResources().getString(R.color.naranja2);
			IdColor = ch.getByNombre("naranja2").IdColor;
			break;
		case R.id.btnColor9:// Rosa 1
			v.setBackgroundResource(R.drawable.button1_rosa1_s);
			colorHex = getResources().getString(R.color.rosa1);
			IdColor = ch.getByNombre("rosa1").IdColor;
			break;
		case R.id.btnColor8:// Azul 1
			v.setBackgroundResource(R.drawable.button1_azul1_s);
			colorHex = getResources().getString(R.color.azul1);
			IdColor = ch.getByNombre("azul1").IdColor;
			break;
		case R.id.btnColor7:// Celeste 1
			v.setBackgroundResource(R.drawable.button1_celeste1_s);
			colorHex = getResources().getString(R.color.celeste1);
			IdColor = ch.getByNombre("celeste1").IdColor;
			break;
		case R.id.btnColor10:// Rosa 2
			v.setBackgroundResource(R.drawable.button1_rosa2_s);
			colorHex = getResources().getString(R.color.rosa2);
			IdColor = ch.getByNombre("rosa2").IdColor;
			break;
		}
		layoutParenttMain.setBackgroundColor(android.graphics.Color.parseColor(colorHex));

		refrescarColor(IdColor);
	}

	/**
	 * Sets the unselected drawable on all ten colour buttons; colorChange_onclick calls this
	 * before marking its choice.
	 */
	private void limpiarBotones() {
		findViewById(R.id.btnColor1).setBackgroundResource(R.drawable.button1_verde1);
		findViewById(R.id.btnColor2).setBackgroundResource(R.drawable.button1_naranja1);
		findViewById(R.id.btnColor3).setBackgroundResource(R.drawable.button1_amarillo1);
		findViewById(R.id.btnColor4).setBackgroundResource(R.drawable.button1_rojo1);
		findViewById(R.id.btnColor5).setBackgroundResource(R.drawable.button1_verde2);
		findViewById(R.id.btnColor6).setBackgroundResource(R.drawable.button1_naranja2);
		findViewById(R.id.btnColor7).setBackgroundResource(R.drawable.button1_celeste1);
		findViewById(R.id.btnColor8).setBackgroundResource(R.drawable.button1_azul1);
		findViewById(R.id.btnColor9).setBackgroundResource(R.drawable.button1_rosa1);
		findViewById(R.id.btnColor10).setBackgroundResource(R.drawable.button1_rosa2);
	}
}
