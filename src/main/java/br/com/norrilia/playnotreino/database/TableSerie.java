/*
 * Maps Serie objects to and from the SQLite table "Serie". It holds the CREATE statement for the
 * schema and the insert, lookup, filtered list, count and delete operations on it. Each method
 * gets a database from the single dbHandler built in the constructor, runs one query, insert or
 * delete, then closes the cursor and the database, so no cursor or connection outlives a call. The
 * list readers select rows by combinations of trainee, treinoId, the treinoIsNormal flag and
 * status 1, sort them by mOrder, and drop dated rows that the range check against today reports as
 * inactive. The matching ToDelete readers use the same keys without the status or date filter, and
 * fill only _id, name and serieId.
 */
package br.com.norrilia.playnotreino.database;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import br.com.norrilia.playnotreino.objects.Serie;
import br.com.norrilia.playnotreino.utils.AndroidUtils;
import br.com.norrilia.playnotreino.utils.UtilLog;

import java.util.ArrayList;
import java.util.List;

/**
 * One instance owns one dbHandler, and each public method stands on its own, so after construction
 * the methods can be called in any order.
 */
public class TableSerie {
    /**
     * Table name, public so other code can build SQL against the same table; it is the name used
     * in CREATE_TABLE_SERIE and in every query and delete below.
     */
    public static final String TABLE_SERIE = "Serie";

    /**
     * Column names: the string values, not the constant names, are what the schema stores, so
     * changing a string without migrating the table breaks every query that uses it. _id is the
     * local autoincrement key, while serieId is a separate integer column and is the one
     * getSerieById searches.
     */
    private static final String KEY_ID = "_id";
    private static final String KEY_EXPIREDATE = "expireDate";
    private static final String KEY_FULLDESCRIPTION = "fullDescription";
    private static final String KEY_LASTUPDATE = "lastUpdate";
    private static final String KEY_NAME = "mName";
    private static final String KEY_ORDER = "mOrder";
    private static final String KEY_DIFFICULTY = "difficulty";
    private static final String KEY_SERIEID = "serieId";
    private static final String KEY_TRAINEEID = "traineeId";
    private static final String KEY_ISHISTORY = "isHistory";
    private static final String KEY_SERIEDATEINIT = "serieDateInit";
    private static final String KEY_SERIEDATEEND = "serieDateEnd";
    private static final String KEY_PUBLICKEY = "seriePublickey";
    private static final String KEY_STATUS = "serieStatus";
    private static final String KEY_TREINOID = "treinoId";
    private static final String KEY_TREINOISNORMAL = "treinoIsNormal";


    /**
     * Schema DDL: SQLite assigns _id through AUTOINCREMENT, dates are stored as TEXT, and ids and
     * flags as INTEGER. The column set must stay in step with the KEY_ constants, since addSerie
     * writes these columns and every reader looks them up by name.
     */
    public static final String CREATE_TABLE_SERIE = "CREATE TABLE " + TABLE_SERIE + "("
        + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " + KEY_EXPIREDATE + " TEXT, "
        + KEY_FULLDESCRIPTION + " TEXT, " + KEY_LASTUPDATE + " TEXT, " + KEY_NAME + " TEXT, "
        + KEY_ORDER + " INTEGER, " + KEY_DIFFICULTY + " INTEGER, "
        + KEY_TRAINEEID + " INTEGER, " + KEY_ISHISTORY + " INTEGER, "
        + KEY_SERIEDATEINIT + " TEXT, " + KEY_SERIEDATEEND + " TEXT, " + KEY_SERIEID + " INTEGER, "
        + KEY_PUBLICKEY + " TEXT, " + KEY_STATUS + " INTEGER, "
        + KEY_TREINOID + " INTEGER, " + KEY_TREINOISNORMAL + " INTEGER" + " )";

    /**
     * Built once from the Activity; every method asks it for a readable or writable database and
     * closes that database before returning.
     */
    private DatabaseHandler dbHandler;

    public TableSerie(Activity context) {
        dbHandler = new DatabaseHandler(context);
    }

