/*
 * Stores InappTraining objects in a local SQLite table and reads them back, with the CREATE
 * statement defined alongside. Each method gets a database through the instance's DatabaseHandler,
 * runs one statement, and closes the cursor and database before returning. Lookups key on the row
 * _id, on trainingid, or on inappid, either exactly or ignoring ASCII case. Each lookup copies the
 * first matching row into a new InappTraining, or returns an unfilled one when none matches.
 * getAll returns the whole table as a list; deletes go by _id or clear the table.
 */
package br.com.norrilia.playnotreino.database;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.norrilia.playnotreino.objects.InappTraining;

import java.util.ArrayList;
import java.util.List;

public class TableInappTraining {

    /**
     * Table name shared by the CREATE statement, the raw SELECT in getAll and every query and
     * delete.
     */
    public static final String TABLE_INAPPTRAINING = "InappTraining";

    /**
     * Column names used in the CREATE statement, as ContentValues keys and in getColumnIndex
     * lookups, so renaming one here changes schema and mapping together.
     */
    private static final String KEY_ID = "_id";
    private static final String KEY_TRAINING_ID = "trainingid";
    private static final String KEY_PUBLICKEY= "publickey";
    private static final String KEY_INAPPID = "inappid";
    private static final String KEY_NAME = "name";
    private static final String KEY_DESCRIPTION = "description";
    private static final String KEY_PRICE = "price";
    private static final String KEY_VIDEO = "video";
    private static final String KEY_ISONLINEADVISOR = "isonlineadvisor";
    private static final String KEY_STATUS = "status";
    private static final String KEY_IMAGE = "image";
    private static final String KEY_IMAGE2 = "image2";
    private static final String KEY_DAYS = "days";

    /**
     * isonlineadvisor and status are declared INTEGER, matching the getInt reads below. _id is
     * AUTOINCREMENT and is never written by add. Neither trainingid nor inappid is UNIQUE, so
     * duplicates can exist, and the lookups then return only the first match.
     */
    public static final String CREATE_TABLE_INAPPTRAINING =
            "CREATE TABLE " + TABLE_INAPPTRAINING +
                    "(" +
                    KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +             // Define a primary key
                    KEY_TRAINING_ID + " INTEGER, " +
                    KEY_PUBLICKEY + " TEXT, " +
                    KEY_INAPPID + " TEXT, " +
                    KEY_NAME + " TEXT, " +
                    KEY_DESCRIPTION + " TEXT, " +
                    KEY_PRICE + " TEXT, " +
                    KEY_VIDEO + " TEXT, " +
                    KEY_ISONLINEADVISOR + " INTEGER, " +
                    KEY_STATUS + " INTEGER, " +
                    KEY_IMAGE + " TEXT, " +
                    KEY_IMAGE2 + " TEXT, " +
                    KEY_DAYS + " INTEGER " +
                    ")";

    /**
     * Built once in the constructor; every method takes a fresh database from it and closes that
     * database before returning.
     */
    private DatabaseHandler dbHandler;

    public TableInappTraining(Activity activity){
        dbHandler = new DatabaseHandler(activity);
    }

    /**
     * Inserts the twelve non-id fields and returns the row id SQLite assigns, or -1 when the
     * insert fails. The training passed in keeps whatever _id it had; the new id is only in the
     * return value.
     */
    public long add(InappTraining training){
        long ret = -1;
        SQLiteDatabase db = dbHandler.getWritable();
        ContentValues values = new ContentValues();
        values.put(KEY_TRAINING_ID, training.getTraining_id());
        values.put(KEY_PUBLICKEY, training.getPublickey());
        values.put(KEY_INAPPID, training.getInappid());
        values.put(KEY_NAME, training.getName());
        values.put(KEY_DESCRIPTION, training.getDescription());
        values.put(KEY_PRICE, training.getPrice());
        values.put(KEY_VIDEO, training.getVideo());
        values.put(KEY_ISONLINEADVISOR, training.getIsonlineadvisor());
        values.put(KEY_STATUS, training.getStatus());
        values.put(KEY_IMAGE, training.getImage());
        values.put(KEY_IMAGE2, training.getImage2());
        values.put(KEY_DAYS, training.getDays());

        // values is never empty, so the null column-hack argument is never needed.
        ret = db.insert(TABLE_INAPPTRAINING, null, values);
        db.close();

        return ret;
    }

