/*
 * Stores Equipo records in the Equipo table of the TechnoApp8.db file, which the other helpers
 * here also open. loadParameters turns an Equipo into ContentValues, and loadObject rebuilds an
 * Equipo from the cursor's current row. The read, delete and drop methods each open the inherited
 * db field, run one query or statement, and close db before they return, so no connection stays
 * open between calls. getNewId proposes the next key, and getNextId and getprevId give the
 * neighbouring ids for stepping through rows in query order.
 */
package Data;

import Entity.Equipo;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

public class EquipoHelper extends BaseHelper {
    private Context context;
    static final String colIDLocal = "IdEquipo";
    static final String colNombre = "Nombre";
    static final String colDescripcion = "Descripcion";
    static final String colNroChip = "NroChip";
    static final String colClave = "Clave";
    static final String colIdColor = "IdColor";
    static final String colIdOperador = "IdOperador";
    static final String colCamara = "Camara";
    static final String colModelo = "Modelo";
    static final String colIdAvisadorGSM = "IdAvisadorGSM";
    static final String view = "ViewEquipo";
    /**
     * Columns fetched by every query here. loadObject looks each column up by name, so the order
     * of this array does not matter.
     */
    static final String[] fieldNames = {colIDLocal, colNombre, colDescripcion, colNroChip, colClave, colIdColor, colIdOperador, colIdAvisadorGSM, colCamara,colModelo};

