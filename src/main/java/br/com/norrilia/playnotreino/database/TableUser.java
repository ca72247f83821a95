/*
 * Stores User records in the SQLite table "User", where email must be present and unique and _id
 * is assigned automatically. Each method gets a connection from the DatabaseHandler and runs one
 * insert, query, update or delete. It maps between columns and User accessors, then closes the
 * cursor and database before returning, so no state carries over between calls. The column-name
 * constants are public, so callers can pass them as the key to updateFieldByID.
 */
package br.com.norrilia.playnotreino.database;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.norrilia.playnotreino.objects.User;

import java.util.ArrayList;
import java.util.List;

public class TableUser {

	// Table name
	public static final String TABLE_USER = "User";

	// Table columns
	public static final String KEY_ID = "_id";
	public static final String KEY_APIKEY = "apiKey";
	public static final String KEY_CREATEDAT = "createdAt";
	public static final String KEY_EMAIL = "email";
	public static final String KEY_FIRSTNAME = "firstName";
	public static final String KEY_LASTNAME = "lastName";
	public static final String KEY_LEVEL = "level";
	public static final String KEY_SERVERID = "serverid";
	public static final String KEY_TRAINERID = "trainerid";

	// Database creation sql statement
	public static final String CREATE_TABLE_USER = 
			"CREATE TABLE " 		+ TABLE_USER 		+
			"("							
			+ KEY_ID 			+ " INTEGER PRIMARY KEY AUTOINCREMENT, " 	
			+ KEY_APIKEY 		+ " TEXT, " 		
			+ KEY_CREATEDAT 	+ " TEXT, " 		
			+ KEY_EMAIL 		+ " TEXT UNIQUE NOT NULL, " 
			+ KEY_FIRSTNAME 	+ " TEXT, " 
			+ KEY_LASTNAME 		+ " TEXT, "
			+ KEY_LEVEL 		+ " INTEGER, "
			+ KEY_SERVERID 		+ " INTEGER, "
			+ KEY_TRAINERID 	+ " INTEGER )";	

	/**
	 * Source of connections: each method gets a database from it and closes that database before
	 * returning.
	 */
	private DatabaseHandler dbHandler;

	public TableUser(Activity context) {
		dbHandler = new DatabaseHandler(context);
	}
	
	/**
	 * Returns the new _id, or -1 when SQLite refuses the row. Because email is UNIQUE NOT NULL,
	 * that happens when the email is null or already stored. user.get_id() is not written.
	 */
	public long addUser(User user){
		
		SQLiteDatabase database = dbHandler.getWritable();
		
		ContentValues values = new ContentValues();
		values.put(KEY_APIKEY, user.getApiKey());
		values.put(KEY_CREATEDAT, user.getCreatedAt());
		values.put(KEY_EMAIL, user.getEmail());
		values.put(KEY_FIRSTNAME, user.getFirstName());
		values.put(KEY_LASTNAME, user.getLastName());
		values.put(KEY_LEVEL, user.getLevel());
		values.put(KEY_SERVERID, user.getServerid());
		values.put(KEY_TRAINERID, user.getTrainerid());	
		
		//Inserting Row
		long rowID = database.insert(TABLE_USER, null, values);
		
		database.close(); // Closing database connection
		return rowID;
	}

	public User getUser(int id) {

		SQLiteDatabase database = dbHandler.getReadable();

		Cursor cursor = database.query(TABLE_USER, null, KEY_ID + "= ?",
				new String[] { String.valueOf(id) }, null, null, null, null);

		User user = new User();
		
		// The getCount() > 0 check guards moveToFirst. Since _id is the primary key the cursor
		// holds zero or one row, and with zero rows the returned User keeps its starting field
		// values.
		if (cursor != null && cursor.getCount() > 0) {
			
			cursor.moveToFirst();			

			user.set_id(cursor.getInt(cursor.getColumnIndex(KEY_ID)));
			user.setApiKey(cursor.getString(cursor.getColumnIndex(KEY_APIKEY)));
			user.setCreatedAt(cursor.getString(cursor.getColumnIndex(KEY_CREATEDAT)));
			user.setEmail(cursor.getString(cursor.getColumnIndex(KEY_EMAIL)));
			user.setFirstName(cursor.getString(cursor.getColumnIndex(KEY_FIRSTNAME)));
			user.setLastName(cursor.getString(cursor.getColumnIndex(KEY_LASTNAME)));
			user.setLevel(cursor.getInt(cursor.getColumnIndex(KEY_LEVEL)));
			user.setServerid(cursor.getInt(cursor.getColumnIndex(KEY_SERVERID)));
			user.setTrainerid(cursor.getInt(cursor.getColumnIndex(KEY_TRAINERID)));
		}
		
		if (cursor != null) {
			cursor.close();
		}
		database.close();

		return user;
	}

