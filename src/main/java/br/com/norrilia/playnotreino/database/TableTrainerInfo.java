/*
 * Stores trainer profiles in the local SQLite table TrainerInfo and converts rows to and from
 * Trainer objects. Each method gets a database from the DatabaseHandler built in the constructor,
 * runs one statement, then closes its cursor and database before returning. Rows are keyed only by
 * the local autoincrement _id. A lookup with no match returns an empty Trainer or an empty list,
 * and every column except _id is TEXT.
 */
package br.com.norrilia.playnotreino.database;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.norrilia.playnotreino.objects.Trainer;

import java.util.ArrayList;
import java.util.List;

public class TableTrainerInfo {
	
	public static final String TABLE_TRAINER_INFO = "TrainerInfo";
    
    // Trainer Table Columns names
    private static final String KEY_ID = "_id";
    /**
     * These values are the SQL column names used by both the CREATE statement and every query;
     * they are private, so only this class builds statements against them.
     */
    private static final String KEY_BIOGRAPHY = "biography";
    private static final String KEY_BIRTHDAY = "birthday";
    private static final String KEY_EMAIL = "email";
    private static final String KEY_FACEBOOK = "facebook";
    private static final String KEY_FIRSTNAME = "firstName";
    private static final String KEY_GENDER = "gender";
    private static final String KEY_IMAGE = "image";
    private static final String KEY_LASTNAME = "lastName";
    private static final String KEY_LASTUPDATE = "lastUpdate";
    private static final String KEY_PHONE = "phone";
    private static final String KEY_TWITTER = "twitter";
    private static final String KEY_WEBSITE = "website";
    
    /**
     * _id is AUTOINCREMENT, so ids are not reused after deleteTrainerInfo or deleteAllTrainerInfo;
     * all twelve profile fields, birthday and lastUpdate included, are TEXT.
     */
    public static final String CREATE_TABLE_TRAINER_INFO = "CREATE TABLE " + TABLE_TRAINER_INFO 
			+ "(" 
			+ KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ KEY_BIOGRAPHY + " TEXT, "  
			+ KEY_BIRTHDAY + " TEXT, "
			+ KEY_EMAIL + " TEXT, "
			+ KEY_FACEBOOK + " TEXT, "
			+ KEY_FIRSTNAME + " TEXT, "
			+ KEY_GENDER + " TEXT, "
			+ KEY_IMAGE + " TEXT, "
			+ KEY_LASTNAME + " TEXT, "
			+ KEY_LASTUPDATE + " TEXT, "
			+ KEY_PHONE + " TEXT, "
			+ KEY_TWITTER + " TEXT, "
			+ KEY_WEBSITE + " TEXT "
		+ ")";
    
    /**
     * One handler per instance; each method gets and closes its own SQLiteDatabase through it.
     */
    private DatabaseHandler dbHandler;
    
    /**
     * Constructor
     * @param context
     */
    public TableTrainerInfo(Activity context) {
        // Only hands the Activity to DatabaseHandler; nothing else from it is kept.
        dbHandler = new DatabaseHandler(context);
    }
 
   /**
    * Inserting a new row
	 * */
	public long addTrainerInfo(Trainer trainer) {
		SQLiteDatabase db = dbHandler.getWritable();

		// _id is left out so SQLite assigns it; the method returns that new _id, or -1 if the
		// insert failed.
		ContentValues values = new ContentValues();
		values.put(KEY_BIOGRAPHY, trainer.getBiography());
		values.put(KEY_BIRTHDAY, trainer.getBirthday());
		values.put(KEY_EMAIL, trainer.getEmail());
		values.put(KEY_FACEBOOK, trainer.getFacebook());
		values.put(KEY_FIRSTNAME, trainer.getFirstName());
		values.put(KEY_GENDER, trainer.getGender());
		values.put(KEY_IMAGE, trainer.getImage());
		values.put(KEY_LASTNAME, trainer.getLastName());
		values.put(KEY_LASTUPDATE, trainer.getLastUpdate());
		values.put(KEY_PHONE, trainer.getPhone());
		values.put(KEY_TWITTER, trainer.getTwitter());
		values.put(KEY_WEBSITE, trainer.getWebsite());

		// Inserting Row
		long lid = db.insert(TABLE_TRAINER_INFO, null, values);
		db.close(); 
		return lid;
	}
	
	
	/**
    * Updating a trainer
	 * */
	public int updateTrainerInfo(Trainer trainer) {
		SQLiteDatabase db = dbHandler.getWritable();
		 
        // Overwrites all twelve columns of the row whose _id equals trainer.get_id(); a getter
        // that returns null stores NULL, and the result is 0 when no row has that _id.
        ContentValues values = new ContentValues();
        values.put(KEY_BIOGRAPHY, trainer.getBiography());
		values.put(KEY_BIRTHDAY, trainer.getBirthday());
		values.put(KEY_EMAIL, trainer.getEmail());
		values.put(KEY_FACEBOOK, trainer.getFacebook());
		values.put(KEY_FIRSTNAME, trainer.getFirstName());
		values.put(KEY_GENDER, trainer.getGender());
		values.put(KEY_IMAGE, trainer.getImage());
		values.put(KEY_LASTNAME, trainer.getLastName());
		values.put(KEY_LASTUPDATE, trainer.getLastUpdate());
		values.put(KEY_PHONE, trainer.getPhone());
		values.put(KEY_TWITTER, trainer.getTwitter());
		values.put(KEY_WEBSITE, trainer.getWebsite());
		
    	// updating row
        int rowsAffected =  db.update(TABLE_TRAINER_INFO, values, KEY_ID + "= ?",
                new String[] { String.valueOf(trainer.get_id()) });
        
        db.close(); 
 
        return rowsAffected;
        
	} 
    