    /**
     * The id is bound as a string; SQLite compares it with the INTEGER _id through numeric
     * affinity, so 12 becomes "12" and still matches. No match leaves the InappTraining at its
     * constructor defaults.
     */
    public InappTraining get(int id){
        SQLiteDatabase db = dbHandler.getReadable();

        InappTraining training = new InappTraining();
        Cursor cursor = db.query(TABLE_INAPPTRAINING,  /* table*/
                null, /* all columns */
                KEY_ID + "= ?", /* selections */
                new String[]{String.valueOf(id)},  /* selections args */
                null,  /* group by*/
                null,  /* having */
                null,  /* order by */
                null); /* limit */
        // Only the first row is read; for _id no second row can match.
        if (cursor != null){
            if (cursor.moveToFirst()){
                training.set_id(cursor.getInt(cursor.getColumnIndex(KEY_ID)));
                training.setTraining_id(cursor.getInt(cursor.getColumnIndex(KEY_TRAINING_ID)));
                training.setPublickey(cursor.getString(cursor.getColumnIndex(KEY_PUBLICKEY)));
                training.setInappid(cursor.getString(cursor.getColumnIndex(KEY_INAPPID)));
                training.setName(cursor.getString(cursor.getColumnIndex(KEY_NAME)));
                training.setDescription(cursor.getString(cursor.getColumnIndex(KEY_DESCRIPTION)));
                training.setPrice(cursor.getString(cursor.getColumnIndex(KEY_PRICE)));
                training.setVideo(cursor.getString(cursor.getColumnIndex(KEY_VIDEO)));
                training.setIsonlineadvisor(cursor.getInt(cursor.getColumnIndex(KEY_ISONLINEADVISOR)));
                training.setStatus(cursor.getInt(cursor.getColumnIndex(KEY_STATUS)));
                training.setImage(cursor.getString(cursor.getColumnIndex(KEY_IMAGE)));
                training.setImage2(cursor.getString(cursor.getColumnIndex(KEY_IMAGE2)));
                training.setDays(cursor.getInt(cursor.getColumnIndex(KEY_DAYS)));
            }
        }
        cursor.close();
        db.close();

        return training;
    }

    /**
     * Matches on trainingid, which can repeat. With no ORDER BY, which of several matching rows
     * comes first is up to SQLite, and only that row is copied.
     */
    public InappTraining getByTrainingID(int trainingID){
        SQLiteDatabase db = dbHandler.getReadable();

        InappTraining training = new InappTraining();
        Cursor cursor = db.query(TABLE_INAPPTRAINING,  /* table*/
                null, /* all columns */
                KEY_TRAINING_ID + "= ?", /* selections */
                new String[]{String.valueOf(trainingID)},  /* selections args */
                null,  /* group by*/
                null,  /* having */
                null,  /* order by */
                null); /* limit */
        if (cursor != null){
            if (cursor.moveToFirst()){
                training.set_id(cursor.getInt(cursor.getColumnIndex(KEY_ID)));
                training.setTraining_id(cursor.getInt(cursor.getColumnIndex(KEY_TRAINING_ID)));
                training.setPublickey(cursor.getString(cursor.getColumnIndex(KEY_PUBLICKEY)));
                training.setInappid(cursor.getString(cursor.getColumnIndex(KEY_INAPPID)));
                training.setName(cursor.getString(cursor.getColumnIndex(KEY_NAME)));
                training.setDescription(cursor.getString(cursor.getColumnIndex(KEY_DESCRIPTION)));
                training.setPrice(cursor.getString(cursor.getColumnIndex(KEY_PRICE)));
                training.setVideo(cursor.getString(cursor.getColumnIndex(KEY_VIDEO)));
                training.setIsonlineadvisor(cursor.getInt(cursor.getColumnIndex(KEY_ISONLINEADVISOR)));
                training.setStatus(cursor.getInt(cursor.getColumnIndex(KEY_STATUS)));
                training.setImage(cursor.getString(cursor.getColumnIndex(KEY_IMAGE)));
                training.setImage2(cursor.getString(cursor.getColumnIndex(KEY_IMAGE2)));
                training.setDays(cursor.getInt(cursor.getColumnIndex(KEY_DAYS)));
            }
        }
        cursor.close();
        db.close();

        return training;
    }