    public EquipoHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version, "Equipo", "IdEquipo");
    }

    public EquipoHelper(Context context) {
        // Uses the same file name and version 3 as the other helpers, so all their tables live in
        // one database.
        super(context, "TechnoApp8.db", null, 3, "Equipo", "IdEquipo");
        table = "Equipo";
        this.context = context;

        // Columns added after the first version; fails silently if they already exist
        db = this.getWritableDatabase();
        try {
            String sql = "alter  table  Equipo add Camara TEXT";
            db.execSQL(sql);
        } catch (Exception ex) {

        }
        try {
            String sql = "alter  table  Equipo add Modelo TEXT";
            db.execSQL(sql);
        } catch (Exception ex) {

        }
    }


    /**
     * Unlike the other helpers here, this drops nothing first. If Equipo already exists, CREATE
     * TABLE fails, the exception is swallowed, and the existing rows stay.
     */
    @Override
    protected void runCreateSqlScripts() {
        String sql ="";
        table = "Equipo";

        db = this.getWritableDatabase();

        try {
             sql = "CREATE TABLE " + table + " (" + colID + " INTEGER PRIMARY KEY , " + colNombre + " TEXT, "+ colNroChip + " TEXT,  " +  colClave + " TEXT," +
                    colIdColor + " INT," +
                     colIdAvisadorGSM + " INT," +
                    colDescripcion + " TEXT,  " + 
                    colIdOperador + " INT , " +
                     colCamara + " TEXT, " +
                     colModelo + " TEXT" +

                    ");";



            db.execSQL(sql);
        }
        catch (Exception es)
        {

        }
    }

    /**
     * Every field is stored as its String.valueOf text, so IdColor 4 becomes "4". SQLite's integer
     * affinity on the INT and INTEGER columns turns numeric text back into integers on write. The
     * key column is set from the object's IdEquipo.
     */
    @Override
    protected ContentValues loadParameters(Object objeto)
    {
        Equipo equipo = (Equipo) objeto;
        ContentValues cv = new ContentValues();
        cv.put(colID, String.valueOf(equipo.IdEquipo));
        cv.put(colNombre, String.valueOf(equipo.Nombre));
        cv.put(colDescripcion, String.valueOf(equipo.Descripcion));
        cv.put(colNroChip, String.valueOf(equipo.NroChip));
        cv.put(colClave, String.valueOf(equipo.Clave));
        cv.put(colIdColor, String.valueOf(equipo.IdColor));
        cv.put(colIdOperador, String.valueOf(equipo.IdOperador));
        cv.put(colIdAvisadorGSM, String.valueOf(equipo.IdAvisadorGSM));
        cv.put(colCamara, String.valueOf(equipo.Camara));
        cv.put(colModelo, String.valueOf(equipo.Modelo));
        return cv;
    }

    /**
     * Takes the key on the last row of an unordered query and adds one. With ids 1, 2, 5 returned
     * in that order it gives 6, and an empty table gives 1. The result is only the highest id plus
     * one when the last row holds the highest id.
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
     * Returns null when no row has this id. On an empty cursor moveToFirst just returns false, so
     * it is the count check that keeps loadObject from reading a missing row.
     */
    public Equipo get(Integer IdEquipo)
    {
        db = this.getReadableDatabase();
        Cursor c;
        c = db.query(table, fieldNames, "IdEquipo=?", new String[]{String.valueOf(IdEquipo)}, null, null, null);
        c.moveToFirst();
        Equipo equipo = null;
        if (c.getCount()> 0) {
            equipo = loadObject(c);
        }

        // Cerramos el cursor y la conexion
        db.close();
        c.close();

        return equipo;
    }

    /**
     * Runs the loop once per row, so an empty table gives an empty list.
     */
    public ArrayList<Equipo> SelectAll()
    {
        db = this.getReadableDatabase();
        ArrayList<Equipo> lista = new ArrayList<Equipo>();
        Cursor c;
        c = db.query(table, fieldNames, null, null, null, null, null);
        c.moveToFirst();
        for (int n = 0; n < c.getCount(); n++) {
            Equipo equipo = loadObject(c);
            lista.add(equipo);
            c.moveToNext();

        }
        // Cerramos el cursor y la conexion
        db.close();
        c.close();

        return lista;
    }

    /**
     * Reads whichever row the cursor is on, so callers must position it first. IdEquipo, IdColor,
     * IdOperador and IdAvisadorGSM are parsed from text with Integer.parseInt, so those columns
     * must hold numeric text: a NULL makes getString return null and parseInt throw.
     */
    private Equipo loadObject(Cursor c)
    {
        Equipo equipo = new Equipo();
        equipo.IdEquipo = Integer.parseInt(c.getString(c.getColumnIndex(colID)));
        equipo.Nombre = c.getString(c.getColumnIndex(colNombre));
        equipo.NroChip = c.getString(c.getColumnIndex(colNroChip));
        equipo.Clave = c.getString(c.getColumnIndex(colClave));
        equipo.IdColor = Integer.parseInt(c.getString(c.getColumnIndex(colIdColor)));
        equipo.IdOperador = Integer.parseInt(c.getString(c.getColumnIndex(colIdOperador)));
        equipo.IdAvisadorGSM = Integer.parseInt(c.getString(c.getColumnIndex(colIdAvisadorGSM)));
        equipo.Descripcion = c.getString(c.getColumnIndex(colDescripcion));
        equipo.Camara = c.getString(c.getColumnIndex(colCamara));
        equipo.Modelo = c.getString(c.getColumnIndex(colModelo));


        return equipo;
    }

    /**
     * Returns the id of the row after the one matching IdEquipo, in query order. It returns 0 if
     * the id is absent or is on the last row. For rows 1, 2, 3: next of 2 is 3, and next of 3 is
     * 0.
     */
    public int getNextId(int IdEquipo) {
        // Obtenemos los registros de la tabla

        Cursor c;
        boolean loadNext = false;
        int nextId = 0;
        db = this.getReadableDatabase();
        c = db.query(table, fieldNames, null, null, null, null, null);
        c.moveToFirst();

        // The flag set on the match is read on the next pass, after moveToNext has reached the
        // following row, so the id read there belongs to that row.
        for (int n = 0; n < c.getCount(); n++)
        {
            if (loadNext) {
                nextId = c.getInt(c.getColumnIndex(colIDLocal));
                break;
            }

            if (c.getInt(c.getColumnIndex(colIDLocal)) == IdEquipo) {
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
     * Returns the id visited right after the match, in the visiting order below, or 0. Rows 1, 2,
     * 3, 4 are visited as 1, 4, 3, 2, 1, so 1 gives 4, 3 gives 2, and 2 gives 1.
     */
    public int getprevId(Integer IdEquipo) {
        // Obtenemos los registros de la tabla

        Cursor c;
        boolean loadNext = false;
        int nextId = 0;
        db = this.getReadableDatabase();
        c = db.query(table, fieldNames, null, null, null, null, null);
        c.moveToFirst();

        // Walks the first row, then the rest backwards from the last one, and back to the first
        for (int n = 0; n < c.getCount() || loadNext; n++) {
            // Reached one pass after the match, when the cursor already sits on the row visited
            // next. With the single row 7, moveToLast stays on that row, so getprevId(7) returns
            // 7.
            if (loadNext) {
                nextId = c.getInt(c.getColumnIndex(colIDLocal));
                break;
            }

            if (c.getInt(c.getColumnIndex(colIDLocal)) == IdEquipo) {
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
     * Deletes the row whose key equals id. An id that is not in the table deletes nothing and
     * raises no error. The int is concatenated into the SQL text, so it needs no quoting.
     */
    public void Delete(Equipo equipo, int IdEquipo)
    {
        // A non-null equipo takes precedence. IdEquipo is used only when equipo is null.
        int id = (equipo == null)? IdEquipo : equipo.IdEquipo;

        db = this.getWritableDatabase();
        String sql = "Delete from " + table + " where idEquipo=" + id ;
        db.execSQL(sql);
        // close database;
        db.close();


    }

    /**
     * Removes the whole Equipo table. Queries here then fail until the table is created again.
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
     * Counts by fetching every row into a cursor and reading getCount. An empty table gives 0.
     */
    public int count()
    {
        int count = 0;

        db = this.getReadableDatabase();

        Cursor c = db.query(table, fieldNames, null, null, null, null, null);

        if (c != null)
        {
            count = c.getCount();
        }

        // Cerramos el cursor y la conexion
        db.close();
        c.close();

        return count;

    }

}
