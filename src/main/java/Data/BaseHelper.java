/*
 * Provides the shared SQLite plumbing for table helpers: each subclass names its table and key
 * column, and the constructor creates the table through the subclass's runCreateSqlScripts when
 * sqlite_master lacks it. Insert and update take their column values from the subclass's
 * loadParameters. Each method here reassigns the shared db field and closes it before returning.
 * onCreate and onUpgrade do nothing, so a version change alters no table and schema work rests on
 * runCreateSqlScripts.
 */
package Data;

import Entity.Entidad;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public abstract class  BaseHelper  extends SQLiteOpenHelper {
    static final String dbName = "TechnoApp8.db";
    Context context;

    protected String table;
    /**
     * The key column of this helper's table, which update uses.
     */
    protected String colID ;
    boolean actualizar = false;
    public BaseHelper(Context context) {
        super(context, dbName, null, 1);
        if(!this.isTableExists()){
            this.runCreateSqlScripts();
        }

    }

    public BaseHelper(Context context, String name,
                      SQLiteDatabase.CursorFactory factory, int DBNuevaversion ,String Table,String ColId) {
        super(context, name, factory, DBNuevaversion);
        this.context = context;
        this.table = Table;
        this.colID = ColId;
        // This runs inside the subclass's super call, before its constructor body, so
        // runCreateSqlScripts may rely only on table and static column names.
        if(!this.isTableExists()){
            this.runCreateSqlScripts();
        }
        if(actualizar){recreateTableAndView();};
    }

    SQLiteDatabase db;

    public int insert(Object obj) {
        int result = -1;
        db = this.getWritableDatabase();
        ContentValues cv = loadParameters(obj);
        // SQLiteDatabase.insert returns the new row id, or -1 on failure; the long is narrowed to
        // int.
        result = (int)db.insert(table,null, cv);
        db.close();
        return result;
    }

    protected abstract void runCreateSqlScripts();
    protected abstract ContentValues loadParameters(Object obj);



    public int update(Object obj) {
        int rowsUpdated = 0;
        db = this.getWritableDatabase();
        ContentValues cv = loadParameters(obj);
        // The object must be an Entidad, else the cast throws; its getId value picks the row
        // through the key column.
        rowsUpdated = db.update(table, cv,colID + "=?",
                new String[] { String.valueOf(((Entidad) obj).getId()) });
        db.close();
        return rowsUpdated;
    }


    public boolean isTableExists() {

        db = getReadableDatabase();

        // Any matching sqlite_master row counts as the table existing.
        Cursor cursor = db.rawQuery("select DISTINCT tbl_name from sqlite_master where tbl_name = '" + table + "'", null);

        if(cursor!=null) {

            if(cursor.getCount()>0) {

                cursor.close();
                db.close();
                return true;
            }

            cursor.close();
        }

        db.close();
        return false;

    }

    @Override
    public void onCreate(SQLiteDatabase arg0) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase arg0, int arg1, int arg2) {
    }
    public void DeleteAll(){
        this.db = this.getWritableDatabase();
        // Removes every row but keeps the table.
        db.execSQL("Delete from " + table);
        db.close();
    }

    public void recreateTableAndView(){
        this.db = this.getWritableDatabase();
        this.runCreateSqlScripts();
    }



}
