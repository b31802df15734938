/*
 * Persists system settings, a ClaveIngreso text, an IdEquipoDefault number and the
 * ReproducirSonido flag, in the SQLite table ConfiguracionSistema. Construction creates the table
 * through BaseHelper when it is missing and then tries to add the ReproducirSonido column for
 * tables built without it. get reads the row whose IdEquipoDefault is 1 through loadObject, which
 * tolerates a missing sound value, and isTableEmpty reports emptiness by whether get throws.
 */
package Data;

import Entity.ConfiguracionSistema;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class ConfiguracionSistemaHelper extends BaseHelper {

    final static String colID = "IdConfiguracionSistema";
    final static String colIdEquipoDefault = "IdEquipoDefault";
    final static String colClaveIngreso ="ClaveIngreso";
    final static String colReproducirSonido="ReproducirSonido";
    final static String[] fieldNames={colID,colIdEquipoDefault,colClaveIngreso,colReproducirSonido};
    final static String view = "ViewConfiguracionSistema";
    private Context context;

    public ConfiguracionSistemaHelper(Context context, String name,
                                      SQLiteDatabase.CursorFactory factory, int version ) {
        super(context, name, factory, version,"ConfiguracionSistema",colID);
        // Sets the same table name already passed to the base constructor.
        table="ConfiguracionSistema";
    }
    public ConfiguracionSistemaHelper(Context context) {
        super(context, dbName, null, 3,"ConfiguracionSistema",colID);
        this.context = context;
        // Adds the column to tables created without it; fails if it already exists
        try{
            db = this.getWritableDatabase();
            db.execSQL("Alter  table   " + table + " add  "+ colReproducirSonido+" int ");
        }
        catch (Exception exa) {exa.printStackTrace();}
    }

    protected void runCreateSqlScripts() {
        this.db = this.getWritableDatabase();
        db.execSQL("DROP table  IF EXISTS "  + table);
        db.execSQL("CREATE TABLE " + table
                + " ("+colID +" INTEGER PRIMARY KEY , "+colClaveIngreso +" TEXT, "+colReproducirSonido +" INT, "+colIdEquipoDefault +" INT);");
    }

    protected ContentValues loadParameters(Object obj) {
        ConfiguracionSistema item=(ConfiguracionSistema)obj;
        ContentValues cv = new ContentValues();
        cv.put(colClaveIngreso, String.valueOf(item.ClaveIngreso));
        // The flag is stored as 1 or 0, which loadObject turns back into a boolean by comparing
        // with 1; the id column is left for SQLite to assign.
        cv.put(colReproducirSonido, item.ReproducirSonido?"1":"0");
        cv.put(colIdEquipoDefault, String.valueOf(item.IdEquipoDefault));
        return cv;
    }

    /**
     * Looks up the row whose IdEquipoDefault is 1, not the row id. Throws when no such row exists,
     * after closing the cursor and the database.
     */
    public ConfiguracionSistema get(){
        db = this.getReadableDatabase();
        Cursor cursor = db.query(table, fieldNames, colIdEquipoDefault + "=?",new String[] { String.valueOf(1)}, null, null, null);
        // The finally block closes the database and cursor even when loadObject throws, which
        // isTableEmpty depends on.
        try {
            cursor.moveToFirst();
            return loadObject(cursor);
        } finally {
            db.close();
            cursor.close();
        }
    }



    private ConfiguracionSistema loadObject(Cursor cursor) {
        ConfiguracionSistema e = new ConfiguracionSistema();
        e.ClaveIngreso= cursor.getString(cursor.getColumnIndex(this.colClaveIngreso));
        try{
            // Rows written before the column was added hold null here. equals then throws, the
            // exception is printed, and the field keeps its initial value.
            e.ReproducirSonido= cursor.getString(cursor.getColumnIndex(this.colReproducirSonido)).equals("1");
        }
        catch (Exception ex) {ex.printStackTrace();}
         // A null or non-numeric IdEquipoDefault throws here, and unlike the sound flag it is not
         // caught.
         e.IdEquipoDefault = Integer.parseInt(cursor.getString(cursor.getColumnIndex(this.colIdEquipoDefault)));
        return e;
    }

    public boolean isTableEmpty(){
        try{
            // Any exception from get counts as empty, so a table holding rows but none with
            // IdEquipoDefault 1, or a row that fails to parse, also gives true.
            this.get();
            return false;
        }catch (Exception ex ){
            return true;
        }

    }
    public void Drop() {
        db = this.getWritableDatabase();
        // Unlike DeleteAll, this removes the table itself; constructing a new helper recreates it.
        db.execSQL("drop table " + this.table);
        db.close();
    }

}