    /**
     * Writes every Serie field except _id, which SQLite assigns, and returns the new row id from
     * SQLiteDatabase.insert, which is -1 when the insert fails. The passed serie object is not
     * updated with that id.
     */
    public long addSerie(Serie serie) {
        SQLiteDatabase db = dbHandler.getWritable();
        ContentValues values = new ContentValues();

        values.put(KEY_EXPIREDATE, serie.getExpireDate());
        values.put(KEY_FULLDESCRIPTION, serie.getFullDescription());
        values.put(KEY_LASTUPDATE, serie.getLastUpdate());
        values.put(KEY_NAME, serie.getName());
        values.put(KEY_ORDER, serie.getOrder());
        values.put(KEY_DIFFICULTY, serie.getDifficulty());
        values.put(KEY_SERIEID, serie.getSerieId());
        values.put(KEY_TRAINEEID, serie.getTraineeId());
        values.put(KEY_ISHISTORY, serie.getIsHistory());
        values.put(KEY_SERIEDATEINIT, serie.getSerieDateInit());
        values.put(KEY_SERIEDATEEND, serie.getSerieDateEnd());
        values.put(KEY_PUBLICKEY, serie.getPublickey());
        values.put(KEY_STATUS, serie.getStatus());
        values.put(KEY_TREINOID, serie.getTreinoId());
        values.put(KEY_TREINOISNORMAL, serie.getTreinoIsNormal());

        long id = db.insert(TABLE_SERIE, null, values);
        db.close();
        return id;
    }

    /**
     * Looks up by the serieId column, not by the local _id. The first matching row fills a new
     * Serie; when no row matches, the returned Serie is still non-null and keeps whatever defaults
     * its constructor sets. With duplicate serieId rows, the one used is whichever the query
     * returns first, since no ORDER BY is given.
     */
    public Serie getSerieById(int id) {
        SQLiteDatabase db = dbHandler.getReadable();
        // A null projection selects all columns, which getColumnIndex then finds by name, so
        // column order in the table does not matter.
        Cursor cursor = db.query(TABLE_SERIE, null, KEY_SERIEID + "= ?", new String[] { String.valueOf(id) }, null, null, null, null);

        Serie serie = new Serie();
        if (cursor != null && cursor.moveToFirst()) {
            serie.set_id(cursor.getInt(cursor.getColumnIndex(KEY_ID)));
            serie.setExpireDate(cursor.getString(cursor.getColumnIndex(KEY_EXPIREDATE)));
            serie.setFullDescription(cursor.getString(cursor.getColumnIndex(KEY_FULLDESCRIPTION)));
            serie.setLastUpdate(cursor.getString(cursor.getColumnIndex(KEY_LASTUPDATE)));
            serie.setName(cursor.getString(cursor.getColumnIndex(KEY_NAME)));
            serie.setOrder(cursor.getInt(cursor.getColumnIndex(KEY_ORDER)));
            serie.setDifficulty(cursor.getInt(cursor.getColumnIndex(KEY_DIFFICULTY)));
            serie.setSerieId(cursor.getInt(cursor.getColumnIndex(KEY_SERIEID)));
            serie.setTraineeId(cursor.getInt(cursor.getColumnIndex(KEY_TRAINEEID)));
            serie.setIsHistory(cursor.getInt(cursor.getColumnIndex(KEY_ISHISTORY)));
            serie.setSerieDateInit(cursor.getString(cursor.getColumnIndex(KEY_SERIEDATEINIT)));
            serie.setSerieDateEnd(cursor.getString(cursor.getColumnIndex(KEY_SERIEDATEEND)));
            serie.setPublickey(cursor.getString(cursor.getColumnIndex(KEY_PUBLICKEY)));
            serie.setStatus(cursor.getInt(cursor.getColumnIndex(KEY_STATUS)));
            serie.setTreinoId(cursor.getInt(cursor.getColumnIndex(KEY_TREINOID)));
            serie.setTreinoIsNormal(cursor.getInt(cursor.getColumnIndex(KEY_TREINOISNORMAL)));
        }

        // The cursor is closed before the database it came from.
        cursor.close();
        db.close();
        return serie;
    }