	/**
	 * Maps every row to a new User in cursor order and returns an empty list when the table has no
	 * rows.
	 */
	public List<User> getAllUser() {
		List<User> listUser = new ArrayList<User>();
		
		SQLiteDatabase database = dbHandler.getReadable();

		String query = "SELECT * FROM " + TABLE_USER;
		Cursor cursor = database.rawQuery(query, null);     
		
		if (cursor.moveToFirst()) {
			do{
				User user = new User();
				user.set_id(cursor.getInt(cursor.getColumnIndex(KEY_ID)));
				user.setApiKey(cursor.getString(cursor.getColumnIndex(KEY_APIKEY)));
				user.setCreatedAt(cursor.getString(cursor.getColumnIndex(KEY_CREATEDAT)));
				user.setEmail(cursor.getString(cursor.getColumnIndex(KEY_EMAIL)));
				user.setFirstName(cursor.getString(cursor.getColumnIndex(KEY_FIRSTNAME)));
				user.setLastName(cursor.getString(cursor.getColumnIndex(KEY_LASTNAME)));
				user.setLevel(cursor.getInt(cursor.getColumnIndex(KEY_LEVEL)));
				user.setServerid(cursor.getInt(cursor.getColumnIndex(KEY_SERVERID)));
				user.setTrainerid(cursor.getInt(cursor.getColumnIndex(KEY_TRAINERID)));
				
				listUser.add(user);
			}while(cursor.moveToNext());
		} 
		
		cursor.close();
		database.close();
		return listUser;
	}
	
	/**
	 * Counts rows by loading the full SELECT * cursor and reading its row count.
	 */
	public int getUserCount() {
		
		SQLiteDatabase database = dbHandler.getReadable();
		
		String countQuery = "SELECT * FROM " + TABLE_USER;
		Cursor cursor = database.rawQuery(countQuery, null);
		int count = cursor.getCount();
		
		cursor.close();
		database.close();
		
		return count;
	}

	/**
	 * Rewrites all eight data columns of the row matching user.get_id() and returns the rows
	 * changed, 0 or 1. Changing email to one already held by another row breaks the UNIQUE
	 * constraint, so SQLite does not apply it.
	 */
	public int updateUser(User user) {

		SQLiteDatabase database = dbHandler.getWritable();

		ContentValues values = new ContentValues();
		values.put(KEY_APIKEY, user.getApiKey());
		values.put(KEY_CREATEDAT, user.getCreatedAt());
		values.put(KEY_EMAIL, user.getEmail());
		values.put(KEY_FIRSTNAME, user.getFirstName());
		values.put(KEY_LASTNAME, user.getLastName());
		values.put(KEY_LEVEL, user.getLevel());
		values.put(KEY_SERVERID, user.getServerid());
		values.put(KEY_TRAINERID, user.getTrainerid());		

		int rowsUpdated = database.update(TABLE_USER, values, KEY_ID + "= ?",
				new String[] { String.valueOf(user.get_id()) });

		database.close();
		return rowsUpdated;
	}
	
	/**
	 * Sets the single column named by key, which must be one of the KEY constants; the value goes
	 * in as text. For INTEGER columns SQLite's type affinity stores numeric text as a number, so
	 * updateFieldByID(5, KEY_LEVEL, "3") leaves level as integer 3. Returns 0 when no row has that
	 * id.
	 */
	public int updateFieldByID(int id, String key, String value){
		
		SQLiteDatabase database = dbHandler.getWritable();

		ContentValues values = new ContentValues();
		values.put(key, value);
		
		int rowsUpdated = database.update(TABLE_USER, values, KEY_ID + "= ?",
				new String[] { String.valueOf(id) });

		database.close();
		return rowsUpdated;		
	}
	
	/**
	 * Changes only trainerid in the row with this _id and leaves the other columns untouched.
	 * Returns 1 if the row exists, otherwise 0.
	 */
	public int updateTrainer(int id, int trainerid){
		
		SQLiteDatabase database = dbHandler.getWritable();

		ContentValues values = new ContentValues();
		values.put(KEY_TRAINERID, trainerid);
		
		int rowsUpdated = database.update(TABLE_USER, values, KEY_ID + "= ?",
				new String[] { String.valueOf(id) });
		
		database.close();
		return rowsUpdated;
	}

	/**
	 * Deletes by user.get_id() alone; no other field of user is consulted.
	 */
	public void deleteUser(User user) {
		
		SQLiteDatabase database = dbHandler.getWritable();
		
		database.delete(TABLE_USER, KEY_ID + "= ?",
				new String[] { String.valueOf(user.get_id()) });
		
		database.close();
	}
	
	/**
	 * Removes every user. With AUTOINCREMENT, a later addUser still gets an _id above any
	 * previously issued one.
	 */
	public void deleteAllUser(){
		
		SQLiteDatabase database = dbHandler.getWritable();

		database.delete(TABLE_USER, null, null);    
		
		database.close();		
    }

}
