/*
 * Keeps LlamadaEmergencia entries, each tied to an IdEquipo and a Posicion, in the
 * LlamadaEmergencia table of the shared TechnoApp8.db file. Objects become ContentValues through
 * loadParameters and come back from cursor rows through loadObject. Each query and delete method
 * opens the inherited db, does its work, and closes it. Entries can be read by their own id, by
 * equipo and position together, or as a list per equipo, and deleted by id or by equipo and
 * position. getNextId and getprevId step through all rows in query order.
 */
package Data;

import Entity.LlamadaEmergencia;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

public class LlamadaEmergenciaHelper extends BaseHelper {
    private Context context;
    static final String colIdLlamadaEmergencia = "IdLlamadaEmergencia";
    static final String colNombre = "Nombre";
    static final String colPosicion = "Posicion";
    static final String colSmsTexto = "SmsTexto";
    static final String colNroTelefono = "NroTelefono";
    static final String colIdEquipo = "IdEquipo";
    static final String view = "ViewLlamadaEmergencia";
    /**
     * Columns fetched by every query. loadObject finds them by name, so their order here does not
     * matter.
     */
    static final String[] fieldNames = {colIdLlamadaEmergencia, colNombre, colNroTelefono, colIdEquipo, colPosicion, colSmsTexto};

