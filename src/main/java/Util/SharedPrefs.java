/*
 * Keeps string lists in the private preferences file "TechnoApp2". Each list is stored under its
 * key as one semicolon-delimited string and is read back unsplit.
 */
package Util;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefs {
	private Context act;

	public SharedPrefs(Context act) {
		this.act = act;
	}

	public void guardarPref(String prefNombre, String valor, boolean isLimpiar) {

		SharedPreferences settings = act.getSharedPreferences("TechnoApp2", Context.MODE_PRIVATE);
		String strPref = settings.getString(prefNombre, "");
		// A missing or single-character value restarts the list with a leading ";". For example,
		// an empty pref plus "abc" gives ";abc;", and a later "def" gives ";abc;def;".
		if (strPref.length() < 2) {
			strPref = ";";
		}

		strPref += valor + ";";

		// Clearing overrides the append, so the value passed in is discarded and the key is stored
		// as "".
		if (isLimpiar) {
			strPref = "";
		}

		SharedPreferences.Editor editor = act.getSharedPreferences("TechnoApp2",
				Context.MODE_PRIVATE).edit();
		editor.putString(prefNombre, strPref);
		editor.commit();
	}

	public String cargarPrefs(String prefNombre) {
		SharedPreferences settings = act.getSharedPreferences("TechnoApp2", Context.MODE_PRIVATE);
		String valorPref = settings.getString(prefNombre, "");

		return valorPref;
	}

	public void eliminarPref(String prefNombre) {

		act.getSharedPreferences(prefNombre, Context.MODE_PRIVATE).getString(prefNombre, "");
		SharedPreferences.Editor editor = act.getSharedPreferences("TechnoApp2",
				Context.MODE_PRIVATE).edit();
		// Stores "" instead of removing the key, so cargarPrefs returns "" either way.
		editor.putString(prefNombre, "");
		editor.commit();

	}
}
