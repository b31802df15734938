/*
 * Maps AvisadorGSM records, an id and a name, to the SQLite table AvisadorGSM through the
 * BaseHelper create, insert and update flow. Reads go through get, which queries by key and builds
 * the object with loadObject.
 */
package Data;

import Entity.AvisadorGSM;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class AvisadorGSMHelper extends BaseHelper {

    final static String colID = "IdAvisadorGSM";
    final static String colNombre ="Nombre";
    final static String[] fieldNames={colID,colNombre};
    final static String view = "ViewAvisadorGSM";
    private Context context;

    public AvisadorGSMHelper(Context context) {
        super(context, dbName, null, 3,"AvisadorGSM",colID);
        this.context = context;
        // Sets the same table name already passed to the base constructor.
        this.table="AvisadorGSM";
    }
    public AvisadorGSMHelper(Context context, String name,
                             SQLiteDatabase.CursorFactory factory, int version ) {
        super(context, name, factory, version,"AvisadorGSM",colID);
    }

    protected void runCreateSqlScripts() {
        this.db = this.getWritableDatabase();
        db.execSQL("DROP table  IF EXISTS "  + table);
        db.execSQL("CREATE TABLE " + table
                + " ("+colID +" INTEGER PRIMARY KEY , "+colNombre +" TEXT);");
    }

    protected ContentValues loadParameters(Object obj) {
        AvisadorGSM item=(AvisadorGSM)obj;
        ContentValues cv = new ContentValues();
        // Only the name is written, so insert leaves IdAvisadorGSM for SQLite to assign as the
        // INTEGER PRIMARY KEY and update never changes the key.
        cv.put(colNombre, String.valueOf(item.Nombre));
        return cv;
    }

    public AvisadorGSM get(Integer IdAvisadorGSM) {
        db = this.getReadableDatabase();
        Cursor cursor = db.query(table, fieldNames, colID + "=?",new String[] { String.valueOf(IdAvisadorGSM)}, null, null, null);
        // An unknown id leaves the cursor without a row, so loadObject throws rather than
        // returning null.
        cursor.moveToFirst();
        AvisadorGSM item = loadObject(cursor);
        db.close();
        cursor.close();
        return item;
    }


    private AvisadorGSM loadObject(Cursor cursor) {
        AvisadorGSM e = new AvisadorGSM();
        e.IdAvisadorGSM = Integer.parseInt(cursor.getString(cursor.getColumnIndex(this.colID)));
        e.Nombre = cursor.getString(cursor.getColumnIndex(this.colNombre));
        return e;
    }



}
