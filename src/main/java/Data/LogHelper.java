/*
 * Records Log entries, each a Comando text and a Fecha text, in the Log table keyed by IdLog.
 * loadParameters builds the values to write, and loadObject rebuilds an entry from the current
 * cursor row. Lookups by id, Fecha or Comando read the first matching row, while SelectAll and
 * count cover the whole table. Each of these opens and closes the inherited db.
 */
package Data;

import Entity.Log;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

public class LogHelper extends BaseHelper {
    private Context context;
    /**
     * This class's own key constant, used by its queries, by loadObject and in the superclass
     * call.
     */
    static final String colID = "IdLog";
    static final String colFecha = "Fecha";
    static final String colComando = "Comando";
    static final String view = "ViewLog";
    static final String[] fieldNames = {colID, colComando, colFecha};

    public LogHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version, "Log", colID);
    }

    public LogHelper(Context context) {
        super(context, "TechnoApp8.db", null, 3, "Log", colID);
        this.context = context;
    }

    /**
     * Drops the table first, so calling this discards every stored entry.
     */
    @Override
    protected void runCreateSqlScripts()
    {
        db = this.getWritableDatabase();
        db.execSQL("DROP table  IF EXISTS " + table);

        String sql = "CREATE TABLE " + table + " (" + colID + " INTEGER PRIMARY KEY , " + colFecha + " TEXT, " + colComando + " TEXT);";
        db.execSQL(sql);
    }

    /**
     * Puts only Comando and Fecha. With no id in the values, SQLite assigns the INTEGER PRIMARY
     * KEY when they are inserted.
     */
    @Override
    protected ContentValues loadParameters(Object objeto)
    {
        Log log = (Log) objeto;

        ContentValues cv = new ContentValues();

        cv.put(colComando, String.valueOf(log.Comando));
        cv.put(colFecha, String.valueOf(log.Fecha));

        return cv;
    }

    /**
     * The id must exist. loadObject reads without a count check, so no match throws.
     */
    public Log get(int idLog)
    {
        db = this.getReadableDatabase();
        Cursor c = db.query(table, fieldNames, colID + "=?", new String[]{String.valueOf(idLog)}, null, null, null);
        c.moveToFirst();
        Log log = loadObject(c);

        // Cerramos el cursor y la conexion
        db.close();
        c.close();

        return log;
    }

    private Log loadObject(Cursor c)
    {
        Log log = new Log();
        log.IdLog = Integer.parseInt(c.getString(c.getColumnIndex(colID)));
        log.Comando = c.getString(c.getColumnIndex(colComando));
        log.Fecha = c.getString(c.getColumnIndex(colFecha));

        return log;
    }

    /**
     * Fecha is a TEXT column, so the argument must equal the stored text exactly.
     */
    public Log getByFecha(String fecha) {
        db = this.getReadableDatabase();
        // The first match is returned, and no match throws as in get.
        Cursor c = db.query(table, fieldNames, colFecha + "=?", new String[]{String.valueOf(fecha)}, null, null, null);
        c.moveToFirst();

        Log log = loadObject(c);

        // Cerramos el cursor y la conexion
        db.close();
        c.close();

        return log;
    }

    /**
     * Works like getByFecha, but matches the exact Comando text.
     */
    public Log getByComando(String Comando) {
        db = this.getReadableDatabase();
        Cursor c = db.query(table, fieldNames, colComando + "=?", new String[]{String.valueOf(Comando)}, null, null, null);
        c.moveToFirst();

        Log log = loadObject(c);

        // Cerramos el cursor y la conexion
        db.close();
        c.close();

        return log;
    }

    /**
     * Returns the number of rows in the whole table, 0 when it is empty.
     */
    public int count() {
        int count = 0;
        db = this.getReadableDatabase();

        Cursor c;
        c = db.query(table, fieldNames, null, null, null, null, null);

        if (c != null) {
            count = c.getCount();
        }

        // Cerramos el cursor y la conexion
        db.close();
        c.close();

        return count;
    }

    /**
     * On an empty table the loop never runs, and the list comes back empty.
     */
    public ArrayList<Log> SelectAll() {
        db = this.getReadableDatabase();
        ArrayList<Log> lista = new ArrayList<Log>();
        Cursor c = db.query(table, fieldNames, null, null, null, null, null);
        c.moveToFirst();
        for (int n = 0; n < c.getCount(); n++) {
            Log log = loadObject(c);
            lista.add(log);
            c.moveToNext();

        }
        // Cerramos el cursor y la conexion
        db.close();
        c.close();

        return lista;
    }
}
