/*
 * Keeps devices in the SQLite table Dispositivo, keyed by IdDispositivo and also carrying a name,
 * an equipment id and a second number in the column named ID. The key column is passed to
 * BaseHelper so its update matches rows by IdDispositivo, and loadParameters writes the key
 * explicitly, so callers supply it, for example from getNewId. Reads fetch rows through queries
 * without ORDER BY and map them with loadObject; getNextId and getprevId step forward and backward
 * through keys in that query order, and the lookups differ in how they answer when nothing
 * matches.
 */
package Data;

import Entity.Dispositivo;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

public class DispositivoHelper extends BaseHelper {

    final static String colID = "ID";
    final static String colIdEquipo ="IdEquipo";
    final static String colNombre ="Nombre";
    final static String colIdDispositivo = "IdDispositivo";
    /**
     * Columns in query order; loadObject looks each up by name, so this can differ from the CREATE
     * order.
     */
    final static String[] fieldNames={colIdDispositivo, colNombre,colID, colIdEquipo};
    final static String view = "ViewDispositivo";
    private Context context;

    public DispositivoHelper(Context context, String name,
                             SQLiteDatabase.CursorFactory factory, int version ) {
        super(context, name, factory, version,"Dispositivo", colIdDispositivo);
    }
    public DispositivoHelper(Context context) {
        // IdDispositivo, not the column named ID, is the key handed to BaseHelper.
        super(context, dbName, null, 3,"Dispositivo",colIdDispositivo);
        this.context = context;
    }

    protected void runCreateSqlScripts() {
        this.db = this.getWritableDatabase();
        db.execSQL("DROP table  IF EXISTS "  + table);
        db.execSQL("CREATE TABLE " + table
                + " ("+colIdDispositivo +" INTEGER PRIMARY KEY , "+colNombre +" TEXT, "+colID +" INT,"+colIdEquipo +" INT);");
    }

    protected ContentValues loadParameters(Object obj) {
        Dispositivo item=(Dispositivo)obj;
        ContentValues cv = new ContentValues();
        cv.put(colIdDispositivo, String.valueOf(item.IdDispositivo));
        cv.put(colNombre, String.valueOf(item.Nombre));
        cv.put(colID, String.valueOf(item.ID));
        cv.put(colIdEquipo, String.valueOf(item.IdEquipo));
        return cv;
    }

    public int getNewId(){
        //ESTE CODIGO SE ENCARGA DE DEVOLVER EL ULTIMO ID DE LA LISTA MAS UNO
        int result = 0;
        db = this.getReadableDatabase();
        Cursor cursor = db.query(table, fieldNames, null,null, null, null, null);
        if(cursor.getCount()>0){
            cursor.moveToLast();
            // Takes the last row's key in query order plus one; keys 3,5,9 give 10 and an empty
            // table gives 1.
            result = Integer.parseInt(cursor.getString(cursor.getColumnIndex(colIdDispositivo))) + 1;
        }else{
            result = 1;
        }

        db.close();
        cursor.close();



        return result;
    }


    public Dispositivo get(Integer IdDispositivo) {
        db = this.getReadableDatabase();
        Cursor cursor = db.query(table, fieldNames, colIdDispositivo + "=?",new String[] { String.valueOf(IdDispositivo)}, null, null, null);
        cursor.moveToFirst();
        Dispositivo Objeto = null;
        // Returns null when no row matches, so callers must check before use.
        if(cursor.getCount()>0){
            Objeto = loadObject(cursor);
        }
        db.close();
        cursor.close();
        return Objeto;
    }
    public Dispositivo get(Integer IdEquipo, String ID) {
        db = this.getReadableDatabase();
        Dispositivo le = null;
        // Matches a device by equipment id together with the ID column value, both bound as text;
        // returns null when absent.
        Cursor cursor = db.query(table, fieldNames, colIdEquipo+"=? AND "+colID+"=?",new String[] { String.valueOf(IdEquipo), String.valueOf(ID) }, null, null, null);
        if(cursor != null && cursor.getCount()>0){
            cursor.moveToFirst();
            le =  loadObject(cursor);
        }
        db.close();
        cursor.close();
        return le;
    }


    public ArrayList<Dispositivo> SelectAll() {
        db = this.getReadableDatabase();
        ArrayList<Dispositivo> lista = new ArrayList<Dispositivo>();
        Cursor cursor = db.query(table, fieldNames, null, null, null, null, null);
        cursor.moveToFirst();
        // An empty table skips the loop and yields an empty list.
        for (int i = 0; i < cursor.getCount(); i++) {
            Dispositivo dispositivo = loadObject(cursor);
            lista.add(dispositivo);
            cursor.moveToNext();
        }
        db.close();
        cursor.close();
        return lista;
    }