    /**
     * Traz as séries ativas do treino normal do aluno, dentro do período de validade
     */
    public List<Serie> getSeriesNormalTraining(int traineeId) {
        List<Serie> allSerie = new ArrayList<Serie>();
        SQLiteDatabase db = dbHandler.getReadable();

        // Keeps the trainee's rows with status 1, treinoId 0 and treinoIsNormal 1, sorted by
        // mOrder ascending. Arguments bind in placeholder order, so for traineeId 7 the array is
        // {"7", "1", "0", "1"}.
        Cursor cursor = db.query(TABLE_SERIE, null, KEY_TRAINEEID + "= ? AND " + KEY_STATUS + "=? AND " +
            KEY_TREINOID + "=? AND " + KEY_TREINOISNORMAL + "=?",
            new String[] { String.valueOf(traineeId), "1", String.valueOf(0), String.valueOf(1) }, null, null, KEY_ORDER + " ASC", null);
        // Debug dump of the whole result set, written before the rows are iterated.
        UtilLog.LOGD("DUMP", DatabaseUtils.dumpCursorToString(cursor));
        // moveToFirst returns false on an empty result, so the loop is skipped and an empty list,
        // not null, is returned.
        if (cursor.moveToFirst()) {
            do {
                Serie serie = new Serie();
                serie.set_id(cursor.getInt(cursor.getColumnIndex(KEY_ID)));
                serie.setExpireDate(cursor.getString(cursor.getColumnIndex(KEY_EXPIREDATE)));
                serie.setFullDescription(cursor.getString(cursor.getColumnIndex(KEY_FULLDESCRIPTION)));
                serie.setLastUpdate(cursor.getString(cursor.getColumnIndex(KEY_LASTUPDATE)));
                serie.setName(cursor.getString(cursor.getColumnIndex(KEY_NAME)));
                serie.setOrder(cursor.getInt(cursor.getColumnIndex(KEY_ORDER)));
                serie.setDifficulty(cursor.getInt(cursor.getColumnIndex(KEY_DIFFICULTY)));
                serie.setSerieId(cursor.getInt(cursor.getColumnIndex(KEY_SERIEID)));
                serie.setTraineeId(cursor.getInt(cursor.getColumnIndex(KEY_TRAINEEID)));
                serie.setIsHistory(cursor.getInt(cursor.getColumnIndex(KEY_ISHISTORY)));
                serie.setSerieDateInit(cursor.getString(cursor.getColumnIndex(KEY_SERIEDATEINIT)));
                serie.setSerieDateEnd(cursor.getString(cursor.getColumnIndex(KEY_SERIEDATEEND)));
                serie.setPublickey(cursor.getString(cursor.getColumnIndex(KEY_PUBLICKEY)));
                serie.setStatus(cursor.getInt(cursor.getColumnIndex(KEY_STATUS)));
                serie.setTreinoId(cursor.getInt(cursor.getColumnIndex(KEY_TREINOID)));
                serie.setTreinoIsNormal(cursor.getInt(cursor.getColumnIndex(KEY_TREINOISNORMAL)));

                // The dates are read again as raw strings for the activity check. Today is
                // formatted with the same yyyy-MM-dd pattern that is passed to the comparison, so
                // all three strings share one format.
                String date_init = cursor.getString(cursor.getColumnIndex(KEY_SERIEDATEINIT));
                String date_end = cursor.getString(cursor.getColumnIndex(KEY_SERIEDATEEND));
                String date_now = AndroidUtils.getCurrentDateFormated("yyyy-MM-dd");

                // A missing start date, either SQL NULL or the literal text "null", makes the row
                // count as active without any look at the end date.
                if (date_init == null || date_init.equals("null")) {
                    allSerie.add(serie);
                }
                else {
                    // Otherwise the row is kept only when the utility, given init, end, today and
                    // the pattern in that order, returns true.
                    boolean isActive = AndroidUtils.dateIsBetweenOrEqualDates(date_init, date_end, date_now, "yyyy-MM-dd");
                    if (isActive) allSerie.add(serie);

                    // These debug lines run only for dated rows and log the three strings and the
                    // decision for each one.
                    UtilLog.LOGD("TableSerie", "date_init: " + date_init);
                    UtilLog.LOGD("TableSerie", "date_end: " + date_end);
                    UtilLog.LOGD("TableSerie", "date_now: " + date_now);
                    UtilLog.LOGD("TableSerie", "isActive: " + isActive);
                    UtilLog.LOGD("TableSerie", "----------");
                }

            } while (cursor.moveToNext());
        }

        cursor.close();
        db.close();
        return allSerie;
    }

