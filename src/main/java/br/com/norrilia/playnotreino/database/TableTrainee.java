/*
 * Stores trainees in the local SQLite table PersonalTrainees and converts rows to and from Trainee
 * objects. Each public method gets a database from the DatabaseHandler built in the constructor,
 * runs one insert, update, delete or query, then closes its cursor and database before returning,
 * so no connection is held between calls. A row has two identities: the local autoincrement _id,
 * used by getTrainee, updateTrainee, updateTraineeField and deleteTrainee, and the traineeId
 * column, used by the other lookups, the existence checks and the message updates. The list
 * methods filter by trainerId and sort by first name, and one of them also sorts by unread count.
 */
package br.com.norrilia.playnotreino.database;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import br.com.norrilia.playnotreino.objects.Trainee;
import br.com.norrilia.playnotreino.utils.UtilLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The column-name constants are public, so callers can pass them as the Field argument of the two
 * field-update methods.
 */
public class TableTrainee {

	public static final String TABLE_TRAINEE = "PersonalTrainees";

	// Trainee Table Columns names
	public static final String KEY_ID = "_id";
	/**
	 * These values are the real SQL column names, used both in the CREATE statement and in every
	 * query, so changing one changes the schema and no longer matches tables that already exist.
	 */
	public static final String KEY_EMAIL = "email";
	public static final String KEY_FIRSTNAME = "firstName";
	public static final String KEY_LASTNAME = "lastName";
	public static final String KEY_TRAINEEID = "traineeId";
	public static final String KEY_TRAINERID = "trainerId";
	public static final String KEY_UNREADMESSAGES = "unreadMessages";
	public static final String KEY_LASTMESSAGEDATE = "lasMessageDate";
	public static final String KEY_LASTUPDATE_TRAINING = "lastupdaetraining";
	public static final String KEY_IMAGE = "treineeImage";

	/**
	 * _id is AUTOINCREMENT, so SQLite does not reuse an id after rows are deleted, even after
	 * deleteAllTrainee; ids and the unread count are INTEGER, while both dates and the image are
	 * TEXT.
	 */
	public static final String CREATE_TABLE_TRAINEE = "CREATE TABLE "
			+ TABLE_TRAINEE + "( " + KEY_ID
			+ " INTEGER PRIMARY KEY AUTOINCREMENT, " + KEY_EMAIL
			+ " TEXT, " + KEY_FIRSTNAME + " TEXT, " + KEY_LASTNAME + " TEXT, "
			+ KEY_TRAINEEID + " INTEGER, " + KEY_TRAINERID + " INTEGER, "
			+ KEY_UNREADMESSAGES + " INTEGER, " + KEY_LASTMESSAGEDATE
			+ " TEXT, " + KEY_LASTUPDATE_TRAINING + " TEXT, " + KEY_IMAGE
			+ " TEXT" + " )";

	/**
	 * Created once per instance; each method gets its own SQLiteDatabase from it and closes that
	 * database before returning.
	 */
	private DatabaseHandler dbHandler;

	private Activity mActivity;
	
	public TableTrainee(Activity activity) {
		dbHandler = new DatabaseHandler(activity);
		mActivity = activity;
	}

	/**
	 * Adding a Trainee to the database
	 * */
	public long addTrainee(Trainee trainee) {
		SQLiteDatabase db = dbHandler.getWritable();

		// All nine data columns are written and _id is left out, so SQLite assigns it.
		ContentValues values = new ContentValues();
		values.put(KEY_EMAIL, trainee.getEmail());
		values.put(KEY_FIRSTNAME, trainee.getFirstName());
		values.put(KEY_LASTNAME, trainee.getLastName());
		values.put(KEY_TRAINEEID, trainee.getTraineeId());
		values.put(KEY_TRAINERID, trainee.getTrainerId());
		values.put(KEY_UNREADMESSAGES, trainee.getUnreadMessages());
		values.put(KEY_LASTMESSAGEDATE, trainee.getLastMessageDate());
		values.put(KEY_LASTUPDATE_TRAINING, trainee.getLastupdateTraining());
		values.put(KEY_IMAGE, trainee.getTreineeImage());

		// Inserting Row
		long lid = db.insert(TABLE_TRAINEE, null, values);
		// The returned value is the new row's _id, or -1 if SQLiteDatabase.insert failed.
		db.close();

		return lid;
	}
	
