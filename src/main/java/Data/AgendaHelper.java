/*
 * Keeps Agenda rows, each a phone number tied to a group code and an equipment id, in the SQLite
 * table Agenda. The BaseHelper constructor creates the table through runCreateSqlScripts when it
 * is missing, and BaseHelper's insert and update turn an Agenda into column values through
 * loadParameters. Every read opens the database, queries, maps rows with loadObject and closes
 * both the database and the cursor, so nothing stays open between calls. getNewId and getNextId
 * walk key values in the order the query returns them, since no query here sorts.
 */
package Data;

import Entity.Agenda;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

public class AgendaHelper extends BaseHelper {

    static final String colID = "IdAgenda";
    static final String colNroTelefono ="NroTelefono";
    static final String colCodigoGrupo ="CodigoGrupo";
    static final String colIdEquipo ="IdEquipo";
    /**
     * Columns every query fetches; loadObject finds each by name, so this order need not match the
     * CREATE statement.
     */
    static final String[] fieldNames={colID,colNroTelefono,colIdEquipo,colCodigoGrupo};

    final static String view = "ViewAgenda";
    private Context context;

    public AgendaHelper(Context context, String name,
                        SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version,"Agenda","IdAgenda");
    }
    public AgendaHelper(Context context) {
        // Uses the shared database file and schema version 3; the table name and key column let
        // BaseHelper check for and create the table before this body runs.
        super(context, dbName, null, 3,"Agenda",colID);
        this.context = context;
    }

    protected void runCreateSqlScripts() {
        this.db = this.getWritableDatabase();
        // Dropping first means any existing Agenda rows are lost whenever the table is rebuilt,
        // including through recreateTableAndView.
        db.execSQL("DROP table  IF EXISTS "  + table);
        db.execSQL("CREATE TABLE " + table
                + " ("+colID +" INTEGER PRIMARY KEY , "+colNroTelefono+" TEXT, "+colCodigoGrupo +" TEXT, "+colIdEquipo +" INT);");
    }

    protected ContentValues loadParameters(Object obj) {
        Agenda item=(Agenda)obj;
        ContentValues cv = new ContentValues();
        // The key is written explicitly rather than left to SQLite, so callers must set IdAgenda
        // before insert, for example from getNewId.
        cv.put(colID, String.valueOf(item.IdAgenda));
        cv.put(colNroTelefono, String.valueOf(item.NroTelefono));
        cv.put(colIdEquipo, String.valueOf(item.IdEquipo));
        cv.put(colCodigoGrupo, String.valueOf(item.CodigoGrupo));
        return cv;
    }

    public int getNextId(int IdAgenda) {
        //ESTE CODIGO SE ENCARGA DE MOSTRAR EL SIGUIENTE ID
        int result = 0;
        boolean toNext = false;
        db = this.getReadableDatabase();
        Cursor cursor = db.query(table, fieldNames, null,null, null, null, null);
        cursor.moveToFirst();
        // Returns the key of the row after the one matching IdAgenda: with keys 3,5,9, an argument
        // of 5 gives 9, while 9 or an absent key leaves 0, as does an empty table.
        for(int i =0; i<cursor.getCount(); i++){
            if(toNext){
                result = cursor.getInt(cursor.getColumnIndex(colID));
                break;
            }
            if(cursor.getInt(cursor.getColumnIndex(colID)) == IdAgenda){
                toNext = true;
            }

            cursor.moveToNext();
        }
        db.close();
        cursor.close();
        return result ;
    }

    public int getNewId(){
        //ESTE CODIGO SE ENCARGA DE DEVOLVER EL ULTIMO ID DE LA LISTA MAS UNO
        int result = 0;
        db = this.getReadableDatabase();
        Cursor cursor = db.query(table, fieldNames, null,null, null, null, null);
        if(cursor.getCount()>0){
            cursor.moveToLast();
            // Adds one to the key of the last row in query order; keys 3,5,9 give 10, and an empty
            // table gives 1.
            result = Integer.parseInt(cursor.getString(cursor.getColumnIndex(colID))) + 1;
        }else{
            result = 1;
        }

        db.close();
        cursor.close();



        return result;
    }
    public Agenda get(Integer IdAgenda) {
        db = this.getReadableDatabase();
        Cursor cursor = db.query(table, fieldNames, colID + "=?",new String[] { String.valueOf(IdAgenda)}, null, null, null);
        // When no row matches, moveToFirst fails and reading the row in loadObject throws instead
        // of returning null.
        cursor.moveToFirst();
        Agenda item = loadObject(cursor);
        db.close();
        cursor.close();
        return item;
    }

    public ArrayList<Agenda> SelectByGroup(String CodigoGrupo, int IdEquipo) {
        db = this.getReadableDatabase();
        ArrayList<Agenda> lista = new ArrayList<Agenda>();
        Cursor cursor = db.query(table, fieldNames, colCodigoGrupo + "=? and "+colIdEquipo +"=?",
                new String[] { String.valueOf(CodigoGrupo),
                        String.valueOf(IdEquipo)}
                , null, null, null);
        // No matches give an empty list, never null.
        if(cursor != null && cursor.getCount()>0){
            cursor.moveToFirst();
            for (int i = 0; i < cursor.getCount(); i++) {
                Agenda agenda = loadObject(cursor);
                lista.add(agenda);
                cursor.moveToNext();
            }
        }
        db.close();
        cursor.close();
        return lista;
    }

    public Agenda GetFirstByGroup(String CodigoGrupo, int IdEquipo) {
        db = this.getReadableDatabase();
        Agenda agenda = null;
        Cursor cursor = db.query(table, fieldNames, colCodigoGrupo + "=? and "+colIdEquipo +"=?",
                new String[] { String.valueOf(CodigoGrupo),
                        String.valueOf(IdEquipo)}
                , null, null, null);
        // Returns null when the group has no rows; with several, the first in query order wins.
        if(cursor != null && cursor.getCount()>0){
            cursor.moveToFirst();
            agenda = loadObject(cursor);
        }
        db.close();
        cursor.close();
        return agenda;
    }
    private Agenda loadObject(Cursor cursor) {
        Agenda e = new Agenda();
        // IdAgenda and IdEquipo are read as text and parsed, so a null or non-numeric value throws
        // NumberFormatException.
        e.IdAgenda = Integer.parseInt(cursor.getString(cursor.getColumnIndex(this.colID)));
        e.NroTelefono = cursor.getString(cursor.getColumnIndex(this.colNroTelefono));
        e.IdEquipo = Integer.parseInt(cursor.getString(cursor.getColumnIndex(this.colIdEquipo)));
        e.CodigoGrupo = cursor.getString(cursor.getColumnIndex(this.colCodigoGrupo));
        return e;
    }

    public void deleteGroup(String CodigoGrupo, int IdEquipo) {
        db = this.getWritableDatabase();
        // The group code is bound as a parameter, while the int IdEquipo is appended to the SQL as
        // a number; a row must match both to be deleted.
        db.execSQL("Delete from " + table + " where "+colCodigoGrupo+"=? and "+colIdEquipo+"=" + IdEquipo,
                new Object[] { String.valueOf(CodigoGrupo) });
        db.close();
    }
}