    /**
     * Exact match on inappid under SQLite's default BINARY collation, so "ABC" does not find a row
     * stored as "abc"; getByInappIDNonCaseSensitive covers that case.
     */
    public InappTraining getByInappID(String inappID){
        SQLiteDatabase db = dbHandler.getReadable();

        InappTraining training = new InappTraining();
        Cursor cursor = db.query(TABLE_INAPPTRAINING,  /* table*/
                null, /* all columns */
                KEY_INAPPID + "= ?", /* selections */
                new String[]{inappID},  /* selections args */
                null,  /* group by*/
                null,  /* having */
                null,  /* order by */
                null); /* limit */
        if (cursor != null){
            if (cursor.moveToFirst()){
                training.set_id(cursor.getInt(cursor.getColumnIndex(KEY_ID)));
                training.setTraining_id(cursor.getInt(cursor.getColumnIndex(KEY_TRAINING_ID)));
                training.setPublickey(cursor.getString(cursor.getColumnIndex(KEY_PUBLICKEY)));
                training.setInappid(cursor.getString(cursor.getColumnIndex(KEY_INAPPID)));
                training.setName(cursor.getString(cursor.getColumnIndex(KEY_NAME)));
                training.setDescription(cursor.getString(cursor.getColumnIndex(KEY_DESCRIPTION)));
                training.setPrice(cursor.getString(cursor.getColumnIndex(KEY_PRICE)));
                training.setVideo(cursor.getString(cursor.getColumnIndex(KEY_VIDEO)));
                training.setIsonlineadvisor(cursor.getInt(cursor.getColumnIndex(KEY_ISONLINEADVISOR)));
                training.setStatus(cursor.getInt(cursor.getColumnIndex(KEY_STATUS)));
                training.setImage(cursor.getString(cursor.getColumnIndex(KEY_IMAGE)));
                training.setImage2(cursor.getString(cursor.getColumnIndex(KEY_IMAGE2)));
                training.setDays(cursor.getInt(cursor.getColumnIndex(KEY_DAYS)));
            }
        }

        cursor.close();
        db.close();

        return training;
    }

    /**
     * COLLATE NOCASE makes the comparison ignore case for ASCII letters only, so "ABC" finds a row
     * stored as "abc", but letters outside ASCII must match exactly. If case variants of one id
     * are stored in several rows, the first one the query yields wins.
     */
    public InappTraining getByInappIDNonCaseSensitive(String inappID){
        SQLiteDatabase db = dbHandler.getReadable();

        InappTraining training = new InappTraining();
        Cursor cursor = db.query(TABLE_INAPPTRAINING,  /* table*/
                null, /* all columns */
                KEY_INAPPID + "= ? COLLATE NOCASE", /* selections */
                new String[]{inappID},  /* selections args */
                null,  /* group by*/
                null,  /* having */
                null,  /* order by */
                null); /* limit */
        if (cursor != null){
            if (cursor.moveToFirst()){
                training.set_id(cursor.getInt(cursor.getColumnIndex(KEY_ID)));
                training.setTraining_id(cursor.getInt(cursor.getColumnIndex(KEY_TRAINING_ID)));
                training.setPublickey(cursor.getString(cursor.getColumnIndex(KEY_PUBLICKEY)));
                training.setInappid(cursor.getString(cursor.getColumnIndex(KEY_INAPPID)));
                training.setName(cursor.getString(cursor.getColumnIndex(KEY_NAME)));
                training.setDescription(cursor.getString(cursor.getColumnIndex(KEY_DESCRIPTION)));
                training.setPrice(cursor.getString(cursor.getColumnIndex(KEY_PRICE)));
                training.setVideo(cursor.getString(cursor.getColumnIndex(KEY_VIDEO)));
                training.setIsonlineadvisor(cursor.getInt(cursor.getColumnIndex(KEY_ISONLINEADVISOR)));
                training.setStatus(cursor.getInt(cursor.getColumnIndex(KEY_STATUS)));
                training.setImage(cursor.getString(cursor.getColumnIndex(KEY_IMAGE)));
                training.setImage2(cursor.getString(cursor.getColumnIndex(KEY_IMAGE2)));
                training.setDays(cursor.getInt(cursor.getColumnIndex(KEY_DAYS)));
            }
        }
        cursor.close();
        db.close();

        return training;
    }