    /**
    * Getting single trainer
    * @param id
    * @return Trainer
    */
    public Trainer getTrainerInfo(int id){
        
        // An id with no row returns an empty Trainer.
        SQLiteDatabase db = dbHandler.getReadable(); 
             
        Cursor cursor = db.query(TABLE_TRAINER_INFO, 
        		null, 
        		KEY_ID + "= ?",
        		new String[] { String.valueOf(id) }, null, null, null, null);

        Trainer trainer = new Trainer();
        if (cursor != null && cursor.moveToFirst()) {
    		// Columns are read by name through getColumnIndex, so their order in the table does
    		// not matter here.
    		trainer.set_id(cursor.getInt(cursor.getColumnIndex(KEY_ID)));
    		trainer.setBiography(cursor.getString(cursor.getColumnIndex(KEY_BIOGRAPHY)));
    		trainer.setBirthday(cursor.getString(cursor.getColumnIndex(KEY_BIRTHDAY)));
    		trainer.setEmail(cursor.getString(cursor.getColumnIndex(KEY_EMAIL)));
    		trainer.setFacebook(cursor.getString(cursor.getColumnIndex(KEY_FACEBOOK)));
    		trainer.setFirstName(cursor.getString(cursor.getColumnIndex(KEY_FIRSTNAME)));
    		trainer.setGender(cursor.getString(cursor.getColumnIndex(KEY_GENDER)));
    		trainer.setImage(cursor.getString(cursor.getColumnIndex(KEY_IMAGE)));
    		trainer.setLastName(cursor.getString(cursor.getColumnIndex(KEY_LASTNAME)));
    		trainer.setLastUpdate(cursor.getString(cursor.getColumnIndex(KEY_LASTUPDATE)));
    		trainer.setPhone(cursor.getString(cursor.getColumnIndex(KEY_PHONE)));
    		trainer.setTwitter(cursor.getString(cursor.getColumnIndex(KEY_TWITTER)));
    		trainer.setWebsite(cursor.getString(cursor.getColumnIndex(KEY_WEBSITE)));
        }
		
        cursor.close(); 
        db.close();  
        
        return trainer;
        
    }
	
    /**
    * Getting all trainers
    * @return list of trainers
    */
    public List<Trainer> getAllTrainerInfo(){
        List<Trainer> trainers = new ArrayList<Trainer>();

        SQLiteDatabase db = dbHandler.getReadable(); 

        // There is no ORDER BY, so the list follows whatever order SQLite returns; an empty table
        // gives an empty list.
        String selectQuery = "SELECT * FROM " + TABLE_TRAINER_INFO;
        Cursor cursor = db.rawQuery(selectQuery, null);
        
		// looping through all rows and adding to list
		if (cursor.moveToFirst()) {
			do {
				Trainer trainer = new Trainer();
				trainer.set_id(cursor.getInt(cursor.getColumnIndex(KEY_ID)));
				trainer.setBiography(cursor.getString(cursor.getColumnIndex(KEY_BIOGRAPHY)));
				trainer.setBirthday(cursor.getString(cursor.getColumnIndex(KEY_BIRTHDAY)));
				trainer.setEmail(cursor.getString(cursor.getColumnIndex(KEY_EMAIL)));
				trainer.setFacebook(cursor.getString(cursor.getColumnIndex(KEY_FACEBOOK)));
				trainer.setFirstName(cursor.getString(cursor.getColumnIndex(KEY_FIRSTNAME)));
				trainer.setGender(cursor.getString(cursor.getColumnIndex(KEY_GENDER)));
				trainer.setImage(cursor.getString(cursor.getColumnIndex(KEY_IMAGE)));
				trainer.setLastName(cursor.getString(cursor.getColumnIndex(KEY_LASTNAME)));
				trainer.setLastUpdate(cursor.getString(cursor.getColumnIndex(KEY_LASTUPDATE)));
				trainer.setPhone(cursor.getString(cursor.getColumnIndex(KEY_PHONE)));
				trainer.setTwitter(cursor.getString(cursor.getColumnIndex(KEY_TWITTER)));
				trainer.setWebsite(cursor.getString(cursor.getColumnIndex(KEY_WEBSITE)));
				
				trainers.add(trainer);
				
			} while (cursor.moveToNext());
		}

		cursor.close(); 
		db.close();
		 
        return trainers;
        
    }
 
    /**
    * Trainer Count
    * @return count
    */
    public int getTrainerInfoCount(){
        
    	SQLiteDatabase db = dbHandler.getReadable();
    	
        // The count comes from getCount on a cursor over every row rather than from a COUNT query.
        String countQuery = "SELECT * FROM " + TABLE_TRAINER_INFO;
        Cursor cursor = db.rawQuery(countQuery, null);
 
        int count = cursor.getCount();
        cursor.close(); 
        db.close();  
        
        return count;
        
    }
    
    // Deleting a trainer
    public void deleteTrainerInfo(Trainer trainer) {
    	
  		SQLiteDatabase db = dbHandler.getWritable();  
  	    // Matched by the local _id; the number of deleted rows is not returned, so a miss is
  	    // silent.
  	    db.delete(TABLE_TRAINER_INFO, KEY_ID + "= ?", new String[] { String.valueOf(trainer.get_id()) });
  	    db.close();
  	    
    }

    // Deleting all trainers
    public void deleteAllTrainerInfo() {
    	
  		SQLiteDatabase db = dbHandler.getWritable();  
  		// A null where clause deletes every row but keeps the table.
  		db.delete(TABLE_TRAINER_INFO, null, null);
  	    db.close();
  	    
    }

}