    /**
     * Traz as séries do treino normal do aluno para serem deletadas
     */
    public List<Serie> getSeriesNormalTrainingToDelete(int traineeId) {
        List<Serie> allSerie = new ArrayList<Serie>();
        SQLiteDatabase db = dbHandler.getReadable();

        // Same trainee, treinoId 0 and treinoIsNormal 1 filter as getSeriesNormalTraining, but
        // without status, date check or ordering, so inactive and out-of-range rows are included.
        // It matches the row set that deleteAllSerieByNormalTraining removes.
        Cursor cursor = db.query(TABLE_SERIE, null, KEY_TRAINEEID + "= ? AND " +
                KEY_TREINOID + "=? AND " + KEY_TREINOISNORMAL + "=?",
            new String[] { String.valueOf(traineeId), String.valueOf(0), String.valueOf(1) }, null, null, null, null);

        if (cursor.moveToFirst()) {
            do {
                Serie serie = new Serie();
                // Only _id, name and serieId are filled; the other fields keep Serie's defaults,
                // so callers should rely on these three alone.
                serie.set_id(cursor.getInt(cursor.getColumnIndex(KEY_ID)));
                serie.setName(cursor.getString(cursor.getColumnIndex(KEY_NAME)));
                serie.setSerieId(cursor.getInt(cursor.getColumnIndex(KEY_SERIEID)));

                allSerie.add(serie);
            } while (cursor.moveToNext());
        }

        cursor.close();
        db.close();
        return allSerie;
    }


    /**
     * Traz as séries ativas do treino de assessoria pelo treinoId, dentro do período de validade
     */
    public List<Serie> getSeriesAssessoriaTraining(int treinoId) {
        UtilLog.LOGD("TableSerie", "treinoId:" + treinoId);
        List<Serie> allSerie = new ArrayList<Serie>();
        SQLiteDatabase db = dbHandler.getReadable();

        // Keeps rows for this treinoId with status 1 and treinoIsNormal 0, ordered by mOrder.
        // Unlike the normal and prateleira readers it does not filter by trainee, so rows of every
        // trainee that share the treinoId come back.
        Cursor cursor = db.query(TABLE_SERIE, null, KEY_TREINOID + "= ? AND " + KEY_STATUS + "=? AND " +
                KEY_TREINOISNORMAL + "=?",
            new String[] { String.valueOf(treinoId), "1", String.valueOf(0) }, null, null, KEY_ORDER + " ASC", null);
        UtilLog.LOGD("DUMP", DatabaseUtils.dumpCursorToString(cursor));
        if (cursor.moveToFirst()) {
            do {
                Serie serie = new Serie();
                serie.set_id(cursor.getInt(cursor.getColumnIndex(KEY_ID)));
                serie.setExpireDate(cursor.getString(cursor.getColumnIndex(KEY_EXPIREDATE)));
                serie.setFullDescription(cursor.getString(cursor.getColumnIndex(KEY_FULLDESCRIPTION)));
                serie.setLastUpdate(cursor.getString(cursor.getColumnIndex(KEY_LASTUPDATE)));
                serie.setName(cursor.getString(cursor.getColumnIndex(KEY_NAME)));
                serie.setOrder(cursor.getInt(cursor.getColumnIndex(KEY_ORDER)));
                serie.setDifficulty(cursor.getInt(cursor.getColumnIndex(KEY_DIFFICULTY)));
                serie.setSerieId(cursor.getInt(cursor.getColumnIndex(KEY_SERIEID)));
                serie.setTraineeId(cursor.getInt(cursor.getColumnIndex(KEY_TRAINEEID)));
                serie.setIsHistory(cursor.getInt(cursor.getColumnIndex(KEY_ISHISTORY)));
                serie.setSerieDateInit(cursor.getString(cursor.getColumnIndex(KEY_SERIEDATEINIT)));
                serie.setSerieDateEnd(cursor.getString(cursor.getColumnIndex(KEY_SERIEDATEEND)));
                serie.setPublickey(cursor.getString(cursor.getColumnIndex(KEY_PUBLICKEY)));
                serie.setStatus(cursor.getInt(cursor.getColumnIndex(KEY_STATUS)));
                serie.setTreinoId(cursor.getInt(cursor.getColumnIndex(KEY_TREINOID)));
                serie.setTreinoIsNormal(cursor.getInt(cursor.getColumnIndex(KEY_TREINOISNORMAL)));

                // Same date rule as getSeriesNormalTraining: a missing or "null" start keeps the
                // row, otherwise the range check decides.
                String date_init = cursor.getString(cursor.getColumnIndex(KEY_SERIEDATEINIT));
                String date_end = cursor.getString(cursor.getColumnIndex(KEY_SERIEDATEEND));
                String date_now = AndroidUtils.getCurrentDateFormated("yyyy-MM-dd");

                if (date_init == null || date_init.equals("null")) {
                    allSerie.add(serie);
                }
                else {
                    boolean isActive = AndroidUtils.dateIsBetweenOrEqualDates(date_init, date_end, date_now, "yyyy-MM-dd");
                    if (isActive) allSerie.add(serie);

                    UtilLog.LOGD("TableSerie", "date_init: " + date_init);
                    UtilLog.LOGD("TableSerie", "date_end: " + date_end);
                    UtilLog.LOGD("TableSerie", "date_now: " + date_now);
                    UtilLog.LOGD("TableSerie", "isActive: " + isActive);
                    UtilLog.LOGD("TableSerie", "----------");
                }

            } while (cursor.moveToNext());
        }

        cursor.close();
        db.close();
        return allSerie;
    }

