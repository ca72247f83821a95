/*
 * Maps InappPurchase objects to and from rows of a local SQLite table, and holds the CREATE
 * statement the table is built from. Every method gets a database from its DatabaseHandler, runs
 * one insert, query or delete, and closes the database before returning, so no connection or
 * cursor outlives a call. Reads copy each column into a fresh InappPurchase through its setters.
 * Single-row lookups return an unfilled object rather than null when nothing matches. The sync
 * column splits rows into a group with 1 and a group with 0, which getAllSync/getAllNotSync and
 * deleteAllSync/deleteAllNotSync select.
 */
package br.com.norrilia.playnotreino.database;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.norrilia.playnotreino.objects.InappPurchase;

import java.util.ArrayList;
import java.util.List;

/**
 * Apart from the DatabaseHandler built in the constructor from the Activity passed in, an instance
 * keeps no state between calls.
 */
public class TableInappPurchase {

    /**
     * Table name used by the CREATE statement and by every query and delete below, so a rename
     * here reaches all of them at once.
     */
    public static final String TABLE_INAPPPURCHASE = "InappPurchase";

    /**
     * Column names used in the CREATE statement, as ContentValues keys and in getColumnIndex
     * lookups, so schema and mapping stay in step as long as both go through these constants.
     */
    private static final String KEY_ID = "_id";
    private static final String KEY_TRAINING_ID = "trainingid";
    private static final String KEY_TRANSACTION = "transactionid";
    private static final String KEY_DATETIME = "purchasedate";
    private static final String KEY_PRICE = "price";
    private static final String KEY_INAPPID = "inappid";
    private static final String KEY_NAME = "name";
    private static final String KEY_DESCRIPTION = "description";
    private static final String KEY_VIDEO = "video";
    private static final String KEY_ISONLINEADVISOR = "isonlineadvisor";
    private static final String KEY_WELCOMEVIDEO = "welcomevideo";
    private static final String KEY_ISNORMALTRAINING = "isnormaltraining";
    private static final String KEY_EXPIRATION = "expiration";
    private static final String KEY_IMAGE = "image";
    private static final String KEY_IMAGE2= "image2";
    private static final String KEY_DAYS= "days";
    private static final String KEY_SHOWANAMNESE = "showanamnese";
    private static final String KEY_SYNC = "sync";

    /**
     * _id is INTEGER PRIMARY KEY AUTOINCREMENT, so SQLite assigns it on insert and never reuses a
     * value, even after the highest row is deleted. There are no UNIQUE or NOT NULL constraints,
     * so several rows may share a trainingid or inappid, which is why the count methods can return
     * more than 1.
     */
    public static final String CREATE_TABLE_INAPPPURCHASE =
            "CREATE TABLE " + TABLE_INAPPPURCHASE +
                    "(" +
                    KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +             // Define a primary key
                    KEY_TRAINING_ID + " INTEGER, " +
                    KEY_TRANSACTION + " TEXT, " +
                    KEY_DATETIME + " TEXT, " +
                    KEY_PRICE + " TEXT, " +
                    KEY_INAPPID + " TEXT, " +
                    KEY_NAME + " TEXT, " +
                    KEY_DESCRIPTION + " TEXT, " +
                    KEY_VIDEO + " TEXT, " +
                    KEY_ISONLINEADVISOR + " TEXT, " +
                    KEY_WELCOMEVIDEO + " INTEGER, " +
                    KEY_ISNORMALTRAINING + " TEXT, " +
                    KEY_EXPIRATION + " INTEGER, " +
                    KEY_IMAGE + " TEXT, " +
                    KEY_IMAGE2 + " TEXT, " +
                    KEY_DAYS + " INTEGER, " +
                    KEY_SHOWANAMNESE + " INTEGER, " +
                    KEY_SYNC + " INTEGER " +
                    ")";

    /**
     * Created once per instance and used by every method to obtain the database that the method
     * then closes itself.
     */
    private DatabaseHandler dbHandler;

    public TableInappPurchase(Activity activity){
        dbHandler = new DatabaseHandler(activity);
    }

