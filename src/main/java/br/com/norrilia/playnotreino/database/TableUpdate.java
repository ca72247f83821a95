/*
 * Stores Update records in the SQLite table "Dates": one TEXT column per field plus an
 * auto-assigned _id. Each method gets a readable or writable SQLiteDatabase from the
 * DatabaseHandler and runs one statement. It copies values between the columns and the Update
 * getters or setters, then closes the cursor and database before returning. No connection is held
 * between calls, so the methods can be called in any order. The KEY constants name the columns for
 * both the schema string and every query, so they must match the columns an existing table was
 * created with.
 */
package br.com.norrilia.playnotreino.database;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.norrilia.playnotreino.objects.Update;

import java.util.ArrayList;
import java.util.List;

public class TableUpdate {

	// Table name
	public static final String TABLE_UPDATE = "Dates";

	// Table columns
	private static final String KEY_ID = "_id";
	private static final String KEY_DESIGN = "desing";
	private static final String KEY_BLOG = "blog";
	private static final String KEY_CHAT = "chat";
	private static final String KEY_FEATURED = "featured";
	private static final String KEY_TRAINERINFO = "trainerInfo";
	private static final String KEY_TRAINING = "training";
	private static final String KEY_TRAINEE = "trainee";
	private static final String KEY_PROFILE = "profile";
	private static final String KEY_CLASSSCHEDULE = "classschedule";

	// Database creation sql statement
	public static final String CREATE_TABLE_UPDATE = "CREATE TABLE " + TABLE_UPDATE + "( " + KEY_ID
			+ " INTEGER PRIMARY KEY AUTOINCREMENT, " + KEY_DESIGN + " TEXT, " + KEY_BLOG + " TEXT, " + KEY_CHAT
			+ " TEXT, " + KEY_FEATURED + " TEXT, " + KEY_TRAINERINFO + " TEXT, " + KEY_TRAINING + " TEXT, "
			+ KEY_TRAINEE + " TEXT, " + KEY_PROFILE + " TEXT, " + KEY_CLASSSCHEDULE + " TEXT )";

	/**
	 * Source of connections: each method gets a database from it and closes that database before
	 * returning.
	 */
	private DatabaseHandler dbHandler;

	public TableUpdate(Activity context) {
		dbHandler = new DatabaseHandler(context);
	}

	/**
	 * Inserts all nine data columns from update and returns the new row's _id, or -1 if SQLite
	 * rejects the insert. The object's own id is not written, because AUTOINCREMENT assigns _id.
	 */
	public long addUpdate(Update update) {

		SQLiteDatabase database = dbHandler.getWritable();

		ContentValues values = new ContentValues();
		values.put(KEY_DESIGN, update.getDesign());
		values.put(KEY_BLOG, update.getBlog());
		values.put(KEY_CHAT, update.getChat());
		values.put(KEY_FEATURED, update.getFeatured());
		values.put(KEY_TRAINERINFO, update.getTrainerInfo());
		values.put(KEY_TRAINING, update.getTraining());
		values.put(KEY_TRAINEE, update.getTrainee());
		values.put(KEY_PROFILE, update.getProfile());
		values.put(KEY_CLASSSCHEDULE, update.getClassschedule());

		// Inserting Row
		long rowID = database.insert(TABLE_UPDATE, null, values);

		database.close(); // Closing database connection
		return rowID;
	}

	/**
	 * Overwrites all nine data columns of the row whose _id equals update.get_id() and returns the
	 * number of rows changed. Since _id is the primary key, that is 1 when the id exists and 0
	 * when it does not.
	 */
	public int updateUpdate(Update update) {

		SQLiteDatabase database = dbHandler.getWritable();

		ContentValues values = new ContentValues();
		values.put(KEY_DESIGN, update.getDesign());
		values.put(KEY_BLOG, update.getBlog());
		values.put(KEY_CHAT, update.getChat());
		values.put(KEY_FEATURED, update.getFeatured());
		values.put(KEY_TRAINERINFO, update.getTrainerInfo());
		values.put(KEY_TRAINING, update.getTraining());
		values.put(KEY_TRAINEE, update.getTrainee());
		values.put(KEY_PROFILE, update.getProfile());
		values.put(KEY_CLASSSCHEDULE, update.getClassschedule());

		int rowsUpdated = database.update(TABLE_UPDATE, values, KEY_ID + "= ?",
				new String[] { String.valueOf(update.get_id()) });

		database.close();
		return rowsUpdated;
	}
	
	/**
	 * Writes date into the training column of every row, because no WHERE clause is given. With
	 * three rows stored it returns 3; with an empty table it returns 0.
	 */
	public int updateTrainingDate(String date){
		SQLiteDatabase database = dbHandler.getWritable();
		
		ContentValues values = new ContentValues();
		values.put(KEY_TRAINING, date);
		
		int rowsUpdated = database.update(TABLE_UPDATE, values, null,	null);

		database.close();
		return rowsUpdated;
	}