    /**
     * Traz as séries do treino de assessoria pelo treinoId para serem deletadas
     */
    public List<Serie> getSeriesAssessoriaTrainingToDelete(int treinoId) {
        UtilLog.LOGD("TableSerie", "treinoId:" + treinoId);
        List<Serie> allSerie = new ArrayList<Serie>();
        SQLiteDatabase db = dbHandler.getReadable();

        // Matches every row with this treinoId and treinoIsNormal 0, whatever its status, dates or
        // trainee.
        Cursor cursor = db.query(TABLE_SERIE, null, KEY_TREINOID + "= ? AND " +
                KEY_TREINOISNORMAL + "=?",
            new String[] { String.valueOf(treinoId), String.valueOf(0) }, null, null, null, null);
        UtilLog.LOGD("DUMP", DatabaseUtils.dumpCursorToString(cursor));
        if (cursor.moveToFirst()) {
            do {
                Serie serie = new Serie();
                // As in the other ToDelete readers, only _id, name and serieId are set.
                serie.set_id(cursor.getInt(cursor.getColumnIndex(KEY_ID)));
                serie.setName(cursor.getString(cursor.getColumnIndex(KEY_NAME)));
                serie.setSerieId(cursor.getInt(cursor.getColumnIndex(KEY_SERIEID)));

                allSerie.add(serie);
            } while (cursor.moveToNext());
        }

        cursor.close();
        db.close();
        return allSerie;
    }