    private Dispositivo loadObject(Cursor cursor) {
        Dispositivo e = new Dispositivo();
         // Each numeric column is read as text and parsed, so a null or non-numeric value throws
         // NumberFormatException.
         e.IdDispositivo = Integer.parseInt(cursor.getString(cursor.getColumnIndex(this.colIdDispositivo)));
        e.Nombre = cursor.getString(cursor.getColumnIndex(this.colNombre));
        e.ID = Integer.parseInt(cursor.getString(cursor.getColumnIndex(this.colID)));
        e.IdEquipo = Integer.parseInt(cursor.getString(cursor.getColumnIndex(this.colIdEquipo)));
        return e;
    }

    public int getNextId(int IdDispositivo){
        //ESTE CODIGO SE ENCARGA DE  MOSTRAR EL SIGUIENTE ID
        int result = 0;
        boolean toNext = false;
        db = this.getReadableDatabase();
        Cursor cursor = db.query(table, fieldNames, null,null, null, null, null);
        cursor.moveToFirst();
        // Returns the key of the row after the match; the last key, an absent key, a one-row table
        // or an empty table all give 0 rather than wrapping.
        for(int i =0; i<cursor.getCount(); i++){
            if(toNext){
                result = cursor.getInt(cursor.getColumnIndex(colIdDispositivo));
                break;
            }
            if(cursor.getInt(cursor.getColumnIndex(colIdDispositivo)) == IdDispositivo){
                toNext = true;
            }
            cursor.moveToNext();
        }

        db.close();
        cursor.close();
        return result ;
    }
    /**
     * Visits the first row, then the last, then moves backwards back to the first. With keys
     * 3,5,9: 9 gives 5, 3 gives 9, 5 gives 3.
     */
    public int getprevId(Integer IdDispositivo){
        //ESTE CODIGO SE ENCARGA DE  MOSTRAR EL ID ANTERIOR (RECORRE EL PRIMERO Y LUEGO DESDE EL ULTIMO HACIA ATRAS)
        int result = 0;
        boolean toNext = false;
        db = this.getReadableDatabase();
        Cursor cursor = db.query(table, fieldNames, null,null, null, null, null);
        cursor.moveToFirst();
        // The extra toNext test keeps the loop alive one more pass when the match comes on the
        // final step: with keys 3,5,9 and an argument of 5, the match is at i=2, the cursor moves
        // to 3, and only the toNext branch at i=3 reads it. An absent key gives 0, and a one-row
        // table returns that row's own key.
        for(int i =0; i<cursor.getCount() || toNext; i++){
            if(toNext){
                result = cursor.getInt(cursor.getColumnIndex(colIdDispositivo));
                break;
            }
            if(cursor.getInt(cursor.getColumnIndex(colIdDispositivo)) == IdDispositivo.intValue()){
                toNext = true;
            }
            // After the first row the cursor jumps to the last, so the first row is compared once
            // and the rest are scanned from the end.
            if(i == 0){
                cursor.moveToLast();
            }else{
                cursor.moveToPrevious();
            }

        }
        db.close();
        cursor.close();
        return result ;
    }
    public void Delete(Dispositivo dispositivo, int IdDispositivo) {
        // A non-null device supplies the key and the int argument is ignored; with null, the
        // argument is used.
        int id = dispositivo == null?IdDispositivo:dispositivo.IdDispositivo ;
        db = this.getWritableDatabase();
        // The int key is appended directly to the SQL.
        db.execSQL("Delete from " + table + " where "
                +colIdDispositivo+"=" + id);
        db.close();
    }



    public ArrayList<Dispositivo> getByEquipoId(Integer IdEquipo) {
        db = this.getReadableDatabase();
        ArrayList<Dispositivo> lista = new ArrayList<Dispositivo>();
        // Devices for one equipment id; no matches give an empty list.
        Cursor cursor = db.query(table, fieldNames, " "+colIdEquipo +"=? ",
                new String[] { String.valueOf(IdEquipo)} , null, null, null);
        cursor.moveToFirst();
        for (int i = 0; i < cursor.getCount(); i++) {
            Dispositivo dispositivo = loadObject(cursor);
            lista.add(dispositivo);
            cursor.moveToNext();
        }
        db.close();
        cursor.close();
        return lista;
    }

    public void Drop() {
        db = this.getWritableDatabase();
        // Removes the table itself; a new helper instance recreates it when constructed.
        db.execSQL("drop table " + this.table);
        db.close();
    }

    public int count() {
        int result = 0;
        db = this.getReadableDatabase();
        // Counts by reading the size of a full-table cursor.
        Cursor cursor = db.query(table, fieldNames, null,null, null, null, null);

        if(cursor!=null){
            result = cursor.getCount();
        }
        db.close();
        cursor.close();
        return result;
    }

}
