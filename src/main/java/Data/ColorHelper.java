/*
 * Stores named colours with a numeric code in the SQLite table Color, building on BaseHelper for
 * table creation, insert and update. Lookups by id, code or name each run a query, map the first
 * row with loadObject and close the database; count, DeleteAll and Drop act on the whole table.
 */
package Data;

import Entity.Color;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class ColorHelper extends BaseHelper {

    final static String colID = "IdColor";
    final static String colNombre ="Nombre";
    final static String colCodigoHex ="CodigoHex";
    final static String[] fieldNames={colID,colNombre,colCodigoHex};
    final static String view = "ViewColor";
    private Context context;

    public ColorHelper(Context context, String name,
                       SQLiteDatabase.CursorFactory factory, int version ) {
        super(context, name, factory, version,"Color",colID);
    }
    public ColorHelper(Context context) {
        super(context, dbName, null, 3,"Color",colID);
        this.context = context;
    }

    protected void runCreateSqlScripts() {
        this.db = this.getWritableDatabase();
        db.execSQL("DROP table  IF EXISTS "  + table);
        // CodigoHex is declared TEXT yet loadObject parses it with Integer.parseInt, so stored
        // values must be decimal digits that fit an int.
        db.execSQL("CREATE TABLE " + table
                + " ("+colID +" INTEGER PRIMARY KEY , "+colCodigoHex +" TEXT, "+colNombre +" TEXT);");
    }

    protected ContentValues loadParameters(Object obj) {
        Color item=(Color)obj;
        ContentValues cv = new ContentValues();
        // IdColor is left out, so SQLite assigns it on insert.
        cv.put(colNombre, String.valueOf(item.Nombre));
        cv.put(colCodigoHex, String.valueOf(item.CodigoHex));
        return cv;
    }



    public Color get(int IdColor) {
        db = this.getReadableDatabase();
        Cursor cursor = db.query(table, fieldNames, colID + "=?",new String[] { String.valueOf(IdColor)}, null, null, null);
        // No match leaves the cursor before any row and loadObject throws.
        cursor.moveToFirst();
        Color item = loadObject(cursor);
        db.close();
        cursor.close();
        return item;
    }


    private Color loadObject(Cursor cursor) {
        Color e = new Color();
        e.IdColor = Integer.parseInt(cursor.getString(cursor.getColumnIndex(this.colID)));
        e.Nombre = cursor.getString(cursor.getColumnIndex(this.colNombre));
        e.CodigoHex = Integer.parseInt(cursor.getString(cursor.getColumnIndex(this.colCodigoHex)));
        return e;
    }


    public Color getByCode(String Code) {

        db = this.getReadableDatabase();
        // The code is compared as text, so it must be the same decimal string loadParameters
        // stored, such as 42 for a code of 42.
        Cursor cursor = db.query(table, fieldNames, colCodigoHex + "=?",new String[] { String.valueOf(Code)}, null, null, null);
        cursor.moveToFirst();
        Color item = loadObject(cursor);
        db.close();
        cursor.close();
        return item;
    }

    public Color getByNombre(String Nombre) {
        db = this.getReadableDatabase();
        Cursor cursor = db.query(table, fieldNames, colNombre + "=?",new String[] { String.valueOf(Nombre)}, null, null, null);
        // With duplicate names only the first row in query order is returned.
        cursor.moveToFirst();
        Color item = loadObject(cursor);
        db.close();
        cursor.close();
        return item;
    }
    public void Drop() {
        db = this.getWritableDatabase();
        // Table existence is checked only in constructors, so after a drop the table comes back
        // only when a new helper is built or recreateTableAndView runs.
        db.execSQL("drop table " + this.table);
        db.close();
    }
    @Override
    public void DeleteAll() {
        db = this.getWritableDatabase();
        db.execSQL("Delete from " + this.table);
        db.close();
    }
    public int count() {
        int result = 0;
        db = this.getReadableDatabase();
        // Counts by fetching every row and reading the cursor size.
        Cursor cursor = db.query(table, fieldNames, null,null, null, null, null);

        if(cursor!=null){
            result = cursor.getCount();
        }
        db.close();
        cursor.close();
        return result;
    }
}