	/**
	 * Updating a Trainee in the database
	 * */
	public int updateTrainee(Trainee trainee) {
		SQLiteDatabase db = dbHandler.getWritable();
		 
        // Writes every column, traineeId and trainerId included, over the row matched by the local
        // _id; a getter that returns null stores NULL.
        ContentValues values = new ContentValues();
		values.put(KEY_EMAIL, trainee.getEmail());
		values.put(KEY_FIRSTNAME, trainee.getFirstName());
		values.put(KEY_LASTNAME, trainee.getLastName());
		values.put(KEY_TRAINEEID, trainee.getTraineeId());
		values.put(KEY_TRAINERID, trainee.getTrainerId());
		values.put(KEY_UNREADMESSAGES, trainee.getUnreadMessages());
		values.put(KEY_LASTMESSAGEDATE, trainee.getLastMessageDate());
		values.put(KEY_LASTUPDATE_TRAINING, trainee.getLastupdateTraining());
		values.put(KEY_IMAGE, trainee.getTreineeImage());
		
		// updating row
        int rowsAffected =  db.update(TABLE_TRAINEE, values, KEY_ID + "= ?",
                new String[] { String.valueOf(trainee.get_id()) });
        
        db.close(); 
 
        // This is 0 when no row has the trainee's _id.
        return rowsAffected;
        
	} 
	
	/**
	 * Updating a Trainee field in the database
	 * */
	public int updateTraineeField(int TraineeId, String Field, String FieldValue) {

		SQLiteDatabase db = dbHandler.getWritable();
		 
        ContentValues values = new ContentValues();
		// Field must be a column name such as the KEY_ constants; the value is stored as the given
		// string, and the row is matched by the local _id, not by traineeId.
		values.put(Field, FieldValue);
		
		// updating row
        int rowsAffected =  db.update(TABLE_TRAINEE, values, KEY_ID + "= ?",
                new String[] { String.valueOf(TraineeId) });
        
        db.close(); 
 
        // This is 0 when the given _id has no row.
        return rowsAffected;
        
	} 
	
	/**
	 * Updating a Trainee field in the database
	 * */
	public int updateTraineeFieldByTraineeID(int TraineeID,
			String Field, String FieldValue) {

		SQLiteDatabase db = dbHandler.getWritable();

		ContentValues values = new ContentValues();
		// Works like updateTraineeField but matches on traineeId, so every row that shares that
		// traineeId is changed and the count can be above 1.
		values.put(Field, FieldValue);

		// updating row
		int rowsAffected = db.update(TABLE_TRAINEE, values, KEY_TRAINEEID
				+ "= ?", new String[] { String.valueOf(TraineeID) });

		db.close();

		return rowsAffected;

	}
	
	/**
	 * Check if the trainee exist in database
	 * Parameters: Trainee ID number
	 * Return: true or false
	 * */
    public boolean checkTraineeExists(int TraineeID){

        // The lookup is by the traineeId column, not _id, and the int is placed straight into the
        // SQL text.
        String selectQuery = "SELECT * FROM " + TABLE_TRAINEE + " WHERE " + KEY_TRAINEEID + " = " + TraineeID ;
 
        SQLiteDatabase db = dbHandler.getReadable();
        Cursor cursor = db.rawQuery(selectQuery, null);
        int count = cursor.getCount();
 
        cursor.close(); 
        db.close(); 
        
        // One or more matching rows, duplicates included, give true.
        return (count > 0);

    }
    
