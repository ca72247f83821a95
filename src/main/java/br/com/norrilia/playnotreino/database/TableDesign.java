/*
 * Stores Design rows (status bar, navigation colour, tint, title colour and a last-update text) in
 * one SQLite table and maps them to and from Design objects. Each method opens and closes its own
 * handle from the DatabaseHandler built in the constructor, covering insert, read by _id, list,
 * count, update by _id and deletes.
 */
package br.com.norrilia.playnotreino.database;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.norrilia.playnotreino.objects.Design;

import java.util.ArrayList;
import java.util.List;

public class TableDesign {

    // nome da tabela
    public static final String TABLE_DESIGN  = "Design";

    // colunas
    private static final String     KEY_ID = "_id";
    private static final String     KEY_LASTUPDATE = "lastUpdate";
    private static final String     KEY_BLACKSTATUSBAR = "blackStatusBar";
    private static final String     KEY_NAVCOLOR = "navColor";
    private static final String     KEY_NAVTINT = "navTint";
    private static final String     KEY_NAVTITLECOLOR = "navTitleColor";

    /**
     * Created from the constructor's Activity and used by every method for its own open-and-close
     * cycle.
     */
    private DatabaseHandler dbHandler;

    // SQL CRIA TABELA
    public static final String CREATE_TABLE_DESIGN = "CREATE TABLE " + TABLE_DESIGN
            + "("
            + KEY_ID  + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + KEY_LASTUPDATE + " TEXT, "
            + KEY_BLACKSTATUSBAR + " TEXT, "
            + KEY_NAVCOLOR + " TEXT, "
            + KEY_NAVTINT + " TEXT, "
            + KEY_NAVTITLECOLOR + " TEXT "
            + ")";

    public TableDesign(Activity activity)
    {
        dbHandler = new DatabaseHandler(activity);
    }

    public long addDesign(Design design) {
        // _id is left to SQLite; returns the new row id, or -1 on failure.
        SQLiteDatabase db = dbHandler.getWritable();
        ContentValues values = new ContentValues();
        values.put(KEY_BLACKSTATUSBAR, design.getBlackStatusBar());
        values.put(KEY_LASTUPDATE, design.getLastUpdate());
        values.put(KEY_NAVCOLOR, design.getNavColor());
        values.put(KEY_NAVTINT, design.getNavTint());
        values.put(KEY_NAVTITLECOLOR, design.getNavTitleColor());

        long rowId = db.insert(TABLE_DESIGN, null, values);
        db.close();
        return rowId;
    }

    public Design getDesign(int id) {
        SQLiteDatabase db = dbHandler.getReadable();
        Cursor cursor = db.query(TABLE_DESIGN, null,KEY_ID + "= ?",new String[]{String.valueOf(id)},null,null,null,null);
        Design design = new Design();
        // A missing id yields a Design with no fields set, never null.
        if (cursor != null && cursor.moveToFirst()) {
            design.set_id(cursor.getInt(cursor.getColumnIndex(KEY_ID)));
            design.setBlackStatusBar(cursor.getString(cursor.getColumnIndex(KEY_BLACKSTATUSBAR)));
            design.setLastUpdate(cursor.getString(cursor.getColumnIndex(KEY_LASTUPDATE)));
            design.setNavColor(cursor.getString(cursor.getColumnIndex(KEY_NAVCOLOR)));
            design.setNavTint(cursor.getString(cursor.getColumnIndex(KEY_NAVTINT)));
            design.setNavTitleColor(cursor.getString(cursor.getColumnIndex(KEY_NAVTITLECOLOR)));
        }
        cursor.close();
        db.close();
        return design;
    }

    // buscar lista com todos os temas
    public List<Design> getAllDesign() {
        List<Design> arrayList = new ArrayList<>();
        // With no ORDER BY, the list follows whatever row order SQLite returns.
        String selectQuery = "SELECT * FROM "+ TABLE_DESIGN;
        SQLiteDatabase db = dbHandler.getReadable();
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {
                Design design = new Design();
                design.set_id(cursor.getInt(cursor.getColumnIndex(KEY_ID)));
                design.setBlackStatusBar(cursor.getString(cursor.getColumnIndex(KEY_BLACKSTATUSBAR)));
                design.setLastUpdate(cursor.getString(cursor.getColumnIndex(KEY_LASTUPDATE)));
                design.setNavColor(cursor.getString(cursor.getColumnIndex(KEY_NAVCOLOR)));
                design.setNavTint(cursor.getString(cursor.getColumnIndex(KEY_NAVTINT)));
                design.setNavTitleColor(cursor.getString(cursor.getColumnIndex(KEY_NAVTITLECOLOR)));
                arrayList.add(design);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return arrayList;
    }

    // retorna a quantidade de temas
    public int getDesignCount() {
        // The count comes from getCount on a full SELECT, so every row is fetched to be counted;
        // an empty table gives 0.
        String countQuery = "SELECT * FROM "+ TABLE_DESIGN ;
        SQLiteDatabase db = dbHandler.getReadable();
        Cursor cursor = db.rawQuery(countQuery, null);
        int count = cursor.getCount();
        cursor.close();
        db.close();
        return count;
    }

    // atualizar tema
    public int updateDesign(Design design) {
        SQLiteDatabase db = this.dbHandler.getWritable();
        ContentValues values = new ContentValues();
        values.put(KEY_BLACKSTATUSBAR, design.getBlackStatusBar());
        values.put(KEY_LASTUPDATE, design.getLastUpdate());
        values.put(KEY_NAVCOLOR, design.getNavColor());
        values.put(KEY_NAVTINT, design.getNavTint());
        values.put(KEY_NAVTITLECOLOR, design.getNavTitleColor());

        // Matches on design.get_id() and returns the number of rows changed, 0 when no row has
        // that id, so a Design that was never inserted is not created here.
        int rows = db.update(TABLE_DESIGN, values, KEY_ID + "= ?", new String[]{String.valueOf(design.get_id())});
        db.close();
        return rows;
    }


    // deletar tema
    public void deleteDesign(Design design) {
        SQLiteDatabase db = dbHandler.getWritable();
        // Deletes by _id only; the other fields of the Design are ignored.
        db.delete(TABLE_DESIGN, KEY_ID + "= ?", new String[]{String.valueOf(design.get_id())});
        db.close();
    }

    // deletar todos os temas
    public void deleteAllDesign() {
        SQLiteDatabase db = dbHandler.getWritable();
        // A null where clause removes every row.
        db.delete(TABLE_DESIGN,null,null);
        db.close();

    }
}