	/**
	 * When no row has this id, an empty Update is returned.
	 */
	public Update getUpdate(int id) {

		SQLiteDatabase database = dbHandler.getReadable();

		Cursor cursor = database.query(TABLE_UPDATE, null, KEY_ID + "= ?",
				new String[] { String.valueOf(id) }, null, null, null);

		Update update = new Update();
		// moveToFirst is false when no row matches, so the fields keep the values a new Update
		// starts with. Because _id is the primary key, at most one row is read.
		if (cursor != null && cursor.moveToFirst()) {
			update.set_id(cursor.getInt(cursor.getColumnIndex(KEY_ID)));
			update.setDesign(cursor.getString(cursor.getColumnIndex(KEY_DESIGN)));
			update.setBlog(cursor.getString(cursor.getColumnIndex(KEY_BLOG)));
			update.setChat(cursor.getString(cursor.getColumnIndex(KEY_CHAT)));
			update.setFeatured(cursor.getString(cursor.getColumnIndex(KEY_FEATURED)));
			update.setTrainerInfo(cursor.getString(cursor.getColumnIndex(KEY_TRAINERINFO)));
			update.setTraining(cursor.getString(cursor.getColumnIndex(KEY_TRAINING)));
			update.setTrainee(cursor.getString(cursor.getColumnIndex(KEY_TRAINEE)));
			update.setProfile(cursor.getString(cursor.getColumnIndex(KEY_PROFILE)));
			update.setClassschedule(cursor.getString(cursor.getColumnIndex(KEY_CLASSSCHEDULE)));
		}
		
		cursor.close();
		database.close();
		return update;
	}

	/**
	 * Reads every row with SELECT * and maps each to a new Update. An empty table gives an empty
	 * list, not null.
	 */
	public List<Update> getAllUpdate() {
		List<Update> listUpdate = new ArrayList<Update>();

		SQLiteDatabase database = dbHandler.getReadable();

		String query = "SELECT * FROM " + TABLE_UPDATE;
		Cursor cursor = database.rawQuery(query, null);     

		// The do-while reads the current row before advancing, so it only runs after moveToFirst
		// has placed the cursor on a real row.
		if (cursor.moveToFirst()) {
			do {
				Update update = new Update();
				update.set_id(cursor.getInt(cursor.getColumnIndex(KEY_ID)));
				update.setDesign(cursor.getString(cursor.getColumnIndex(KEY_DESIGN)));
				update.setBlog(cursor.getString(cursor.getColumnIndex(KEY_BLOG)));
				update.setChat(cursor.getString(cursor.getColumnIndex(KEY_CHAT)));
				update.setFeatured(cursor.getString(cursor.getColumnIndex(KEY_FEATURED)));
				update.setTrainerInfo(cursor.getString(cursor.getColumnIndex(KEY_TRAINERINFO)));
				update.setTraining(cursor.getString(cursor.getColumnIndex(KEY_TRAINING)));
				update.setTrainee(cursor.getString(cursor.getColumnIndex(KEY_TRAINEE)));
				update.setProfile(cursor.getString(cursor.getColumnIndex(KEY_PROFILE)));
				update.setClassschedule(cursor.getString(cursor.getColumnIndex(KEY_CLASSSCHEDULE)));

				listUpdate.add(update);
			} while (cursor.moveToNext());
		}

		cursor.close();
		database.close();
		return listUpdate;
	}

	/**
	 * Counts rows by running the full SELECT * and reading the cursor's row count, so for the same
	 * table state it equals getAllUpdate().size().
	 */
	public int getUpdateCount() {

		SQLiteDatabase database = dbHandler.getReadable();

		String countQuery = "SELECT * FROM " + TABLE_UPDATE;
		Cursor cursor = database.rawQuery(countQuery, null);
		int count = cursor.getCount();

		cursor.close();
		database.close();

		return count;
	}

	/**
	 * Removes the row whose _id matches update.get_id(). Only the id is used, and an id that is
	 * not stored deletes nothing.
	 */
	public void deleteUpdate(Update update) {

		SQLiteDatabase database = dbHandler.getWritable();

		database.delete(TABLE_UPDATE, KEY_ID + "= ?",
				new String[] { String.valueOf(update.get_id()) });

		database.close();
	}

	/**
	 * Empties the table. Because _id uses AUTOINCREMENT, later inserts keep counting from the
	 * highest id ever issued rather than restarting at 1.
	 */
	public void deleteAllUpdate() {

		SQLiteDatabase database = dbHandler.getWritable();

		database.delete(TABLE_UPDATE, null, null);

		database.close();
	}

}