    /**
	 * Updating a Trainee unread message count in the database
	 * */
	public int updateTraineeMessageUnreadCount(Trainee trainee) {

		SQLiteDatabase db = dbHandler.getWritable();
		 
        ContentValues values = new ContentValues();
		// Only the unread count is written, matched by traineeId; the other columns keep their
		// values.
		values.put(KEY_UNREADMESSAGES, trainee.getUnreadMessages());
		    
		// updating row
        int rowsAffected =  db.update(TABLE_TRAINEE, values, KEY_TRAINEEID + "= ?",
                new String[] { String.valueOf(trainee.getTraineeId()) });
        
        db.close(); 
 
        return rowsAffected;
        
	}
	
	/**
	 * Updating a message last date received from the trainee in the database
	 * */
	public int updateTraineeMessageLastDate(Trainee trainee) {

		SQLiteDatabase db = dbHandler.getWritable();
		 
        ContentValues values = new ContentValues();
		// Only the last message date is written, matched by traineeId; every row with that
		// traineeId gets the same date.
		values.put(KEY_LASTMESSAGEDATE, trainee.getLastMessageDate());
		    
		// updating row
        int rowsAffected =  db.update(TABLE_TRAINEE, values, KEY_TRAINEEID + "= ?",
                new String[] { String.valueOf(trainee.getTraineeId()) });
        
        db.close(); 
 
        return rowsAffected;
        
	}
	
	/**
	 * Getting a single Trainee from the database
	 * */
	public Trainee getTrainee(int id) {
		
		// Looks up by the local _id; an id with no row returns an empty Trainee.
		SQLiteDatabase db = dbHandler.getReadable(); 
		Cursor cursor = db.query(TABLE_TRAINEE, null, 
				KEY_ID + "= ?",
				new String[] { String.valueOf(id) }, null, null, null, null);

		Trainee trainee = new Trainee();
		if (cursor != null && cursor.moveToFirst()) {
			// Columns are read by name through getColumnIndex, so their order in the CREATE
			// statement does not matter here.
			trainee.set_id(cursor.getInt(cursor.getColumnIndex(KEY_ID)));
			trainee.setEmail(cursor.getString(cursor.getColumnIndex(KEY_EMAIL)));
			trainee.setFirstName(cursor.getString(cursor.getColumnIndex(KEY_FIRSTNAME)));
			trainee.setLastName(cursor.getString(cursor.getColumnIndex(KEY_LASTNAME)));
			trainee.setTraineeId(cursor.getInt(cursor.getColumnIndex(KEY_TRAINEEID)));
			trainee.setTrainerId(cursor.getInt(cursor.getColumnIndex(KEY_TRAINERID)));
			trainee.setUnreadMessages(cursor.getInt(cursor.getColumnIndex(KEY_UNREADMESSAGES)));
			trainee.setLastMessageDate(cursor.getString(cursor.getColumnIndex(KEY_LASTMESSAGEDATE)));
			trainee.setLastupdateTraining(cursor.getString(cursor.getColumnIndex(KEY_LASTUPDATE_TRAINING)));
			trainee.setTreineeImage(cursor.getString(cursor.getColumnIndex(KEY_IMAGE)));
		}
		
		cursor.close(); 
		db.close();
		
		return trainee;
		
	}
	
