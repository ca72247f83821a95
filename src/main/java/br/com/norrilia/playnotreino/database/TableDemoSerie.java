/*
 * Keeps demo series in one SQLite table, with an insert, reads by _id, by training or of every
 * row, and deletes by _id or of everything. Each method opens its own handle from the
 * DatabaseHandler made in the constructor and closes it before returning. Reads copy every column
 * into a DemoSerie, so results outlive the cursor. Both list reads sort rows by serie_order
 * ascending.
 */
package br.com.norrilia.playnotreino.database;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.norrilia.playnotreino.objects.DemoSerie;

import java.util.ArrayList;
import java.util.List;

public class TableDemoSerie
{

    // nome da tabela
    public static final String TABLE_DEMOSERIES  = "DemoSeries";

    // colunas
    private static final String     KEY_ID = "_id";
    /**
     * Column names are shared by the CREATE statement, add and the getColumnIndex lookups in the
     * reads.
     */
    private static final String     KEY_TRAINING_ID = "training_id";
    private static final String     KEY_SERIE_ID = "serie_id";
    private static final String     KEY_NAME = "serie_name";
    private static final String     KEY_PUBLICKEY = "serie_publickey";
    private static final String     KEY_ORDER = "serie_order";
    private static final String     KEY_DESCRIPTION = "serie_description";
    private static final String     KEY_DIFFICULT = "serie_difficulty";
    private static final String     KEY_ISLOCK = "serie_islock";

    /**
     * Created per instance from the constructor's Activity; each method takes its database from it
     * and closes it again.
     */
    private DatabaseHandler dbHandler;

    // SQL CRIA TABELA
    public static final String CREATE_TABLE_DEMOSERIES = "CREATE TABLE " + TABLE_DEMOSERIES
            + "("
            + KEY_ID  + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + KEY_TRAINING_ID + " INTEGER, "
            + KEY_SERIE_ID + " INTEGER, "
            + KEY_NAME + " TEXT, "
            + KEY_PUBLICKEY + " TEXT, "
            + KEY_ORDER + " INTEGER, "
            + KEY_DESCRIPTION + " TEXT, "
            + KEY_DIFFICULT + " INTEGER, "
            + KEY_ISLOCK + " INTEGER "
            + ")";

    public TableDemoSerie(Activity activity)
    {
        dbHandler = new DatabaseHandler(activity);
    }

    // adicionar uma nova serie
    public long add(DemoSerie serie) {
        // _id is not put, so SQLite assigns it; returns the new row id, or -1 if the insert fails.
        SQLiteDatabase db = dbHandler.getWritable();
        ContentValues values = new ContentValues();
        values.put(KEY_TRAINING_ID, serie.getTraining_id());
        values.put(KEY_SERIE_ID, serie.getSerie_id());
        values.put(KEY_NAME, serie.getName());
        values.put(KEY_PUBLICKEY, serie.getPublickey());
        values.put(KEY_ORDER, serie.getOrder());
        values.put(KEY_DESCRIPTION, serie.getDescription());
        values.put(KEY_DIFFICULT, serie.getDifficult());
        values.put(KEY_ISLOCK, serie.getIslock());
        long rowId = db.insert(TABLE_DEMOSERIES, null, values);
        db.close();
        return rowId;
    }

    public DemoSerie get(int id) {
        SQLiteDatabase db = dbHandler.getReadable();
        // Bound lookup on the primary key, so at most one row comes back.
        Cursor cursor = db.query(TABLE_DEMOSERIES, null,KEY_ID + "= ?",new String[]{String.valueOf(id)},null,null,null,null);
        DemoSerie serie = new DemoSerie();
        // With no match, the DemoSerie is returned as just constructed rather than null.
        if (cursor != null && cursor.moveToFirst()) {
            serie.set_id(cursor.getInt(cursor.getColumnIndex(KEY_ID)));
            serie.setTraining_id(cursor.getInt(cursor.getColumnIndex(KEY_TRAINING_ID)));
            serie.setSerie_id(cursor.getInt(cursor.getColumnIndex(KEY_SERIE_ID)));
            serie.setName(cursor.getString(cursor.getColumnIndex(KEY_NAME)));
            serie.setPublickey(cursor.getString(cursor.getColumnIndex(KEY_PUBLICKEY)));
            serie.setOrder(cursor.getInt(cursor.getColumnIndex(KEY_ORDER)));
            serie.setDescription(cursor.getString(cursor.getColumnIndex(KEY_DESCRIPTION)));
            serie.setDifficult(cursor.getInt(cursor.getColumnIndex(KEY_DIFFICULT)));
            serie.setIslock(cursor.getInt(cursor.getColumnIndex(KEY_ISLOCK)));
        }
        cursor.close();
        db.close();
        return serie;
    }

