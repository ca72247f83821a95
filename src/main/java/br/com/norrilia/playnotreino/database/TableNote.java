/*
 * Keeps per-user notes on exercises within a training in a local SQLite table, with insert,
 * lookup, listing, count, update and delete operations. Each method takes a handle from
 * DatabaseHandler and closes it before returning. Rows are addressed either by the local
 * autoincrement _id or by the triple of user, training and exercise ids, and the schema does not
 * require that triple to be unique.
 */
package br.com.norrilia.playnotreino.database;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.norrilia.playnotreino.objects.Note;

import java.util.ArrayList;
import java.util.List;

public class TableNote {

    private static final String KEY_ID = "_id";
    private static final String KEY_EXERCISEID = "exerciseID";
    private static final String KEY_TRAININGID = "trainingID";
    private static final String KEY_USERID = "userID";
    private static final String KEY_NOTE = "note";

    // Table names
    public static final String TABLE_NOTE = "Note";

    /**
     * No constraint ties a row to one user, training and exercise combination. Calling addNote
     * twice for the same combination stores two rows, while updateNote on the _id of a found note
     * changes that row in place.
     */
    public static final String CREATE_TABLE_NOTE = "CREATE TABLE " + TABLE_NOTE + "("
            + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + KEY_EXERCISEID + " INTEGER, "
            + KEY_TRAININGID + " INTEGER, "
            + KEY_USERID + " INTEGER, "
            + KEY_NOTE + " TEXT )";

    // database handler
    private DatabaseHandler dbHandler;

    public TableNote(Activity activity) {
        super();
        dbHandler = new DatabaseHandler(activity);
    }

    // Adding new Note
    public long addNote(Note note) {
        // Returns the new _id, or -1 if SQLite reports an insert error. The Note's own _id is
        // neither read nor set here.
        SQLiteDatabase db = dbHandler.getWritable();

        ContentValues values = new ContentValues();

        values.put(KEY_EXERCISEID, note.getExerciseID());
        values.put(KEY_TRAININGID, note.getTrainingID());
        values.put(KEY_USERID, note.getUserID());
        values.put(KEY_NOTE, note.getNote());

        // Inserting Row
        long NoteID = db.insert(TABLE_NOTE, null, values);

        db.close();

        return NoteID;
    }

    // Getting single Note By ID
    public Note getNote(int ID) {
        // Returns a new Note with default fields when no row has this _id, so the result is never
        // null.
        Note note;

        SQLiteDatabase db = dbHandler.getReadable();

        String selection =  KEY_ID + "= ?";

        String[] selectionArgs = {String.valueOf(ID)};
        String[] columns = null;

        Cursor cursor = db.query(TABLE_NOTE, columns, selection, selectionArgs, null, null, null, null);

        note = new Note();
        if (cursor != null && cursor.moveToFirst()) {
            note.set_id(cursor.getInt(cursor.getColumnIndex(KEY_ID)));
            note.setExerciseID(cursor.getInt(cursor.getColumnIndex(KEY_EXERCISEID)));
            note.setTrainingID(cursor.getInt(cursor.getColumnIndex(KEY_TRAININGID)));
            note.setUserID(cursor.getInt(cursor.getColumnIndex(KEY_USERID)));
            note.setNote(cursor.getString(cursor.getColumnIndex(KEY_NOTE)));
        }

        cursor.close();
        db.close();
        return note;
    }

    // Getting all notes
    public List<Note> getAllNotes() {
        // There is no ORDER BY, so the rows come back in whatever order SQLite yields them.
        List<Note> noteList = new ArrayList<Note>();
        // Select All Query
        String selectQuery = "SELECT * FROM " + TABLE_NOTE;

        SQLiteDatabase db = dbHandler.getReadable();

        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                Note note = new Note();

                note.set_id(cursor.getInt(cursor.getColumnIndex(KEY_ID)));
                note.setExerciseID(cursor.getInt(cursor.getColumnIndex(KEY_EXERCISEID)));
                note.setTrainingID(cursor.getInt(cursor.getColumnIndex(KEY_TRAININGID)));
                note.setUserID(cursor.getInt(cursor.getColumnIndex(KEY_USERID)));
                note.setNote(cursor.getString(cursor.getColumnIndex(KEY_NOTE)));

                // Adding note to list
                noteList.add(note);
            } while (cursor.moveToNext());
        }

        cursor.close();
        db.close();

        // return note list
        return noteList;
    }

    // Getting notes Count
    public int getNotesCount() {
        // Counts by loading every row and reading the cursor size.
        String countQuery = "SELECT * FROM " + TABLE_NOTE;
        SQLiteDatabase db = dbHandler.getReadable();
        Cursor cursor = db.rawQuery(countQuery, null);
        int count = cursor.getCount();
        cursor.close();
        db.close();
        return count;
    }



    // Deleting single Note
    public void deleteNote(Note note) {
        SQLiteDatabase db = dbHandler.getWritable();
        // Only the Note's _id is used for the match, and its other fields are ignored.
        db.delete(TABLE_NOTE, KEY_ID + "= ?",
                new String[] { String.valueOf(note.get_id()) });
        db.close();
    }

    // Get Note by user, training and exercise
    public Note getNotebyUserIDandTraningIDandExerciseID(int USERID, int TRAININGID, int EXERCISEID) {

        // When several notes share the three ids, the first row the query returns is used. When
        // none match, callers get a new Note with default fields rather than null.
        SQLiteDatabase db = dbHandler.getReadable();

        String selection =  KEY_USERID + "= ?" + " AND "  + KEY_TRAININGID + "= ?" + " AND "  + KEY_EXERCISEID + "= ?";
        String[] selectionArgs = {String.valueOf(USERID),String.valueOf(TRAININGID),String.valueOf(EXERCISEID)};
        String[] columns = null;

        Cursor cursor = db.query(TABLE_NOTE, columns, selection, selectionArgs, null, null, null, null);

        Note note = new Note();

        if(cursor.getCount() > 0){
            if (cursor != null) {
                cursor.moveToFirst();
            }

            note.set_id(cursor.getInt(cursor.getColumnIndex(KEY_ID)));
            note.setExerciseID(cursor.getInt(cursor.getColumnIndex(KEY_EXERCISEID)));
            note.setTrainingID(cursor.getInt(cursor.getColumnIndex(KEY_TRAININGID)));
            note.setUserID(cursor.getInt(cursor.getColumnIndex(KEY_USERID)));
            note.setNote(cursor.getString(cursor.getColumnIndex(KEY_NOTE)));
        }

        cursor.close();
        db.close();
        return note;
    }

    // Update single Note
    public int updateNote(Note note) {
        // Rewrites all four data columns of the row whose _id matches the Note. Returns the number
        // of rows changed, which is 0 when that _id is not stored.
        SQLiteDatabase db = dbHandler.getWritable();
        ContentValues values = new ContentValues();
        values.put(KEY_EXERCISEID, note.getExerciseID());
        values.put(KEY_TRAININGID, note.getTrainingID());
        values.put(KEY_USERID, note.getUserID());
        values.put(KEY_NOTE, note.getNote());
        // updating row
        int rowsAffected = db.update(TABLE_NOTE, values,
                KEY_ID + "= ?", new String[] { String.valueOf(note.get_id()) });
        db.close();
        return rowsAffected;
    }
}