	/**
	 * Getting a single Trainee from the database using the trainee ID
	 * */
	public Trainee getTraineeByTraineeId(int id) {
		
		// Created before the query, so a traineeId with no row returns a Trainee with default
		// fields.
		Trainee trainee = new Trainee();
		
		SQLiteDatabase db = dbHandler.getReadable(); 
		// There is no ORDER BY, so if several rows share the traineeId, only the first one the
		// cursor returns is read.
		Cursor cursor = db.query(TABLE_TRAINEE, null, 
				KEY_TRAINEEID + "= ?",
				new String[] { String.valueOf(id) }, null, null, null, null);
		
		if (cursor != null){
			if ( cursor.moveToFirst() ) {
				
				UtilLog.LOGD("DB trainee", "Cursor size: " + cursor.getCount() + " id: " + id);
				
				if (cursor.getCount() > 0){
				
					trainee.set_id(cursor.getInt(cursor.getColumnIndex(KEY_ID)));
					trainee.setEmail(cursor.getString(cursor.getColumnIndex(KEY_EMAIL)));
					trainee.setFirstName(cursor.getString(cursor.getColumnIndex(KEY_FIRSTNAME)));
					trainee.setLastName(cursor.getString(cursor.getColumnIndex(KEY_LASTNAME)));
					trainee.setTraineeId(cursor.getInt(cursor.getColumnIndex(KEY_TRAINEEID)));
					trainee.setTrainerId(cursor.getInt(cursor.getColumnIndex(KEY_TRAINERID)));
					trainee.setUnreadMessages(cursor.getInt(cursor.getColumnIndex(KEY_UNREADMESSAGES)));
					trainee.setLastMessageDate(cursor.getString(cursor.getColumnIndex(KEY_LASTMESSAGEDATE)));
					trainee.setLastupdateTraining(cursor.getString(cursor.getColumnIndex(KEY_LASTUPDATE_TRAINING)));
					trainee.setTreineeImage(cursor.getString(cursor.getColumnIndex(KEY_IMAGE)));
					
				}
					
			}
		}
		
		cursor.close(); 
		db.close();
		
		return trainee;
		
	}
	
	/**
	 * Getting all Trainees
	 * */
	public List<Trainee> getAll() {
		List<Trainee> trainees = new ArrayList<Trainee>();

		SQLiteDatabase db = dbHandler.getReadable(); 

		// COLLATE NOCASE sorts names without regard to case, so "ana" comes before "Bruno"; SQLite
		// puts NULL first names first in ascending order.
		String selectQuery = "SELECT * FROM "+ TABLE_TRAINEE + " ORDER BY " + KEY_FIRSTNAME + " COLLATE NOCASE";
		
		Cursor cursor = db.rawQuery(selectQuery, null);
		
		// dumpCursorToString reads every row for the debug log; the moveToFirst below still starts
		// the loop at the first row.
		UtilLog.LOGD("GETALL", "Cursor = " + DatabaseUtils.dumpCursorToString(cursor));
		
		
		// looping through all rows and adding to list
		if (cursor.moveToFirst()) {
			do {
				Trainee trainee = new Trainee();
				// The unread count and last message date are not read in this loop, so those
				// fields keep whatever a new Trainee holds.
				trainee.set_id(cursor.getInt(cursor.getColumnIndex(KEY_ID)));
				trainee.setEmail(cursor.getString(cursor.getColumnIndex(KEY_EMAIL)));
				trainee.setFirstName(cursor.getString(cursor.getColumnIndex(KEY_FIRSTNAME)));
				trainee.setLastName(cursor.getString(cursor.getColumnIndex(KEY_LASTNAME)));
				trainee.setTraineeId(cursor.getInt(cursor.getColumnIndex(KEY_TRAINEEID)));
				trainee.setTrainerId(cursor.getInt(cursor.getColumnIndex(KEY_TRAINERID)));
				trainee.setLastupdateTraining(cursor.getString(cursor.getColumnIndex(KEY_LASTUPDATE_TRAINING)));
				trainee.setTreineeImage(cursor.getString(cursor.getColumnIndex(KEY_IMAGE)));
				
				trainees.add(trainee);
				
			} while (cursor.moveToNext());
		}

		cursor.close(); 
		db.close();
		 
		return trainees;

	}
	