    /**
     * Reads the whole table, unfiltered and unordered, into a new list. An empty table gives an
     * empty list, never null.
     */
    public List<InappTraining> getAll(){
        List<InappTraining> list = new ArrayList<InappTraining>();
        SQLiteDatabase db = dbHandler.getReadable();

        String raw = "SELECT * FROM " + TABLE_INAPPTRAINING;
        Cursor cursor = db.rawQuery(raw, null);

        if (cursor != null){
            // moveToFirst positions on row one so the do/while copies it before moveToNext
            // advances; moveToNext returns false after the last row and ends the loop.
            if (cursor.moveToFirst()){
                do {
                    InappTraining training = new InappTraining();

                    training.set_id(cursor.getInt(cursor.getColumnIndex(KEY_ID)));
                    training.setTraining_id(cursor.getInt(cursor.getColumnIndex(KEY_TRAINING_ID)));
                    training.setPublickey(cursor.getString(cursor.getColumnIndex(KEY_PUBLICKEY)));
                    training.setInappid(cursor.getString(cursor.getColumnIndex(KEY_INAPPID)));
                    training.setName(cursor.getString(cursor.getColumnIndex(KEY_NAME)));
                    training.setDescription(cursor.getString(cursor.getColumnIndex(KEY_DESCRIPTION)));
                    training.setPrice(cursor.getString(cursor.getColumnIndex(KEY_PRICE)));
                    training.setVideo(cursor.getString(cursor.getColumnIndex(KEY_VIDEO)));
                    training.setIsonlineadvisor(cursor.getInt(cursor.getColumnIndex(KEY_ISONLINEADVISOR)));
                    training.setStatus(cursor.getInt(cursor.getColumnIndex(KEY_STATUS)));
                    training.setImage(cursor.getString(cursor.getColumnIndex(KEY_IMAGE)));
                    training.setImage2(cursor.getString(cursor.getColumnIndex(KEY_IMAGE2)));
                    training.setDays(cursor.getInt(cursor.getColumnIndex(KEY_DAYS)));

                    list.add(training);
                } while (cursor.moveToNext());
            }
        }
        cursor.close();
        db.close();

        return list;
    }

    /**
     * Deletes only the row whose _id equals training.get_id(); an id with no row deletes nothing.
     */
    public void delete(InappTraining training){
        SQLiteDatabase db = dbHandler.getWritable();

        db.delete(TABLE_INAPPTRAINING,
                KEY_ID + "= ?",
                new String[]{String.valueOf(training.get_id())});

        db.close();
    }

    /**
     * A null where clause empties the table but keeps its schema; AUTOINCREMENT still continues
     * above the highest id already used.
     */
    public void deleteAll(){
        SQLiteDatabase db = dbHandler.getWritable();

        db.delete(TABLE_INAPPTRAINING,
                null,
                null);

        db.close();
    }

}