    /**
     * Inserts one row built from the purchase's getters and returns the new row id, or -1 when
     * SQLiteDatabase.insert fails. The purchase's own _id is not written, so the id comes from
     * AUTOINCREMENT; the object passed in is not given the new id.
     */
    public long add(InappPurchase purchase){
        long ret = -1;
        SQLiteDatabase db = dbHandler.getWritable();
        ContentValues values = new ContentValues();
        values.put(KEY_TRAINING_ID,purchase.getTraining_id());
        values.put(KEY_TRANSACTION, purchase.getTransaction());
        values.put(KEY_DATETIME, purchase.getDatetime());
        values.put(KEY_PRICE, purchase.getPrice());
        values.put(KEY_INAPPID, purchase.getInappid());
        values.put(KEY_NAME, purchase.getName());
        values.put(KEY_DESCRIPTION,purchase.getDescription());
        values.put(KEY_VIDEO, purchase.getVideo());
        values.put(KEY_ISONLINEADVISOR, purchase.getIsonlineadvisor());
        values.put(KEY_WELCOMEVIDEO, purchase.getWelcomevideo());
        values.put(KEY_ISNORMALTRAINING, purchase.getIsnormaltraining());
        values.put(KEY_EXPIRATION, purchase.getExpiration());
        values.put(KEY_IMAGE, purchase.getImage());
        values.put(KEY_IMAGE2, purchase.getImage2());
        values.put(KEY_DAYS, purchase.getDays());
        values.put(KEY_SHOWANAMNESE, purchase.getShowanamnese());
        values.put(KEY_SYNC, purchase.getSync());

        // values always holds 17 entries, so the null column-hack argument is never needed to
        // insert an all-default row.
        ret = db.insert(TABLE_INAPPPURCHASE, null, values);
        // Closed right after the insert; callers get only the id back, no open handle.
        db.close();

        return ret;
    }

    /**
     * Loads the purchase whose _id equals the argument; when no row matches, an empty purchase
     * is returned.
     */
    public InappPurchase get(int id){
        // The id is bound as a string and compared with the INTEGER _id column; SQLite applies
        // numeric affinity, so id 5 is sent as "5" and still matches the row whose _id is 5.
        SQLiteDatabase db = dbHandler.getReadable();

        Cursor cursor = db.query(TABLE_INAPPPURCHASE,  /* table*/
                null, /* all columns */
                KEY_ID + "= ?", /* selections */
                new String[]{String.valueOf(id)},  /* selections args */
                null,  /* group by*/
                null,  /* having */
                null,  /* order by */
                null); /* limit */
        InappPurchase purchase = new InappPurchase();
        // moveToFirst is false on an empty result, leaving every field at the InappPurchase
        // constructor default; only the first row is read, which for _id is the only possible
        // match.
        if (cursor != null && cursor.moveToFirst()) {
            purchase.set_id(cursor.getInt(cursor.getColumnIndex(KEY_ID)));
            purchase.setTraining_id(cursor.getInt(cursor.getColumnIndex(KEY_TRAINING_ID)));
            purchase.setTransaction(cursor.getString(cursor.getColumnIndex(KEY_TRANSACTION)));
            purchase.setDatetime(cursor.getString(cursor.getColumnIndex(KEY_DATETIME)));
            purchase.setPrice(cursor.getString(cursor.getColumnIndex(KEY_PRICE)));
            purchase.setInappid(cursor.getString(cursor.getColumnIndex(KEY_INAPPID)));
            purchase.setName(cursor.getString(cursor.getColumnIndex(KEY_NAME)));
            purchase.setDescription(cursor.getString(cursor.getColumnIndex(KEY_DESCRIPTION)));
            purchase.setVideo(cursor.getString(cursor.getColumnIndex(KEY_VIDEO)));
            purchase.setIsonlineadvisor(cursor.getInt(cursor.getColumnIndex(KEY_ISONLINEADVISOR)));
            purchase.setWelcomevideo(cursor.getString(cursor.getColumnIndex(KEY_WELCOMEVIDEO)));
            purchase.setIsnormaltraining(cursor.getInt(cursor.getColumnIndex(KEY_ISNORMALTRAINING)));
            purchase.setExpiration(cursor.getString(cursor.getColumnIndex(KEY_EXPIRATION)));
            purchase.setImage(cursor.getString(cursor.getColumnIndex(KEY_IMAGE)));
            purchase.setImage2(cursor.getString(cursor.getColumnIndex(KEY_IMAGE2)));
            purchase.setDays(cursor.getInt(cursor.getColumnIndex(KEY_DAYS)));
            purchase.setShowanamnese(cursor.getInt(cursor.getColumnIndex(KEY_SHOWANAMNESE)));
            purchase.setSync(cursor.getInt(cursor.getColumnIndex(KEY_SYNC)));
        }

        // Both are closed before returning, so the purchase handed back holds plain values with no
        // link to the cursor.
        cursor.close();
        db.close();

        return purchase;
    }