	/*-------------------------------------------------------------
	 * getAllTrainee
	 * Returns a list with all trainees of a trainer
	 *-------------------------------------------------------------*/
	public List<Trainee> getAllTrainee(int trainerId) {
		List<Trainee> trainees = new ArrayList<Trainee>();

		// Same mapping as getAll but limited to one trainerId; a trainer with no rows gives an
		// empty list.
		String selectQuery = "SELECT * FROM "+ TABLE_TRAINEE + " WHERE " + KEY_TRAINERID + " = " + trainerId + " ORDER BY " + KEY_FIRSTNAME + " COLLATE NOCASE";
		
		SQLiteDatabase db = dbHandler.getReadable(); 
		Cursor cursor = db.rawQuery(selectQuery, null);
		
		UtilLog.LOGD("GETALL", "Cursor = " + DatabaseUtils.dumpCursorToString(cursor));
		
		// looping through all rows and adding to list
		if (cursor.moveToFirst()) {
			do {
				Trainee trainee = new Trainee();
				trainee.set_id(cursor.getInt(cursor.getColumnIndex(KEY_ID)));
				trainee.setEmail(cursor.getString(cursor.getColumnIndex(KEY_EMAIL)));
				trainee.setFirstName(cursor.getString(cursor.getColumnIndex(KEY_FIRSTNAME)));
				trainee.setLastName(cursor.getString(cursor.getColumnIndex(KEY_LASTNAME)));
				trainee.setTraineeId(cursor.getInt(cursor.getColumnIndex(KEY_TRAINEEID)));
				trainee.setTrainerId(cursor.getInt(cursor.getColumnIndex(KEY_TRAINERID)));
				// As in getAll, the unread count and last message date are not copied here.
				trainee.setLastupdateTraining(cursor.getString(cursor.getColumnIndex(KEY_LASTUPDATE_TRAINING)));
				trainee.setTreineeImage(cursor.getString(cursor.getColumnIndex(KEY_IMAGE)));
				
				trainees.add(trainee);
				
			} while (cursor.moveToNext());
		}

		cursor.close(); 
		db.close();
		
		return trainees;

	}
	
	/*-------------------------------------------------------------
	 * getAllTraineeOrderByLastMessageDate
	 * Returns a list with all trainees of a trainer, sorted by
	 * unread messages and then by first name
	 *-------------------------------------------------------------*/
	public List<Trainee> getAllTraineeOrderByLastMessageDate(int trainerId) {
		List<Trainee> trainees = new ArrayList<Trainee>();

		// There is no ORDER BY; the rows are ordered in Java after the cursor is closed.
		String selectQuery = "SELECT * FROM "+ TABLE_TRAINEE + " WHERE " + KEY_TRAINERID + " = " + trainerId ;
		
		SQLiteDatabase db = dbHandler.getReadable(); 
		Cursor cursor = db.rawQuery(selectQuery, null);
		
		// looping through all rows and adding to list
		if (cursor.moveToFirst()) {
			do {
				Trainee trainee = new Trainee();
				trainee.set_id(cursor.getInt(cursor.getColumnIndex(KEY_ID)));
				trainee.setEmail(cursor.getString(cursor.getColumnIndex(KEY_EMAIL)));
				trainee.setFirstName(cursor.getString(cursor.getColumnIndex(KEY_FIRSTNAME)));
				trainee.setLastName(cursor.getString(cursor.getColumnIndex(KEY_LASTNAME)));
				trainee.setTraineeId(cursor.getInt(cursor.getColumnIndex(KEY_TRAINEEID)));
				trainee.setTrainerId(cursor.getInt(cursor.getColumnIndex(KEY_TRAINERID)));
				// The unread count is read here because the second sort below uses it.
				trainee.setUnreadMessages(cursor.getInt(cursor.getColumnIndex(KEY_UNREADMESSAGES)));
				
				// A NULL or zero-length date is replaced with a fixed fallback timestamp string,
				// so every returned Trainee has a non-null last message date.
				String lastMessageDate = cursor.getString(cursor.getColumnIndex(KEY_LASTMESSAGEDATE));
				if (lastMessageDate != null){
					if (lastMessageDate != "" && lastMessageDate.length() > 0){
						
						trainee.setLastMessageDate(cursor.getString(cursor.getColumnIndex(KEY_LASTMESSAGEDATE)));
						
					}else{
						
						trainee.setLastMessageDate("1970-01-01 00:00:00");
					}
				}else{
					
					
					trainee.setLastMessageDate("1970-01-01 00:00:00");
					
				}
				
				trainee.setTreineeImage(cursor.getString(cursor.getColumnIndex(KEY_IMAGE)));
				
				UtilLog.LOGD("TAG", "messageDate: " + trainee.getLastMessageDate());
				
				trainees.add(trainee);
				
			} while (cursor.moveToNext());
		}
		
		cursor.close(); 
		// The cursor and database are closed before sorting; the list holds plain objects, so
		// sorting needs no database.
		db.close();
		
		//Sort Trianees by first Name
		Collections.sort(trainees, new Comparator<Trainee>() {
            @Override
            public int compare(Trainee  one,  Trainee  other)
            {
    			if ( one.getFirstName()   !=  null  &&  other.getFirstName()   !=  null  ) 
    			{
    				// String.compareTo is case-sensitive, unlike the NOCASE SQL ordering: "Bruno"
    				// sorts before "ana" because uppercase letters compare lower.
    				return  one.getFirstName().compareTo(other.getFirstName()) ;
    			} 
    			else
    			{
    				// Names that are null sort last, so the order stays consistent.
    				return (one.getFirstName() == null ? 1 : 0) - (other.getFirstName() == null ? 1 : 0);
    			}
            }
        });
		//Sort Trainees by Unread Messages
		Collections.sort(trainees, new Comparator<Trainee>() {
            // Collections.sort is stable, so this sort keeps the name order among equal counts:
            // Ana(0), Bia(2), Caio(2) becomes Bia(2), Caio(2), Ana(0).
            @Override
            public int compare(Trainee one, Trainee other) {

                // Returning -1 when one has more unread messages puts larger counts first.
                if (other.getUnreadMessages() < one.getUnreadMessages())
                {
                	return -1;
                } 
                else if (other.getUnreadMessages() > one.getUnreadMessages()) 
                {
                	return 1;
                }
                else if (other.getUnreadMessages() == one.getUnreadMessages()) 
                {
                	
    				return 0;
    			}

                return 0;
            }

        });
		
		return trainees;

	}
	
