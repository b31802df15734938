/*
 * Stores Operador records, each an id and a Nombre, in the Operador table of the shared
 * TechnoApp8.db file. loadParameters and loadObject convert between Operador objects and rows.
 * get, SelectAll, count, Delete and Drop each open the inherited db, run one query or statement,
 * and close it. getNewId proposes the next key, and getNextId and getprevId give the neighbouring
 * ids for stepping through rows in query order.
 */
package Data;

import Entity.Operador;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

public class OperadorHelper extends BaseHelper {
    private Context context;
    static final String colIDLocal = "IdOperador";
    static final String colNombre = "Nombre";
    static final String view = "ViewOperador";
    static final String[] fieldNames = {colIDLocal, colNombre};

    public OperadorHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version, "Operador", "IdOperador");
    }

    public OperadorHelper(Context context) {
        super(context, "TechnoApp8.db", null, 3, "Operador", "IdOperador");

        this.context = context;

    }


    /**
     * Drops and recreates the table, so the stored operators are lost each time this runs.
     */
    @Override
    protected void runCreateSqlScripts() {
        db = this.getWritableDatabase();

        db.execSQL("DROP table  IF EXISTS " + table);

        String sql = "CREATE TABLE " + table + " (" + colID + " INTEGER PRIMARY KEY , " + colNombre + " TEXT" + ");";

        db.execSQL(sql);

    }

    /**
     * Both values go in as String.valueOf text, the id included. The INTEGER PRIMARY KEY stores
     * numeric text such as "3" as the integer 3.
     */
    @Override
    protected ContentValues loadParameters(Object objeto)
    {
        Operador operador = (Operador) objeto;
        ContentValues cv = new ContentValues();
        cv.put(colID, String.valueOf(operador.IdOperador));
        cv.put(colNombre, String.valueOf(operador.Nombre));

        return cv;
    }

    /**
     * Adds one to the last id in unordered query order, or returns 1 for an empty table. Ids 1, 2,
     * 3 give 4. The result is the highest id plus one only when the last row holds the highest id.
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
        else {
            newId = 1;
        }


        db.close();
        c.close();

        return newId;
    }

    /**
     * The id must exist. An empty result leaves the cursor on no row, and loadObject then throws.
     */
    public Operador get(Integer IdOperador)
    {
        db = this.getReadableDatabase();
        Cursor c;
        c = db.query(table, fieldNames, "IdOperador=?", new String[]{String.valueOf(IdOperador)}, null, null, null);
        c.moveToFirst();
        Operador operador = loadObject(c);

        // Cerramos el cursor y la conexion
        db.close();
        c.close();

        return operador;
    }

    /**
     * The loop runs getCount times, so an empty table gives an empty list.
     */
    public ArrayList<Operador> SelectAll()
    {
        db = this.getReadableDatabase();
        ArrayList<Operador> lista = new ArrayList<Operador>();
        Cursor c;
        c = db.query(table, fieldNames, null, null, null, null, null);
        c.moveToFirst();
        for (int n = 0; n < c.getCount(); n++) {
            Operador operador = loadObject(c);
            lista.add(operador);
            c.moveToNext();

        }
        // Cerramos el cursor y la conexion
        db.close();
        c.close();

        return lista;
    }

    /**
     * Reads the current row. The id is parsed with Integer.parseInt, so that column must hold
     * numeric text.
     */
    private Operador loadObject(Cursor c)
    {
        Operador operador = new Operador();
        operador.IdOperador = Integer.parseInt(c.getString(c.getColumnIndex(colID)));
        operador.Nombre = c.getString(c.getColumnIndex(colNombre));

        return operador;
    }

    /**
     * Returns the id after the match in query order, or 0 when the id is absent or last. For ids
     * 1, 2, 3, getNextId(1) is 2 and getNextId(3) is 0.
     */
    public int getNextId(int idOperador) {
        // Obtenemos los registros de la tabla

        Cursor c;
        boolean loadNext = false;
        int nextId = 0;

        db = this.getReadableDatabase();
        c = db.query(table, fieldNames, null, null, null, null, null);
        c.moveToFirst();

        for (int n = 0; n < c.getCount(); n++) {
            if (loadNext) {
                nextId = c.getInt(c.getColumnIndex(colIDLocal));
                break;
            }

            if (c.getInt(c.getColumnIndex(colIDLocal)) == idOperador) {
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
     * the match, or 0. For rows 1, 2, 3 the order is 1, 3, 2, 1: 1 gives 3, 3 gives 2, 2 gives 1.
     */
    public int getprevId(Integer IdOperador) {
        // Obtenemos los registros de la tabla

        Cursor c;
        boolean loadNext = false;
        int nextId = 0;
        db = this.getReadableDatabase();
        c = db.query(table, fieldNames, null, null, null, null, null);
        c.moveToFirst();

        // Walks the first row, then the rest backwards from the last one, and back to the first
        for (int n = 0; n < c.getCount() || loadNext; n++) {
            // Runs once the match was seen on the previous pass. With the single row 5, moveToLast
            // stays on that row, so getprevId(5) returns 5.
            if (loadNext) {
                nextId = c.getInt(c.getColumnIndex(colIDLocal));
                break;
            }

            if (c.getInt(c.getColumnIndex(colIDLocal)) == IdOperador) {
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
     * The int id is concatenated into the SQL. If no row matches, nothing is deleted.
     */
    public void Delete(Operador operador)
    {
        // operador must not be null. Only its IdOperador selects the row.
        int id = operador.IdOperador;

        db = this.getWritableDatabase();
        String sql = "Delete from " + table + " where idOperador=" + id;
        db.execSQL(sql);
        // close database;
        db.close();


    }

    /**
     * Removes the table. Every query here fails until the table is created again.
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
     * Returns the row count of the whole table, 0 when it is empty.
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
