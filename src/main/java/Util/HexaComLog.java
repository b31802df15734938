/*
 * Records each command string through LogHelper together with the current local time, formatted as
 * day/month/year with a 24-hour clock.
 */
package Util;

import Data.LogHelper;

import Entity.Log;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;

public class HexaComLog {

	Context context;

	public HexaComLog(Context act) {
		context = act;
	}
	
	public void GuardarComando(String comando) {
		LogHelper lh = new LogHelper(context);
		Log log = new Log();
		log.Comando = comando;
		log.Fecha = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(new Date());
		lh.insert(log);
	}
}