	/**
	 * Getting Trainees Count
	 * */
	public int getTraineeCount(int trainerId) {
		
		// Counts by opening a cursor over all of the trainer's rows; an unknown trainerId gives 0.
		String selectQuery = "SELECT * FROM "+ TABLE_TRAINEE + " WHERE " + KEY_TRAINERID + " = " + trainerId ;
		
		SQLiteDatabase db = dbHandler.getReadable(); 
		Cursor cursor = db.rawQuery(selectQuery, null);
		int count = cursor.getCount();
		
		cursor.close(); 
		db.close();
		
		return count;
		
	}
	
	/**
	 * Deleting a Trainee
	 * */
	public void deleteTrainee(Trainee trainee) {
		
		SQLiteDatabase db = dbHandler.getWritable();  
	    // Deletes by the local _id; the number of deleted rows is thrown away, so a miss returns
	    // no signal.
	    db.delete(TABLE_TRAINEE, KEY_ID + "= ?", new String[] { String.valueOf(trainee.get_id()) });
	    db.close();
	}
	
	// Deleting all Trainees
	public void deleteAllTrainee() {
		
		SQLiteDatabase db = dbHandler.getWritable();  
		// A null where clause removes every row for every trainer, but the table itself stays.
		db.delete(TABLE_TRAINEE, null, null);
	    db.close();
	    
	}
	
   /**
	 * isMyTrainee
	 * @param TranierID 
	 * @param TraineeID
	 * @return true/false
	 * Check if the Trainer has the Trainee checked by Trainers ID and Trainees ID
	 */
    
    public boolean isMyTrainee(int TranierID, int TraineeID){

		SQLiteDatabase db = dbHandler.getReadable(); 

		// The placeholders bind in order, trainerId first and then traineeId; the result is true
		// only if some row holds both.
		Cursor cursor = db.query(TABLE_TRAINEE, null, 
			"(" + KEY_TRAINERID + "= ?" + " AND " + KEY_TRAINEEID + "= ?" + ")",  
			new String[] { String.valueOf(TranierID), String.valueOf(TraineeID) }, null, null, null, null);
		
		boolean mResult = ( cursor.getCount() > 0 );
		
		cursor.close(); 
		
		db.close();
		
    	return mResult;
    	
    }
    

}
