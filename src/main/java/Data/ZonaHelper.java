/*
 * Stores Zona records in an SQLite table and reads them back. loadParameters turns a Zona into
 * column values, and loadObject rebuilds one from a cursor row. The query methods find rows by
 * key, by the IdEquipo and ID pair, or in table order for next and previous navigation. Each
 * method that opens a cursor closes the database and the cursor before returning. ModoString turns
 * a mode code into its display label.
 */
package Data;

import Entity.Zona;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

public class ZonaHelper extends BaseHelper {

	static final String view = "ViewZona";
	static final String colIdZona= "IdZona";
	static final String colIdAgenda= "IdAgenda";
	static final String colIdModo= "IdModo";
	static final String colIdEquipo= "IdEquipo";
	static final String colIndice= "Indice";
	static final String colID= "ID";
	/**
	 * Projection used by every query; loadObject looks columns up by name, so the order here
	 * doesn't matter.
	 */
	static final String fieldNames[]={colIdZona,colIdModo,colIdAgenda,colID,colIdEquipo,colIndice};
	private Context context;
	public ZonaHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context,name, factory, version, "Zona",colIdZona);
	}
	public ZonaHelper(Context context){
		super(context,"TechnoApp8.db", null, 3,"Zona",colIdZona);
		this.context =context;
	}
	@Override
	protected void runCreateSqlScripts() {
		// Drops any existing table first, so running this erases every stored Zona.
		db = this.getWritableDatabase();
		db.execSQL("DROP table  IF EXISTS "+table);
		db.execSQL("CREATE TABLE " + table + " (" + colIdZona + " INTEGER PRIMARY KEY , "
				+ colIdAgenda + " INT, " 
				+ colIdModo + " INT, " 
				+ colIndice + " INT, " 
				+ colID + " INT," 
				+ colIdEquipo + " INT" 
				+ ");");		
	}
	@Override
	protected ContentValues loadParameters(Object object) {
		// Values go in as strings; the INT columns' type affinity stores numeric text as integers
		// again.
		Zona zona = (Zona) object;
		ContentValues cv = new ContentValues();
		cv.put(colIdZona, String.valueOf(zona.IdZona));
		cv.put(colIdModo, String.valueOf(zona.IdModo));
		cv.put(colIdAgenda, String.valueOf(zona.IdAgenda));
		cv.put(colID, String.valueOf(zona.ID));
		cv.put(colIdEquipo, String.valueOf(zona.IdEquipo));
		cv.put(colIndice, String.valueOf(zona.Indice));
		return cv;
	}
	/**
	 * Returns the IdZona of the last row in query order plus one, or 1 on an empty table; for
	 * example, rows 1, 2 and 5 give 6. The query has no ORDER BY, so the last row is whichever row
	 * SQLite returns last.
	 */
	public int getNewId(){
		db = this.getReadableDatabase();
		Cursor c =db.query(table, fieldNames, null, null, null, null, null);
		int newId=1;
		if(c.getCount()>0){
			c.moveToLast();
			newId = Integer.parseInt(c.getString(c.getColumnIndex(colIdZona))) + 1;
		}
		db.close();
		c.close();
		return newId;
	}

	/**
	 * Returns null when no row has this key.
	 */
	public Zona get(Integer idZona) {
		db = this.getReadableDatabase();
		Cursor c =db.query(table, fieldNames, colIdZona + "=?", new String[]{String.valueOf(idZona)}, null, null, null);
		Zona zona=null;
		c.moveToFirst();
		if(c.getCount()>0){
			zona=loadObject(c);
		}
		db.close();
		c.close();
		return zona;
	}
	/**
	 * Looks up by the pair IdEquipo and ID rather than by the primary key, and returns the first
	 * matching row or null.
	 */
	public Zona get(Integer idEquipo, String Id) {
		db = this.getReadableDatabase();
		Zona zona = null;
		Cursor c = db.query(table,	fieldNames, colIdEquipo+ "=? AND "+ colID+"=?",	new String[] { String.valueOf(idEquipo),String.valueOf(Id) }, null,	null, null);		
		if (c != null && c.getCount() > 0) {
			c.moveToFirst();
			zona = loadObject(c);
		}
		db.close();
		c.close();
		return zona;
	}
	
	public ArrayList<Zona> SelectAll() {
		db = this.getReadableDatabase();
		ArrayList<Zona> lista = new ArrayList<Zona>();
		Cursor c = db.query(table, fieldNames, null, null, null, null, null);
		c.moveToFirst();
		for(int n=0;n<c.getCount();n++){
			Zona zona=loadObject(c);
			lista.add(zona);
			c.moveToNext();
		}
		db.close();
		c.close();
		return lista;
	}
	/**
	 * Each column is read as text and parsed, so a NULL or non-numeric value throws
	 * NumberFormatException.
	 */
	private Zona loadObject(Cursor c) {
		Zona zona=new Zona();
		zona.IdZona=Integer.parseInt(c.getString(c.getColumnIndex(colIdZona)));
		zona.IdAgenda=Integer.parseInt(c.getString(c.getColumnIndex(colIdAgenda)));
		zona.IdModo=Integer.parseInt(c.getString(c.getColumnIndex(colIdModo)));
		zona.Indice=Integer.parseInt(c.getString(c.getColumnIndex(colIndice)));
		zona.ID=Integer.parseInt(c.getString(c.getColumnIndex(colID)));
		zona.IdEquipo=Integer.parseInt(c.getString(c.getColumnIndex(colIdEquipo)));
		return zona;
	}
	/**
	 * Walks rows in query order and returns the IdZona of the row after the match. For rows 3, 7
	 * and 9, id 7 gives 9, while 9 (the last row) or an absent id gives 0.
	 */
	public int getNextId(int idZona) {
		int nextId=0;
		boolean loadNext=false;
		db = this.getReadableDatabase(); 
		Cursor c = db.query(table, fieldNames, null, null, null, null, null);
		c.moveToFirst();
		for(int n=0;n<c.getCount();n++){
			if (loadNext) {
				nextId= c.getInt(c.getColumnIndex(colIdZona));
				break;				
			}		
			if (c.getInt(c.getColumnIndex(colIdZona)) == idZona) {
				loadNext=true;
			}
			c.moveToNext();
		}
		db.close();
		c.close();
		return nextId;
	}
	// Visits the first row, then walks backwards from the last row back to the first, so the first row's predecessor is the last one
	public int getprevId(Integer idZona) {
		int nextId=0;
		boolean loadNext=false;
		db = this.getReadableDatabase(); 
		Cursor c = db.query(table, fieldNames, null, null, null, null, null);
		c.moveToFirst();
		// The || loadNext part lets one more pass run when the match is the last row visited. For
		// rows 3, 7 and 9 with id 7, the loop visits 3, 9, 7, then the extra pass reads 3. An
		// absent id returns 0.
		for(int n=0;n<c.getCount() || loadNext;n++){
			if (loadNext) {
				nextId= c.getInt(c.getColumnIndex(colIdZona));
				break;				
			}		
			if (c.getInt(c.getColumnIndex(colIdZona)) == idZona.intValue()) {
				loadNext=true;
			}
			if(n==0){
				c.moveToLast();
			}else{
				c.moveToPrevious();
			}
		}
		db.close();
		c.close();
		return nextId;
	}
	
	public void Delete(Zona e, int IdZona) {
		// A null Zona means the explicit IdZona argument is used; otherwise that argument is
		// ignored.
		int id= (e==null) ? IdZona : e.IdZona; 
		db = this.getWritableDatabase();
		// SQLite matches column names case-insensitively, so idZona here hits the IdZona column.
		db.execSQL("Delete from " + table + " where idZona=" + id);
		db.close();
	}
	public ArrayList<Zona> getByEquipoId(Integer idEquipo) {
		db = this.getReadableDatabase();
		ArrayList<Zona> lista=new ArrayList<Zona>();
		Cursor c = db.query(table,fieldNames, " IdEquipo=? ", new String[] { String.valueOf(idEquipo) }, null, null, null);
		c.moveToFirst();
		for(int n=0;n<c.getCount();n++){
			Zona zona=loadObject(c);
			lista.add(zona);
			c.moveToNext();
		}
		db.close();
		c.close();
		return lista;
	}
	public void Drop(){
		db = this.getWritableDatabase();
		// There is no IF EXISTS, so this throws if the table is already gone.
		db.execSQL("drop table "+table);
		db.close();
	}
	public int count(){
		int count=0;
		db = this.getReadableDatabase();
		// Fetches every row just to take the cursor's count.
		Cursor c =db.query(table, fieldNames, null, null, null, null, null);
		if(c!=null){
			count =c.getCount();
			
		}
		db.close();
		c.close();
		return count;
	}
	/**
	 * Maps a mode code to its display label; codes not listed, such as 13, give an empty string.
	 */
	public String ModoString(int idModo){
		String strModo="";
		switch (idModo) {
		case 1 :strModo= "Interior"; break;
		case 2: strModo=	"Perimetral"; break;
		case 3: strModo= "Entrada / Salida"; break;
		case 4: strModo= "Tamper"; break;
		case 5: strModo= "24HS. Bip de sirena"; break;
		case 6: strModo= "24HS. Silencioso"; break;
		case 7: strModo= "ARME / DESARME PERIMETRAL"; break;
		case 8: strModo= "ARME / DESARME TOTAL"; break;
		case 9: strModo= "RPUF"; break;
		case 10: strModo= "Ambiente de entrada"; break;
		case 11: strModo= "ARME / DESARME temporizado"; break;
		case 12: strModo= "24HS. salida auxiliar"; break;
		case 14: strModo= "24HS. Pánico Médico"; break;
		case 28: strModo= "Pre-Alarma Perimetral"; break;
		case 32: strModo= "Incendio"; break;
		case 34: strModo= "Solo ARME TOTAL"; break;
		case 35: strModo= "Solo ARME PERIMETRAL"; break;
		case 36: strModo= "Solo DESARME "; break;
		case 37: strModo= "Perimetral con campanilla"; break;
		case 150: strModo= "No Modificar"; break;
		}
		return strModo;
	}
	
}