    /**
     * Traz as séries ativas do treino da prateleira pelo treinoId e pelo aluno, dentro do período de validade
     */
    public List<Serie> getSeriesPrateleiraTraining(int treinoId, int traineeId) {
        UtilLog.LOGD("TableSerie", "treinoId:" + treinoId);
        List<Serie> allSerie = new ArrayList<Serie>();
        SQLiteDatabase db = dbHandler.getReadable();

        // Filters on trainee and treinoId together, with status 1 and treinoIsNormal 0. Arguments
        // follow placeholder order, so treinoId 3 with traineeId 7 binds {"7", "3", "1", "0"}.
        Cursor cursor = db.query(TABLE_SERIE, null, KEY_TRAINEEID + "= ? AND " + KEY_TREINOID + "= ? AND " +
                KEY_STATUS + "=? AND " + KEY_TREINOISNORMAL + "=?",
            new String[] { String.valueOf(traineeId), String.valueOf(treinoId), "1", String.valueOf(0) }, null, null, KEY_ORDER + " ASC", null);

        UtilLog.LOGD("DUMP", DatabaseUtils.dumpCursorToString(cursor));
        if (cursor.moveToFirst()) {
            do {
                Serie serie = new Serie();
                serie.set_id(cursor.getInt(cursor.getColumnIndex(KEY_ID)));
                serie.setExpireDate(cursor.getString(cursor.getColumnIndex(KEY_EXPIREDATE)));
                serie.setFullDescription(cursor.getString(cursor.getColumnIndex(KEY_FULLDESCRIPTION)));
                serie.setLastUpdate(cursor.getString(cursor.getColumnIndex(KEY_LASTUPDATE)));
                serie.setName(cursor.getString(cursor.getColumnIndex(KEY_NAME)));
                serie.setOrder(cursor.getInt(cursor.getColumnIndex(KEY_ORDER)));
                serie.setDifficulty(cursor.getInt(cursor.getColumnIndex(KEY_DIFFICULTY)));
                serie.setSerieId(cursor.getInt(cursor.getColumnIndex(KEY_SERIEID)));
                serie.setTraineeId(cursor.getInt(cursor.getColumnIndex(KEY_TRAINEEID)));
                serie.setIsHistory(cursor.getInt(cursor.getColumnIndex(KEY_ISHISTORY)));
                serie.setSerieDateInit(cursor.getString(cursor.getColumnIndex(KEY_SERIEDATEINIT)));
                serie.setSerieDateEnd(cursor.getString(cursor.getColumnIndex(KEY_SERIEDATEEND)));
                serie.setPublickey(cursor.getString(cursor.getColumnIndex(KEY_PUBLICKEY)));
                serie.setStatus(cursor.getInt(cursor.getColumnIndex(KEY_STATUS)));
                serie.setTreinoId(cursor.getInt(cursor.getColumnIndex(KEY_TREINOID)));
                serie.setTreinoIsNormal(cursor.getInt(cursor.getColumnIndex(KEY_TREINOISNORMAL)));

                // Same date rule: a missing or "null" start keeps the row, otherwise the range
                // check against today decides.
                String date_init = cursor.getString(cursor.getColumnIndex(KEY_SERIEDATEINIT));
                String date_end = cursor.getString(cursor.getColumnIndex(KEY_SERIEDATEEND));
                String date_now = AndroidUtils.getCurrentDateFormated("yyyy-MM-dd");

                if (date_init == null || date_init.equals("null")) {
                    allSerie.add(serie);
                }
                else {
                    boolean isActive = AndroidUtils.dateIsBetweenOrEqualDates(date_init, date_end, date_now, "yyyy-MM-dd");
                    if (isActive) allSerie.add(serie);

                    UtilLog.LOGD("TableSerie", "date_init: " + date_init);
                    UtilLog.LOGD("TableSerie", "date_end: " + date_end);
                    UtilLog.LOGD("TableSerie", "date_now: " + date_now);
                    UtilLog.LOGD("TableSerie", "isActive: " + isActive);
                    UtilLog.LOGD("TableSerie", "----------");
                }

            } while (cursor.moveToNext());
        }

        cursor.close();
        db.close();
        return allSerie;
    }

    /**
     * Traz as séries do treino da prateleira pelo treinoId e pelo aluno para serem deletadas
     */
    public List<Serie> getSeriesPrateleiraTrainingToDelete(int treinoId, int traineeId) {
        UtilLog.LOGD("TableSerie", "treinoId:" + treinoId);
        List<Serie> allSerie = new ArrayList<Serie>();
        SQLiteDatabase db = dbHandler.getReadable();

        // Same trainee, treinoId and treinoIsNormal 0 keys as getSeriesPrateleiraTraining, without
        // the status filter, date check or ordering.
        Cursor cursor = db.query(TABLE_SERIE, null, KEY_TRAINEEID + "= ? AND " + KEY_TREINOID + "= ? AND " +
            KEY_TREINOISNORMAL + "=?",
            new String[] { String.valueOf(traineeId), String.valueOf(treinoId), String.valueOf(0)}, null, null, null, null);
        UtilLog.LOGD("DUMP", DatabaseUtils.dumpCursorToString(cursor));
        if (cursor.moveToFirst()) {
            do {
                Serie serie = new Serie();
                serie.set_id(cursor.getInt(cursor.getColumnIndex(KEY_ID)));
                serie.setName(cursor.getString(cursor.getColumnIndex(KEY_NAME)));
                serie.setSerieId(cursor.getInt(cursor.getColumnIndex(KEY_SERIEID)));

                allSerie.add(serie);
            } while (cursor.moveToNext());
        }

        cursor.close();
        db.close();
        return allSerie;
    }