    /**
     * Same column mapping as get, but matched on trainingid, which is not unique. When several
     * rows share it, only the first one the query yields is copied, and with no ORDER BY that
     * order is left to SQLite. No match gives an unfilled purchase.
     */
    public InappPurchase getByTrainingId(int trainingid){
        SQLiteDatabase db = dbHandler.getReadable();

        Cursor cursor = db.query(TABLE_INAPPPURCHASE,  /* table*/
                null, /* all columns */
                KEY_TRAINING_ID + "= ?", /* selections */
                new String[]{String.valueOf(trainingid)},  /* selections args */
                null,  /* group by*/
                null,  /* having */
                null,  /* order by */
                null); /* limit */
        InappPurchase purchase = new InappPurchase();
        if (cursor != null) {
            if (cursor.moveToFirst()){
                purchase.set_id(cursor.getInt(cursor.getColumnIndex(KEY_ID)));
                purchase.setTraining_id(cursor.getInt(cursor.getColumnIndex(KEY_TRAINING_ID)));
                purchase.setTransaction(cursor.getString(cursor.getColumnIndex(KEY_TRANSACTION)));
                purchase.setDatetime(cursor.getString(cursor.getColumnIndex(KEY_DATETIME)));
                purchase.setPrice(cursor.getString(cursor.getColumnIndex(KEY_PRICE)));
                purchase.setInappid(cursor.getString(cursor.getColumnIndex(KEY_INAPPID)));
                purchase.setName(cursor.getString(cursor.getColumnIndex(KEY_NAME)));
                purchase.setDescription(cursor.getString(cursor.getColumnIndex(KEY_DESCRIPTION)));
                purchase.setVideo(cursor.getString(cursor.getColumnIndex(KEY_VIDEO)));
                purchase.setIsonlineadvisor(cursor.getInt(cursor.getColumnIndex(KEY_ISONLINEADVISOR)));
                purchase.setWelcomevideo(cursor.getString(cursor.getColumnIndex(KEY_WELCOMEVIDEO)));
                purchase.setIsnormaltraining(cursor.getInt(cursor.getColumnIndex(KEY_ISNORMALTRAINING)));
                purchase.setExpiration(cursor.getString(cursor.getColumnIndex(KEY_EXPIRATION)));
                purchase.setImage(cursor.getString(cursor.getColumnIndex(KEY_IMAGE)));
                purchase.setImage2(cursor.getString(cursor.getColumnIndex(KEY_IMAGE2)));
                purchase.setDays(cursor.getInt(cursor.getColumnIndex(KEY_DAYS)));
                purchase.setShowanamnese(cursor.getInt(cursor.getColumnIndex(KEY_SHOWANAMNESE)));
                purchase.setSync(cursor.getInt(cursor.getColumnIndex(KEY_SYNC)));
            }
        }
        cursor.close();
        db.close();

        return purchase;
    }