    // buscar lista com todas as series
    public List<DemoSerie> getAll() {
        List<DemoSerie> arrayList = new ArrayList<>();
        // Every row, sorted by serie_order; rows with equal order have no defined relative order.
        String selectQuery = "SELECT * FROM "+ TABLE_DEMOSERIES+" ORDER BY "+ KEY_ORDER+" ASC";
        SQLiteDatabase db = dbHandler.getReadable();
        Cursor cursor = db.rawQuery(selectQuery, null);
        // An empty table gives an empty list, since moveToFirst returns false and the loop never
        // runs.
        if (cursor.moveToFirst()) {
            do {
                DemoSerie serie = new DemoSerie();
                serie.set_id(cursor.getInt(cursor.getColumnIndex(KEY_ID)));
                serie.setTraining_id(cursor.getInt(cursor.getColumnIndex(KEY_TRAINING_ID)));
                serie.setSerie_id(cursor.getInt(cursor.getColumnIndex(KEY_SERIE_ID)));
                serie.setName(cursor.getString(cursor.getColumnIndex(KEY_NAME)));
                serie.setPublickey(cursor.getString(cursor.getColumnIndex(KEY_PUBLICKEY)));
                serie.setOrder(cursor.getInt(cursor.getColumnIndex(KEY_ORDER)));
                serie.setDescription(cursor.getString(cursor.getColumnIndex(KEY_DESCRIPTION)));
                serie.setDifficult(cursor.getInt(cursor.getColumnIndex(KEY_DIFFICULT)));
                serie.setIslock(cursor.getInt(cursor.getColumnIndex(KEY_ISLOCK)));
                arrayList.add(serie);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return arrayList;
    }

    // buscar lista com todas as series de um treino ID
    public List<DemoSerie> getAllBytraining(int trainigid) {
        List<DemoSerie> arrayList = new ArrayList<>();
        // Filters on training_id with the int concatenated into the text; trainigid 2 gives "...
        // WHERE training_id = 2 ORDER BY serie_order ASC".
        String selectQuery = "SELECT * FROM "+ TABLE_DEMOSERIES+" WHERE "+KEY_TRAINING_ID+ " = " + trainigid + " ORDER BY "+ KEY_ORDER+" ASC";
        SQLiteDatabase db = dbHandler.getReadable();
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {
                DemoSerie serie = new DemoSerie();
                serie.set_id(cursor.getInt(cursor.getColumnIndex(KEY_ID)));
                serie.setTraining_id(cursor.getInt(cursor.getColumnIndex(KEY_TRAINING_ID)));
                serie.setSerie_id(cursor.getInt(cursor.getColumnIndex(KEY_SERIE_ID)));
                serie.setName(cursor.getString(cursor.getColumnIndex(KEY_NAME)));
                serie.setPublickey(cursor.getString(cursor.getColumnIndex(KEY_PUBLICKEY)));
                serie.setOrder(cursor.getInt(cursor.getColumnIndex(KEY_ORDER)));
                serie.setDescription(cursor.getString(cursor.getColumnIndex(KEY_DESCRIPTION)));
                serie.setDifficult(cursor.getInt(cursor.getColumnIndex(KEY_DIFFICULT)));
                serie.setIslock(cursor.getInt(cursor.getColumnIndex(KEY_ISLOCK)));
                arrayList.add(serie);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return arrayList;
    }


    /**
     * Deletes the row whose _id matches the given serie; its other fields are ignored, and an id
     * with no row deletes nothing.
     */
    public void delete(DemoSerie serie) {
        SQLiteDatabase db = dbHandler.getWritable();
        db.delete(TABLE_DEMOSERIES, KEY_ID + "= ?", new String[]{String.valueOf(serie.get_id())});
        db.close();
    }

    /**
     * A null where clause removes every row of the table.
     */
    public void deleteAll() {
        SQLiteDatabase db = dbHandler.getWritable();
        db.delete(TABLE_DEMOSERIES,null,null);
        db.close();
    }
}