    /**
     * Returns fully filled Serie objects whose isHistory column matches, with true mapped to 1 and
     * false to 0. It has no status or date filter and no ordering, and rows holding NULL or any
     * other value in isHistory match neither call.
     */
    public List<Serie> getAllSerieByHistory(boolean isHistory) {
        List<Serie> allSerie = new ArrayList<Serie>();
        SQLiteDatabase db = dbHandler.getReadable();

        Cursor cursor = db.query(TABLE_SERIE, null, KEY_ISHISTORY + "= ?",
            new String[] { String.valueOf(isHistory ? 1 : 0) }, null, null, null, null);

        if (cursor.moveToFirst()) {
            do {
                Serie serie = new Serie();
                serie.set_id(cursor.getInt(cursor.getColumnIndex(KEY_ID)));
                serie.setExpireDate(cursor.getString(cursor.getColumnIndex(KEY_EXPIREDATE)));
                serie.setFullDescription(cursor.getString(cursor.getColumnIndex(KEY_FULLDESCRIPTION)));
                serie.setLastUpdate(cursor.getString(cursor.getColumnIndex(KEY_LASTUPDATE)));
                serie.setName(cursor.getString(cursor.getColumnIndex(KEY_NAME)));
                serie.setOrder(cursor.getInt(cursor.getColumnIndex(KEY_ORDER)));
                serie.setDifficulty(cursor.getInt(cursor.getColumnIndex(KEY_DIFFICULTY)));
                serie.setSerieId(cursor.getInt(cursor.getColumnIndex(KEY_SERIEID)));
                serie.setTraineeId(cursor.getInt(cursor.getColumnIndex(KEY_TRAINEEID)));
                serie.setIsHistory(cursor.getInt(cursor.getColumnIndex(KEY_ISHISTORY)));
                serie.setSerieDateInit(cursor.getString(cursor.getColumnIndex(KEY_SERIEDATEINIT)));
                serie.setSerieDateEnd(cursor.getString(cursor.getColumnIndex(KEY_SERIEDATEEND)));
                serie.setPublickey(cursor.getString(cursor.getColumnIndex(KEY_PUBLICKEY)));
                serie.setStatus(cursor.getInt(cursor.getColumnIndex(KEY_STATUS)));
                serie.setTreinoId(cursor.getInt(cursor.getColumnIndex(KEY_TREINOID)));
                serie.setTreinoIsNormal(cursor.getInt(cursor.getColumnIndex(KEY_TREINOISNORMAL)));
                allSerie.add(serie);
            } while (cursor.moveToNext());
        }

        cursor.close();
        db.close();
        return allSerie;
    }

    /**
     * Counts by loading every row into a cursor and reading getCount, so the cost grows with table
     * size; an empty table gives 0.
     */
    public int getSerieCount() {
        SQLiteDatabase db = dbHandler.getReadable();
        Cursor cursor = db.rawQuery("SELECT * FROM " + TABLE_SERIE, null);
        int count = cursor.getCount();

        cursor.close();
        db.close();
        return count;
    }

    /**
     * Removes rows whose isHistory is 1 for true or 0 for false; as in getAllSerieByHistory, rows
     * with other values are left untouched.
     */
    public void deleteAllSerieByIsHistory(boolean isHistory) {
        SQLiteDatabase db = dbHandler.getWritable();
        db.delete(TABLE_SERIE, KEY_ISHISTORY + "= ?",
            new String[] { String.valueOf(isHistory ? 1 : 0) });
        db.close();
    }

    /**
     * A null where clause means no filter, so every row is removed. Because of AUTOINCREMENT,
     * SQLite still does not reuse earlier _id values after this.
     */
    public void deleteAllSerie() {
        SQLiteDatabase db = dbHandler.getWritable();
        db.delete(TABLE_SERIE, null, null);
        db.close();
    }

    /**
     * Deletes by treinoId alone, ignoring trainee and treinoIsNormal. Called with 0, it also
     * removes every normal-training row, since those rows are stored with treinoId 0.
     */
    public void deleteAllSerieByTrainingId(int treinoId) {
        SQLiteDatabase db = dbHandler.getWritable();
        db.delete(TABLE_SERIE, KEY_TREINOID + "= ?", new String[] { String.valueOf(treinoId) });
        db.close();
    }

    /**
     * Uses the same trainee, treinoId 0 and treinoIsNormal 1 filter as
     * getSeriesNormalTrainingToDelete, so that method lists exactly the rows removed here.
     */
    public void deleteAllSerieByNormalTraining(int traineeId) {
        SQLiteDatabase db = dbHandler.getWritable();
        int total =db.delete(TABLE_SERIE, KEY_TRAINEEID + "= ? AND " +
                KEY_TREINOID + "=? AND " + KEY_TREINOISNORMAL + "=?",
            new String[] { String.valueOf(traineeId), String.valueOf(0), String.valueOf(1) });

        // Logs the count that SQLiteDatabase.delete reports, with 0 when no row matched; the count
        // is not returned to the caller.
        UtilLog.LOGD("TableSerie", "Total s\u00e9ries deletadas: " + total);
        db.close();
    }

}