    /**
     * Counts rows with the given trainingid by running the full select and taking the cursor's row
     * count. For example, two purchases stored with trainingid 7 give 2, and none gives 0.
     */
    public int countByTrainingId(int trainingid){
        SQLiteDatabase db = dbHandler.getReadable();

        Cursor cursor = db.query(TABLE_INAPPPURCHASE,  /* table*/
                null, /* all columns */
                KEY_TRAINING_ID + "= ?", /* selections */
                new String[]{String.valueOf(trainingid)},  /* selections args */
                null,  /* group by*/
                null,  /* having */
                null,  /* order by */
                null); /* limit */
        int ret = cursor.getCount();
        cursor.close();
        db.close();

        return ret;
    }

    /**
     * Same counting as countByTrainingId but on inappid, compared exactly under SQLite's default
     * case-sensitive BINARY collation, so "ABC" and "abc" are counted apart.
     */
    public int countByInappId(String inappId){
        SQLiteDatabase db = dbHandler.getReadable();

        Cursor cursor = db.query(TABLE_INAPPPURCHASE,  /* table*/
                null, /* all columns */
                KEY_INAPPID + "= ?", /* selections */
                new String[]{inappId},  /* selections args */
                null,  /* group by*/
                null,  /* having */
                null,  /* order by */
                null); /* limit */
        int ret = cursor.getCount();
        cursor.close();
        db.close();

        return ret;
    }

