/*
 * Stores and reads class schedule rows in the Classschedule table, mapping them to and from
 * ClassSchedule objects. Each instance makes its own DatabaseHandler from an Activity. Every
 * method opens the database through it, does one query or write, and closes the database before
 * returning, so no connection is held between calls. Rows are found by local _id or by exact
 * weekday text; writes add one row at a time or clear the whole table.
 */
package br.com.norrilia.playnotreino.database;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.norrilia.playnotreino.objects.ClassSchedule;
import br.com.norrilia.playnotreino.utils.UtilLog;

import java.util.ArrayList;
import java.util.List;

public class TableClassSchedule {

    // TAG LOG
    public static final String TAG = TableClassSchedule.class.getSimpleName();
    private DatabaseHandler dbHandler;
    /**
     * Estrutura da tabela persistir o cronograma das aulas
     */
    public static final String TABLE_CLASSSCHEDULE = "Classschedule";
    /**
     * Local key filled by SQLite; AUTOINCREMENT keeps ids from being reused, so after rows 1 to 3
     * are deleted the next insert gets 4.
     */
    private static final String KEY_ID = "_id";
    /**
     * Stored as TEXT and matched by exact string equality in getAllClassScheduleByWeekday, so
     * lookups must use the same spelling and case that was inserted.
     */
    private static final String KEY_CLASS_WEEKDAY = "weekday";
    /**
     * The only INTEGER column besides _id; every other field, including duration and amount, is
     * kept as text.
     */
    private static final String KEY_CLASS_SERVERID = "serverid";
    private static final String KEY_CLASS_INIT = "init";
    private static final String KEY_CLASS_DURATION = "duration";
    private static final String KEY_CLASS_NAME = "name";
    private static final String KEY_CLASS_OBJECTIVE = "objective";
    private static final String KEY_CLASS_ROOM = "room";
    private static final String KEY_CLASS_TEACHER = "teacher";
    private static final String KEY_CLASS_AMOUNT = "amount";
    /**
     * Run from DatabaseHandler.onCreate; a change here takes effect only when the database is
     * created again, such as after an upgrade rebuilds it.
     */
    public static final String CREATE_TABLE_CLASSSCHEDULE = "CREATE TABLE " +
            TABLE_CLASSSCHEDULE + "("
            + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + KEY_CLASS_WEEKDAY + " TEXT, "
            + KEY_CLASS_SERVERID + " INTEGER, "
            + KEY_CLASS_INIT + " TEXT, "
            + KEY_CLASS_DURATION + " TEXT, "
            + KEY_CLASS_NAME + " TEXT, "
            + KEY_CLASS_OBJECTIVE + " TEXT, "
            + KEY_CLASS_ROOM + " TEXT, "
            + KEY_CLASS_TEACHER + " TEXT, "
            + KEY_CLASS_AMOUNT + " TEXT"
            + " )";

    public TableClassSchedule(Activity activity) {
        dbHandler = new DatabaseHandler(activity);

    }

    public ClassSchedule getClassSchedule(int id) {
        SQLiteDatabase db = dbHandler.getReadable();
        // Selects all columns with _id bound as a parameter, so at most one row matches.
        Cursor cursor = db.query(TABLE_CLASSSCHEDULE, null, KEY_ID + "= ?",
                new String[]{String.valueOf(id)}, null, null, null, null);
        // An id with no matching row returns an empty ClassSchedule.
        ClassSchedule myClassSchedule = new ClassSchedule();
        if (cursor != null && cursor.moveToFirst()) {
            myClassSchedule.set_id(cursor.getInt(cursor.getColumnIndex(KEY_ID)));
            myClassSchedule.setServer_id(cursor.getInt(cursor.getColumnIndex(KEY_CLASS_SERVERID)));
            myClassSchedule.setWeekday(cursor.getString(cursor.getColumnIndex(KEY_CLASS_WEEKDAY)));
            myClassSchedule.setInit(cursor.getString(cursor.getColumnIndex(KEY_CLASS_INIT)));
            myClassSchedule.setDuration(cursor.getString(cursor.getColumnIndex(KEY_CLASS_DURATION)));
            myClassSchedule.setName(cursor.getString(cursor.getColumnIndex(KEY_CLASS_NAME)));
            myClassSchedule.setObjective(cursor.getString(cursor.getColumnIndex(KEY_CLASS_OBJECTIVE)));
            myClassSchedule.setRoom(cursor.getString(cursor.getColumnIndex(KEY_CLASS_ROOM)));
            myClassSchedule.setTeacher(cursor.getString(cursor.getColumnIndex(KEY_CLASS_TEACHER)));
            myClassSchedule.setAmount(cursor.getString(cursor.getColumnIndex(KEY_CLASS_AMOUNT)));
        }
        cursor.close();
        // Closing here means the helper reopens the database on the next call.
        db.close();
        return myClassSchedule;
    }