    public LlamadaEmergenciaHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version, "LlamadaEmergencia", colIdLlamadaEmergencia);
    }

    public LlamadaEmergenciaHelper(Context context) {
        super(context, "TechnoApp8.db", null, 3, "LlamadaEmergencia", colIdLlamadaEmergencia);


        this.context = context;
    }


    /**
     * Drops the table before creating it, so running this wipes every stored entry. Posicion and
     * IdEquipo are INT columns, and the other non-key columns are TEXT.
     */
    @Override
    protected void runCreateSqlScripts() {
        db = this.getWritableDatabase();

        db.execSQL("DROP table  IF EXISTS " + table);

        String sql = "CREATE TABLE " + table + " (" + colID + " INTEGER PRIMARY KEY , " + colNombre + " TEXT, "+ colPosicion + " INT, " +  colNroTelefono + " TEXT,  " +
                colSmsTexto + " TEXT,  " +
                colIdEquipo + " INT" +
                ");";

        db.execSQL(sql);

    }

    /**
     * Stores each field, the id included, as String.valueOf text. The INT columns turn numeric
     * text such as "2" back into integers on write.
     */
    @Override
    protected ContentValues loadParameters(Object objeto)
    {
        LlamadaEmergencia llamada = (LlamadaEmergencia) objeto;
        ContentValues cv = new ContentValues();
        cv.put(colID, String.valueOf(llamada.IdLlamadaEmergencia));
        cv.put(colNombre, String.valueOf(llamada.Nombre));
        cv.put(colNroTelefono, String.valueOf(llamada.NroTelefono));
        cv.put(colIdEquipo, String.valueOf(llamada.IdEquipo));
        cv.put(colPosicion, String.valueOf(llamada.Posicion));
        cv.put(colSmsTexto, String.valueOf(llamada.SmsTexto));
        return cv;
    }

    /**
     * Adds one to the id on the last row in unordered query order, or returns 1 for an empty
     * table. Ids 3 and 4, read in that order, give 5.
     */
    public int getNewId() {

        db = this.getReadableDatabase();
        Cursor c;
        int newId;

        c = db.query(table, fieldNames, null, null, null, null, null);
        if (c.getCount() > 0) {
            c.moveToLast();
            newId = Integer.parseInt((c.getString(c.getColumnIndex(colID)))) + 1;
        }
        else
        {
            newId = 1;
        }

        db.close();
        c.close();

        return newId;
    }

    /**
     * The id must exist. loadObject is called without a count check, so an empty result leaves the
     * cursor on no row and reading it throws. get(idEquipo, Posicion) returns null instead.
     */
    public LlamadaEmergencia get(Integer IdLlamadaEmergencia)
    {
        db = this.getReadableDatabase();
        Cursor c;
        c = db.query(table, fieldNames, "IdLlamadaEmergencia=?", new String[]{String.valueOf(IdLlamadaEmergencia)}, null, null, null);
        c.moveToFirst();
        LlamadaEmergencia llamada = loadObject(c);

        // Cerramos el cursor y la conexion
        db.close();
        c.close();

        return llamada;
    }

    /**
     * Returns the first row for this equipo and position, or null when none match. If several rows
     * share the pair, query order decides which one is returned.
     */
    public LlamadaEmergencia get(Integer idEquipo, int Posicion)
    {
        db = this.getReadableDatabase();
        Cursor c;
        LlamadaEmergencia le = null;

        c = db.query(table, fieldNames, "idEquipo=? AND Posicion=?", new String[]{String.valueOf(idEquipo), String.valueOf(Posicion)}, null, null, null);

        if (c != null && c.getCount() > 0) {
            c.moveToFirst();
            le = loadObject(c);
        }

        // Cerramos el cursor y la conexion
        db.close();
        c.close();

        return le;
    }

    /**
     * The count check skips the loop for an empty table, which gives an empty list.
     */
    public ArrayList<LlamadaEmergencia> SelectAll()
    {
        db = this.getReadableDatabase();
        ArrayList<LlamadaEmergencia> lista = new ArrayList<LlamadaEmergencia>();
        Cursor c;
        c = db.query(table, fieldNames, null, null, null, null, null);

        if (c != null && c.getCount() > 0) {
            c.moveToFirst();

            for (int n = 0; n < c.getCount(); n++) {
                LlamadaEmergencia llamada = loadObject(c);
                lista.add(llamada);
                c.moveToNext();

            }
        }
        // Cerramos el cursor y la conexion
        db.close();
        c.close();

        return lista;
    }

    /**
     * Filters on IdEquipo with a bound argument. An equipo with no entries gives an empty list,
     * never null.
     */
    public ArrayList<LlamadaEmergencia> SelectByEquipo(int IdEquipo)
    {
        db = this.getReadableDatabase();
        ArrayList<LlamadaEmergencia> lista = new ArrayList<LlamadaEmergencia>();
        Cursor c;
        c = db.query(table, fieldNames, "IdEquipo=?", new String[]{String.valueOf(IdEquipo)}, null, null, null);
        if (c != null && c.getCount() > 0) {
            c.moveToFirst();
            for (int n = 0; n < c.getCount(); n++) {
                LlamadaEmergencia llamada = loadObject(c);
                lista.add(llamada);
                c.moveToNext();
            }
        }

        // Cerramos el cursor y la conexion
        db.close();
        c.close();

        return lista;
    }

    /**
     * Reads the current row. The id, IdEquipo and Posicion are parsed from text with
     * Integer.parseInt, so a NULL in any of them throws.
     */
    private LlamadaEmergencia loadObject(Cursor c)
    {
        LlamadaEmergencia llamada = new LlamadaEmergencia();
        llamada.IdLlamadaEmergencia = Integer.parseInt(c.getString(c.getColumnIndex(colID)));
        llamada.Nombre = c.getString(c.getColumnIndex(colNombre));
        llamada.NroTelefono = c.getString(c.getColumnIndex(colNroTelefono));
        llamada.IdEquipo  = Integer.parseInt(c.getString(c.getColumnIndex(colIdEquipo)));
        llamada.Posicion  = Integer.parseInt(c.getString(c.getColumnIndex(colPosicion)));
        llamada.SmsTexto  = c.getString(c.getColumnIndex(colSmsTexto));

        return llamada;
    }

    /**
     * Returns the id on the row after the match in query order. The result is 0 when the id is
     * absent or on the last row. For ids 4, 6, 9, getNextId(6) is 9.
     */
    public int getNextId(int IdLlamadaEmergencia) {
        // Obtenemos los registros de la tabla

        Cursor c;
        boolean loadNext = false;
        int nextId = 0;
        db = this.getReadableDatabase();
        c = db.query(table, fieldNames, null, null, null, null, null);
        c.moveToFirst();
        for (int n = 0; n < c.getCount(); n++) {
            if (loadNext) {
                nextId = c.getInt(c.getColumnIndex(colIdLlamadaEmergencia));
                break;
            }

            if (c.getInt(c.getColumnIndex(colIdLlamadaEmergencia)) == IdLlamadaEmergencia) {
                loadNext = true;
            }

            c.moveToNext();

        }
        // Cerramos el cursor y la conexion
        db.close();
        c.close();

        return nextId;
    }

    /**
     * Visits the first row, then the rest from the end backwards, and returns the id visited after
     * the match, or 0. For rows 1, 2, 3 the order is 1, 3, 2, 1, so 1 gives 3 and 2 gives 1.
     */
    public int getprevId(Integer IdLlamadaEmergencia) {
        // Obtenemos los registros de la tabla

        Cursor c;
        boolean loadNext = false;
        int nextId = 0;
        db = this.getReadableDatabase();
        c = db.query(table, fieldNames, null, null, null, null, null);
        c.moveToFirst();

        // Walks the first row, then the rest backwards from the last one, and back to the first
        for (int n = 0; n < c.getCount() || loadNext; n++) {
            // Runs one pass after the match, when the cursor already points to the row visited
            // next. An unmatched id or an empty table leaves the loop with 0.
            if (loadNext) {
                nextId = c.getInt(c.getColumnIndex(colIdLlamadaEmergencia));
                break;
            }

            if (c.getInt(c.getColumnIndex(colIdLlamadaEmergencia)) == IdLlamadaEmergencia) {
                loadNext = true;
            }

            if (n == 0)
            {
                c.moveToLast();
            }
            else
            {
                c.moveToPrevious();
            }

        }

        // Cerramos el cursor y la conexion
        db.close();
        c.close();

        return nextId;
    }

    /**
     * Removes the row whose key is this entry's id. The int is concatenated into the SQL.
     */
    public void Delete(LlamadaEmergencia llamada)
    {
        // llamada must not be null, because only its id is used.
        int id = llamada.IdLlamadaEmergencia;

        db = this.getWritableDatabase();
        String sql = "Delete from " + table + " where idLlamadaEmergencia=" + id ;
        db.execSQL(sql);
        // close database;
        db.close();
    }

    /**
     * Removes every entry at the given IdEquipo and Posicion, whatever its own id. Only those two
     * fields of llamada are read, so llamada must not be null. For IdEquipo 2 and Posicion 1 the
     * condition becomes where idEquipo=2 AND Posicion=1.
     */
    public void DeleteByPosicion(LlamadaEmergencia llamada)
    {
        db = this.getWritableDatabase();
        String sql = "Delete from " + table + " where idEquipo=" + llamada.IdEquipo + " AND Posicion=" + llamada.Posicion;
        db.execSQL(sql);
        // close database;
        db.close();
    }

    /**
     * Removes the table and all its rows. Queries fail until the table is created again.
     */
    public void Drop()
    {
        db = this.getWritableDatabase();
        String sql = "drop table " + table;
        db.execSQL(sql);
        // close database;
        db.close();

    }

    /**
     * getCount alone gives the number of rows, 0 for an empty table.
     */
    public int count()
    {
        db = this.getReadableDatabase();
        Cursor c = db.query(table, fieldNames, null, null, null, null, null);
        c.moveToFirst();
        int count = c.getCount();

        // Cerramos el cursor y la conexion
        db.close();
        c.close();

        return count;
    }

}