    /**
     * Returns every row whose sync equals 1, in the order SQLite yields them. An empty table or no
     * match gives an empty list, never null. The literal is concatenated into the SQL, producing
     * "... WHERE sync =1".
     */
    public List<InappPurchase> getAllSync(){
        List<InappPurchase> list = new ArrayList<InappPurchase>();
        SQLiteDatabase db = dbHandler.getReadable();

        String raw = "SELECT * FROM " + TABLE_INAPPPURCHASE + " WHERE sync ="+1;
        Cursor cursor = db.rawQuery(raw, null);

        // The do/while reads the row moveToFirst landed on before advancing, so a one-row result
        // still yields one element.
        if (cursor.moveToFirst()) {
            do {
                InappPurchase purchase = new InappPurchase();
                purchase.set_id(cursor.getInt(cursor.getColumnIndex(KEY_ID)));
                purchase.setTraining_id(cursor.getInt(cursor.getColumnIndex(KEY_TRAINING_ID)));
                purchase.setTransaction(cursor.getString(cursor.getColumnIndex(KEY_TRANSACTION)));
                purchase.setDatetime(cursor.getString(cursor.getColumnIndex(KEY_DATETIME)));
                purchase.setPrice(cursor.getString(cursor.getColumnIndex(KEY_PRICE)));
                purchase.setInappid(cursor.getString(cursor.getColumnIndex(KEY_INAPPID)));
                purchase.setName(cursor.getString(cursor.getColumnIndex(KEY_NAME)));
                purchase.setDescription(cursor.getString(cursor.getColumnIndex(KEY_DESCRIPTION)));
                purchase.setVideo(cursor.getString(cursor.getColumnIndex(KEY_VIDEO)));
                purchase.setIsonlineadvisor(cursor.getInt(cursor.getColumnIndex(KEY_ISONLINEADVISOR)));
                purchase.setWelcomevideo(cursor.getString(cursor.getColumnIndex(KEY_WELCOMEVIDEO)));
                purchase.setIsnormaltraining(cursor.getInt(cursor.getColumnIndex(KEY_ISNORMALTRAINING)));
                purchase.setExpiration(cursor.getString(cursor.getColumnIndex(KEY_EXPIRATION)));
                purchase.setImage(cursor.getString(cursor.getColumnIndex(KEY_IMAGE)));
                purchase.setImage2(cursor.getString(cursor.getColumnIndex(KEY_IMAGE2)));
                purchase.setDays(cursor.getInt(cursor.getColumnIndex(KEY_DAYS)));
                purchase.setShowanamnese(cursor.getInt(cursor.getColumnIndex(KEY_SHOWANAMNESE)));
                purchase.setSync(cursor.getInt(cursor.getColumnIndex(KEY_SYNC)));

                list.add(purchase);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();

        return list;
    }

    /**
     * Counterpart of getAllSync for sync = 0. A row whose sync is NULL matches neither query,
     * since NULL = 0 and NULL = 1 are never true in SQL, so the two lists together need not cover
     * the whole table.
     */
    public List<InappPurchase> getAllNotSync(){
        List<InappPurchase> list = new ArrayList<InappPurchase>();
        SQLiteDatabase db = dbHandler.getReadable();

        String raw = "SELECT * FROM " + TABLE_INAPPPURCHASE + " WHERE sync ="+0;
        Cursor cursor = db.rawQuery(raw, null);

        if (cursor.moveToFirst()) {
            do {
                InappPurchase purchase = new InappPurchase();
                purchase.set_id(cursor.getInt(cursor.getColumnIndex(KEY_ID)));
                purchase.setTraining_id(cursor.getInt(cursor.getColumnIndex(KEY_TRAINING_ID)));
                purchase.setTransaction(cursor.getString(cursor.getColumnIndex(KEY_TRANSACTION)));
                purchase.setDatetime(cursor.getString(cursor.getColumnIndex(KEY_DATETIME)));
                purchase.setPrice(cursor.getString(cursor.getColumnIndex(KEY_PRICE)));
                purchase.setInappid(cursor.getString(cursor.getColumnIndex(KEY_INAPPID)));
                purchase.setName(cursor.getString(cursor.getColumnIndex(KEY_NAME)));
                purchase.setDescription(cursor.getString(cursor.getColumnIndex(KEY_DESCRIPTION)));
                purchase.setVideo(cursor.getString(cursor.getColumnIndex(KEY_VIDEO)));
                purchase.setIsonlineadvisor(cursor.getInt(cursor.getColumnIndex(KEY_ISONLINEADVISOR)));
                purchase.setWelcomevideo(cursor.getString(cursor.getColumnIndex(KEY_WELCOMEVIDEO)));
                purchase.setIsnormaltraining(cursor.getInt(cursor.getColumnIndex(KEY_ISNORMALTRAINING)));
                purchase.setExpiration(cursor.getString(cursor.getColumnIndex(KEY_EXPIRATION)));
                purchase.setImage(cursor.getString(cursor.getColumnIndex(KEY_IMAGE)));
                purchase.setImage2(cursor.getString(cursor.getColumnIndex(KEY_IMAGE2)));
                purchase.setDays(cursor.getInt(cursor.getColumnIndex(KEY_DAYS)));
                purchase.setShowanamnese(cursor.getInt(cursor.getColumnIndex(KEY_SHOWANAMNESE)));
                purchase.setSync(cursor.getInt(cursor.getColumnIndex(KEY_SYNC)));

                list.add(purchase);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();

        return list;
    }

    /**
     * Deletes by _id alone and ignores the purchase's other fields; an id that matches no row
     * deletes nothing and raises no error.
     */
    public void delete(InappPurchase purchase){
        SQLiteDatabase db = dbHandler.getWritable();

        db.delete(TABLE_INAPPPURCHASE,
                KEY_ID + "= ?",
                new String[]{String.valueOf(purchase.get_id())});

        db.close();
    }

    /**
     * A null where clause removes every row but keeps the table. Under AUTOINCREMENT the next
     * insert still gets an id above the highest one ever used.
     */
    public void deleteAll(){
        SQLiteDatabase db = dbHandler.getWritable();

        db.delete(TABLE_INAPPPURCHASE,
                null,
                null);

        db.close();
    }

    /**
     * Removes rows with sync = 1; the bound string "1" matches the INTEGER sync column through
     * numeric affinity. Rows with 0 or NULL stay.
     */
    public void deleteAllSync(){
        SQLiteDatabase db = dbHandler.getWritable();

        db.delete(TABLE_INAPPPURCHASE,
                KEY_SYNC + "= ?",
                new String[]{String.valueOf(1)});

        db.close();
    }

    /**
     * Removes rows with sync = 0, the set getAllNotSync returns. Rows with 1 or NULL stay.
     */
    public void deleteAllNotSync(){
        SQLiteDatabase db = dbHandler.getWritable();

        db.delete(TABLE_INAPPPURCHASE,
                KEY_SYNC + "= ?",
                new String[]{String.valueOf(0)});

        db.close();
    }

}