    // insere no banco
    public long addClassSchedule(ClassSchedule classSchedule) {
        UtilLog.LOGD(TAG, "INSERT " + classSchedule.getName());
        SQLiteDatabase db = dbHandler.getWritable();
        // _id is left out so SQLite assigns it; the returned id is that value, or -1 when the
        // insert fails.
        ContentValues values = new ContentValues();
        values.put(KEY_CLASS_WEEKDAY, classSchedule.getWeekday());
        values.put(KEY_CLASS_SERVERID, classSchedule.getServer_id());
        values.put(KEY_CLASS_INIT, classSchedule.getInit());
        values.put(KEY_CLASS_DURATION, classSchedule.getDuration());
        values.put(KEY_CLASS_NAME, classSchedule.getName());
        values.put(KEY_CLASS_OBJECTIVE, classSchedule.getObjective());
        values.put(KEY_CLASS_ROOM, classSchedule.getRoom());
        values.put(KEY_CLASS_TEACHER, classSchedule.getTeacher());
        values.put(KEY_CLASS_AMOUNT, classSchedule.getAmount());
        // ROW INSERTING / RETURNING THE ROW ID
        long rowId = db.insert(TABLE_CLASSSCHEDULE, null, values);
        db.close(); // CLOSE DATABASE CONNECTION
        return rowId;
    }

    /**
     * Returns an empty list when no row has this weekday. Each row becomes a new ClassSchedule
     * read by column name, so the column order of the table does not matter.
     */
    public List<ClassSchedule> getAllClassScheduleByWeekday(String Weekday) {
        List<ClassSchedule> classScheduleList = new ArrayList<ClassSchedule>();
        String selectQuery = "SELECT * FROM " + TABLE_CLASSSCHEDULE + " WHERE " + KEY_CLASS_WEEKDAY + " = ?";
        SQLiteDatabase db = dbHandler.getReadable();
        Cursor cursor = db.rawQuery(selectQuery, new String[]{Weekday}); //PASSE A QUERY COMO STRING AO METODO RawQuery()
        // ITERACAO DOS REGISTROS
        if (cursor.moveToFirst()) {
            // The moveToFirst check above guards this do-while, so it never reads from an empty
            // cursor.
            do {
                ClassSchedule myClassSchedule = new ClassSchedule();
                myClassSchedule.set_id(cursor.getInt(cursor.getColumnIndex(KEY_ID)));
                myClassSchedule.setServer_id(cursor.getInt(cursor.getColumnIndex(KEY_CLASS_SERVERID)));
                myClassSchedule.setWeekday(cursor.getString(cursor.getColumnIndex(KEY_CLASS_WEEKDAY)));
                myClassSchedule.setInit(cursor.getString(cursor.getColumnIndex(KEY_CLASS_INIT)));
                myClassSchedule.setDuration(cursor.getString(cursor.getColumnIndex(KEY_CLASS_DURATION)));
                myClassSchedule.setName(cursor.getString(cursor.getColumnIndex(KEY_CLASS_NAME)));
                myClassSchedule.setObjective(cursor.getString(cursor.getColumnIndex(KEY_CLASS_OBJECTIVE)));
                myClassSchedule.setRoom(cursor.getString(cursor.getColumnIndex(KEY_CLASS_ROOM)));
                myClassSchedule.setTeacher(cursor.getString(cursor.getColumnIndex(KEY_CLASS_TEACHER)));
                myClassSchedule.setAmount(cursor.getString(cursor.getColumnIndex(KEY_CLASS_AMOUNT)));
                classScheduleList.add(myClassSchedule);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return classScheduleList;
    }

    public void deleteAllClassSchedule() {
        UtilLog.LOGD(TAG, "DELTE ALL");
        SQLiteDatabase db = dbHandler.getWritable();
        // A null where clause removes every row; the table itself stays.
        db.delete(TABLE_CLASSSCHEDULE, null, null);
        db.close();
    }

    public int getClassScheduleCount() {
        SQLiteDatabase db = dbHandler.getReadable();
        Cursor cursor = db.rawQuery("SELECT * FROM " + TABLE_CLASSSCHEDULE, null);
        // Counts by loading every row into a cursor and taking its size.
        int count = cursor.getCount();
        cursor.close();
        db.close();
        UtilLog.LOGD(TAG, "COUNT : " + count);
        return count;
    }

}
