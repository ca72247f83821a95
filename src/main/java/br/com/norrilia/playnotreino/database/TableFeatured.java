/*
 * Maps Featured objects to rows of the Featured SQLite table and back, with insert, lookup by id,
 * full listing, count, update and delete. Each method gets its own database from the
 * DatabaseHandler built in the constructor and closes it before returning, so no connection or
 * cursor is held between calls. SQLite assigns the _id column on insert, and the read, update and
 * delete methods use it to find a row. CREATE_TABLE_FEATURED holds the schema as public text for
 * other code to execute.
 */
package br.com.norrilia.playnotreino.database;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.norrilia.playnotreino.objects.Featured;

import java.util.ArrayList;
import java.util.List;

public class TableFeatured {
	
	public static final String TABLE_FEATURED = "Featured";

	private static final String KEY_ID = "_id";
	private static final String KEY_LASTUPDATE = "lastUpdate";
	private static final String KEY_IMAGESCOUNT = "imagesCount";
	private static final String KEY_ISVERIFIED = "isVerified";

	/**
	 * isVerified is an INTEGER column because SQLite has no boolean type, and the read methods
	 * load it back with getInt.
	 */
	public static final String CREATE_TABLE_FEATURED = 
			"CREATE TABLE " + TABLE_FEATURED + "( " +
					KEY_ID +  " INTEGER PRIMARY KEY AUTOINCREMENT, " +
					KEY_LASTUPDATE +  " TEXT, " +
					KEY_IMAGESCOUNT +  " INTEGER, " +
					KEY_ISVERIFIED +  " INTEGER " +
					")";

	private DatabaseHandler dbHandler;
	
	public TableFeatured(Activity context) {
		dbHandler = new DatabaseHandler(context);
	}
	
	/**
	 * Returns the new row's _id, or -1 if SQLite rejects the insert, as SQLiteDatabase.insert
	 * does.
	 */
	public long addFeatured(Featured featured) {
		//logic to insert featured to DB

		long id;
		
		SQLiteDatabase db = dbHandler.getWritable();
		// _id is left out so that AUTOINCREMENT assigns it, and any id already set on the Featured
		// is ignored here.
		ContentValues values = new ContentValues();
		values.put(KEY_LASTUPDATE, featured.getLastUpdate());
		values.put(KEY_IMAGESCOUNT, featured.getImagesCount());
		values.put(KEY_ISVERIFIED, featured.getIsVerified());

		id = db.insert(TABLE_FEATURED, null, values);
		
		db.close();
		
		return id;
	}

	public Featured getFeatured(int id) {
		//logic to get featured from db

		SQLiteDatabase db = dbHandler.getReadable();
		// A missing id returns an empty Featured, not null.
		Cursor cursor = db.query(TABLE_FEATURED, null, KEY_ID+ "= ?", new String[] { String.valueOf(id) }, null, null, null, null);

		Featured featured = new Featured();
		// The query matches on the primary key, so at most one row comes back and only the first
		// is read.
		if (cursor != null && cursor.moveToFirst()) {
			featured.set_id(cursor.getInt(cursor.getColumnIndex(KEY_ID)));
			featured.setLastUpdate(cursor.getString(cursor.getColumnIndex(KEY_LASTUPDATE)));
			featured.setImagesCount(cursor.getInt(cursor.getColumnIndex(KEY_IMAGESCOUNT)));
			featured.setIsVerified(cursor.getInt(cursor.getColumnIndex(KEY_ISVERIFIED)));
		}

		cursor.close();
		db.close();
		
		return featured;
	}	
	
	/**
	 * Returns one Featured per row, or an empty list when the table is empty. The do-while body
	 * only runs after moveToFirst confirms that a first row exists.
	 */
	public List<Featured> getAllFeatured(){
		//logic to get all featured
		List<Featured> list = new ArrayList<>();

		String selectQuery = "SELECT * FROM " + TABLE_FEATURED;

		SQLiteDatabase database = dbHandler.getReadable();
		Cursor cursor = database.rawQuery(selectQuery, null);

		if (cursor.moveToFirst()) {
			do {
				Featured featured = new Featured();

				featured.set_id(cursor.getInt(cursor.getColumnIndex(KEY_ID)));
				featured.setLastUpdate(cursor.getString(cursor.getColumnIndex(KEY_LASTUPDATE)));
				featured.setImagesCount(cursor.getInt(cursor.getColumnIndex(KEY_IMAGESCOUNT)));
				featured.setIsVerified(cursor.getInt(cursor.getColumnIndex(KEY_ISVERIFIED)));

				list.add(featured);
			} while (cursor.moveToNext());
		}

		cursor.close();
		database.close();

		return list;
	}
	
	/**
	 * Counts rows by fetching every row and asking the cursor for its size, so an empty table
	 * gives zero.
	 */
	public int getFeaturedCount() {
		//logic to get featured count
		SQLiteDatabase database = dbHandler.getReadable();
		String query = "SELECT * FROM " + TABLE_FEATURED;
		Cursor c = database.rawQuery(query, null);
		int count = c.getCount();
		
		c.close();
		database.close();
		return count;
	}

	/**
	 * Writes every field except _id over the row whose _id equals featured.get_id(). It returns
	 * the number of rows changed: 1 on a match, 0 when no row has that id.
	 */
	public int updateFeatured(Featured featured) {
		//logic to update a featured

		SQLiteDatabase db = dbHandler.getWritable();
		ContentValues values = new ContentValues();
		values.put(KEY_LASTUPDATE, featured.getLastUpdate());
		values.put(KEY_IMAGESCOUNT, featured.getImagesCount());
		values.put(KEY_ISVERIFIED, featured.getIsVerified());

		int i = db.update(TABLE_FEATURED, values, KEY_ID+ "= ?", new String[] {String.valueOf(featured.get_id()) });

		db.close();
		return i;
	}	

	/**
	 * Only featured.get_id() is used to find the row, and an id with no row deletes nothing.
	 */
	public void deleteFeatured(Featured featured) {
		//logic to delete a featured

		SQLiteDatabase db = dbHandler.getWritable();
		db.delete(TABLE_FEATURED, KEY_ID + "= ?", new String[] { String.valueOf(featured.get_id()) });
		db.close();
	}

	public void deleteAllFeatured() {
		SQLiteDatabase db = dbHandler.getWritable();
		// A null where clause makes delete remove every row but keep the table. AUTOINCREMENT
		// still stops later inserts from reusing old ids.
		db.delete(TABLE_FEATURED, null, null);

		db.close();
	}

}
