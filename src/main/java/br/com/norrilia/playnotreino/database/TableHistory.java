/*
 * Stores and queries training history records in the History SQLite table, turning each row into a
 * History object and each History back into column values. Every method opens its own database
 * through the DatabaseHandler built in the constructor and closes it, along with any cursor,
 * before returning. Rows are keyed by the autoincrement _id, which the single-row read, the update
 * and the delete use. The list and count methods filter on trainee, on the isSync flag or on
 * endDate. getIfUserAlreadyMarked counts a trainee's class rows for one training on one day.
 */
package br.com.norrilia.playnotreino.database;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.norrilia.playnotreino.objects.History;

import java.util.ArrayList;
import java.util.List;

public class TableHistory {

	public static final String TABLE_HISTORY = "History";

	private static final String KEY_ID = "_id";
	private static final String KEY_ENDDATE = "endDate";
	/**
	 * Queries here treat 0 as not yet synced, and getAllNotSyncHistory and getNotSyncHistoryCount
	 * only match that exact value.
	 */
	private static final String KEY_ISSYNC = "isSync";
	/**
	 * historyId is a separate integer from the local _id key. It is stored and returned, but no
	 * query here filters on it.
	 */
	private static final String KEY_HISTORYID = "historyId";
	private static final String KEY_TRAINIGID = "trainingId";
	private static final String KEY_TRAININGNAME = "trainingName";
	private static final String KEY_USERDESCRIPTION = "userDescription";
	/**
	 * getIfUserAlreadyMarked only counts rows where this integer is exactly 1.
	 */
	private static final String KEY_ISCLASS = "isClass";
	private static final String KEY_TRAINEEID = "traineeId";

	/**
	 * endDate is TEXT, so the date filters below compare it either as a string prefix or through
	 * SQLite's strftime, which needs a format strftime can parse.
	 */
	public static final String CREATE_TABLE_HISTORY = 
			"CREATE TABLE " + TABLE_HISTORY + "(" 
					+ KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ KEY_ENDDATE + " TEXT, "
					+ KEY_ISSYNC + " INTEGER, "
					+ KEY_HISTORYID + " INTEGER, "
					+ KEY_TRAINIGID + " INTEGER, "
					+ KEY_TRAININGNAME + " TEXT, "
					+ KEY_USERDESCRIPTION + " TEXT, "
					+ KEY_ISCLASS + " INTEGER, "
					+ KEY_TRAINEEID + " INTEGER "
					+ ")";		 

					private DatabaseHandler dbHandler;

					public TableHistory(Activity context) {

						dbHandler = new DatabaseHandler(context);
					}

					/**
					 * Returns the new _id from SQLiteDatabase.insert, or -1 when the insert fails.
					 * _id is not put into the values, so AUTOINCREMENT assigns it and any id
					 * already on the History is ignored.
					 */
					public long addHistory(History history) {
						//logic to insert history to database

						long id;

						SQLiteDatabase db = dbHandler.getWritable();
						ContentValues values = new ContentValues();

						values.put(KEY_ENDDATE, history.getEndDate());
						values.put(KEY_TRAINIGID, history.getTrainingID());
						values.put(KEY_TRAININGNAME, history.getTrainingName());
						values.put(KEY_TRAINEEID, history.getTraineeId());
						values.put(KEY_HISTORYID, history.getHistoryId());
						values.put(KEY_ISSYNC, history.getIsSync());
						values.put(KEY_USERDESCRIPTION, history.getUserDescription());
						values.put(KEY_ISCLASS, history.getIsClass());

						id = db.insert(TABLE_HISTORY, null, values);

						db.close();

						return id;


					}

					public History getHistory(int id) {
						//logic to get history from database

						SQLiteDatabase db = dbHandler.getReadable();
						// An unknown id returns an empty History rather than null.
						Cursor cursor = db.query(TABLE_HISTORY, null, KEY_ID+ "= ?", new String[] { String.valueOf(id) }, null, null, null, null);

						History history = new History();
						// The lookup is by primary key, so at most one row is returned and only
						// the first one is read.
						if (cursor != null && cursor.moveToFirst()) {
							history.set_id(cursor.getInt(cursor.getColumnIndex(KEY_ID)));
							history.setEndDate(cursor.getString(cursor.getColumnIndex(KEY_ENDDATE)));
							// trainingId is read as a string and parsed with Integer.valueOf, so
							// the column must hold a number for the row to load.
							history.setTrainingID(Integer.valueOf(cursor.getString(cursor.getColumnIndex(KEY_TRAINIGID))));
							history.setTrainingName(cursor.getString(cursor.getColumnIndex(KEY_TRAININGNAME)));
							history.setTraineeId(cursor.getInt(cursor.getColumnIndex(KEY_TRAINEEID)));
							history.setHistoryId(cursor.getInt(cursor.getColumnIndex(KEY_HISTORYID)));
							history.setIsSync(cursor.getInt(cursor.getColumnIndex(KEY_ISSYNC)));
							history.setUserDescription(cursor.getString(cursor.getColumnIndex(KEY_USERDESCRIPTION)));
							history.setIsClass(cursor.getInt(cursor.getColumnIndex(KEY_ISCLASS)));
						}

						cursor.close();
						db.close();

						return history;

					}	

					/**
					 * Returns every row as a History, or an empty list when there are none. The
					 * same nine-column mapping is repeated in each list method, so a new column
					 * must be added to every copy.
					 */
					public List<History> getAllHistory(){

						List<History> list = new ArrayList<History>();

						String selectQuery = "SELECT * FROM " + TABLE_HISTORY;

						SQLiteDatabase db = dbHandler.getReadable();
						Cursor cursor = db.rawQuery(selectQuery, null);

						if (cursor.moveToFirst()) {
							do {
								History history = new History();

								history.set_id(cursor.getInt(cursor.getColumnIndex(KEY_ID)));
								history.setEndDate(cursor.getString(cursor.getColumnIndex(KEY_ENDDATE)));
								history.setTrainingID(Integer.valueOf(cursor.getString(cursor.getColumnIndex(KEY_TRAINIGID))));
								history.setTrainingName(cursor.getString(cursor.getColumnIndex(KEY_TRAININGNAME)));
								history.setTraineeId(cursor.getInt(cursor.getColumnIndex(KEY_TRAINEEID)));
								history.setHistoryId(cursor.getInt(cursor.getColumnIndex(KEY_HISTORYID)));
								history.setIsSync(cursor.getInt(cursor.getColumnIndex(KEY_ISSYNC)));
								history.setUserDescription(cursor.getString(cursor.getColumnIndex(KEY_USERDESCRIPTION)));
								history.setIsClass(cursor.getInt(cursor.getColumnIndex(KEY_ISCLASS)));

								list.add(history);
							} while (cursor.moveToNext());
						}

						cursor.close();
						db.close();

						return list;
					}

					/**
					 * traineeId is an int written into the SQL as a number literal rather than
					 * bound, and a trainee with no rows gives an empty list.
					 */
					public List<History> getAllHistoryBytraineeId(int traineeId) {

						List<History> list = new ArrayList<History>();

						String selectQuery = "SELECT * FROM " + TABLE_HISTORY 
								+ " WHERE " + KEY_TRAINEEID + " = " + traineeId;

						SQLiteDatabase db = dbHandler.getReadable();
						Cursor cursor = db.rawQuery(selectQuery, null);

						if (cursor.moveToFirst()) {
							do {
								History history = new History();

								history.set_id(cursor.getInt(cursor.getColumnIndex(KEY_ID)));
								history.setEndDate(cursor.getString(cursor.getColumnIndex(KEY_ENDDATE)));
								history.setTrainingID(Integer.valueOf(cursor.getString(cursor.getColumnIndex(KEY_TRAINIGID))));
								history.setTrainingName(cursor.getString(cursor.getColumnIndex(KEY_TRAININGNAME)));
								history.setTraineeId(cursor.getInt(cursor.getColumnIndex(KEY_TRAINEEID)));
								history.setHistoryId(cursor.getInt(cursor.getColumnIndex(KEY_HISTORYID)));
								history.setIsSync(cursor.getInt(cursor.getColumnIndex(KEY_ISSYNC)));
								history.setUserDescription(cursor.getString(cursor.getColumnIndex(KEY_USERDESCRIPTION)));
								history.setIsClass(cursor.getInt(cursor.getColumnIndex(KEY_ISCLASS)));

								list.add(history);
							} while (cursor.moveToNext());
						}

						cursor.close();
						db.close();

						return list;

					}

					/**
					 * Selects rows whose isSync is exactly 0. A row with a NULL isSync does not
					 * match, because NULL = 0 is not true in SQL.
					 */
					public List<History> getAllNotSyncHistory(){

						List<History> list = new ArrayList<History>();

						String selectQuery = "SELECT * FROM " + TABLE_HISTORY + " WHERE " + KEY_ISSYNC + " = 0";

						SQLiteDatabase db = dbHandler.getReadable();
						Cursor cursor = db.rawQuery(selectQuery, null);

						if (cursor.moveToFirst()) {
							do {
								History history = new History();

								history.set_id(cursor.getInt(cursor.getColumnIndex(KEY_ID)));
								history.setEndDate(cursor.getString(cursor.getColumnIndex(KEY_ENDDATE)));
								history.setTrainingID(Integer.valueOf(cursor.getString(cursor.getColumnIndex(KEY_TRAINIGID))));
								history.setTrainingName(cursor.getString(cursor.getColumnIndex(KEY_TRAININGNAME)));
								history.setTraineeId(cursor.getInt(cursor.getColumnIndex(KEY_TRAINEEID)));
								history.setHistoryId(cursor.getInt(cursor.getColumnIndex(KEY_HISTORYID)));
								history.setIsSync(cursor.getInt(cursor.getColumnIndex(KEY_ISSYNC)));
								history.setUserDescription(cursor.getString(cursor.getColumnIndex(KEY_USERDESCRIPTION)));
								history.setIsClass(cursor.getInt(cursor.getColumnIndex(KEY_ISCLASS)));

								list.add(history);
							} while (cursor.moveToNext());
						}

						cursor.close();
						db.close();

						return list;

					}

					/**
					 * data is treated as a prefix: a trailing % is appended and the result is
					 * bound, so every row whose endDate starts with data is returned. A longer
					 * prefix narrows the match, a shorter one widens it, and any % or _ inside
					 * data also act as LIKE wildcards.
					 */
					public List<History> getHistoryByDate(String data){

						List<History> list = new ArrayList<History>();

						String selectQuery = "SELECT * FROM " + TABLE_HISTORY + " WHERE " + KEY_ENDDATE + " LIKE ?";

						SQLiteDatabase db = dbHandler.getReadable();
						Cursor cursor = db.rawQuery(selectQuery, new String[] { data + "%" });

						if (cursor.moveToFirst()) {
							do {
								History history = new History();

								history.set_id(cursor.getInt(cursor.getColumnIndex(KEY_ID)));
								history.setEndDate(cursor.getString(cursor.getColumnIndex(KEY_ENDDATE)));
								history.setTrainingID(Integer.valueOf(cursor.getString(cursor.getColumnIndex(KEY_TRAINIGID))));
								history.setTrainingName(cursor.getString(cursor.getColumnIndex(KEY_TRAININGNAME)));
								history.setTraineeId(cursor.getInt(cursor.getColumnIndex(KEY_TRAINEEID)));
								history.setHistoryId(cursor.getInt(cursor.getColumnIndex(KEY_HISTORYID)));
								history.setIsSync(cursor.getInt(cursor.getColumnIndex(KEY_ISSYNC)));
								history.setUserDescription(cursor.getString(cursor.getColumnIndex(KEY_USERDESCRIPTION)));
								history.setIsClass(cursor.getInt(cursor.getColumnIndex(KEY_ISCLASS)));

								list.add(history);
							} while (cursor.moveToNext());
						}

						cursor.close();
						db.close();

						return list;

					}

					/**
					 * Uses the same prefix match as getHistoryByDate, limited to one trainee, and
					 * a row must meet both conditions to be returned.
					 */
					public List<History> getHistoryByDateAndtraineeId(String data, int traineeId){

						List<History> list = new ArrayList<History>();

						String selectQuery = "SELECT * FROM " + TABLE_HISTORY 
								+ " WHERE " + KEY_TRAINEEID + " = " + traineeId 
								+ " AND " + KEY_ENDDATE + " LIKE ?";

						SQLiteDatabase db = dbHandler.getReadable();
						Cursor cursor = db.rawQuery(selectQuery, new String[] { data + "%" });

						if (cursor.moveToFirst()) {
							do {
								History history = new History();

								history.set_id(cursor.getInt(cursor.getColumnIndex(KEY_ID)));
								history.setEndDate(cursor.getString(cursor.getColumnIndex(KEY_ENDDATE)));
								history.setTrainingID(Integer.valueOf(cursor.getString(cursor.getColumnIndex(KEY_TRAINIGID))));
								history.setTrainingName(cursor.getString(cursor.getColumnIndex(KEY_TRAININGNAME)));
								history.setTraineeId(cursor.getInt(cursor.getColumnIndex(KEY_TRAINEEID)));
								history.setHistoryId(cursor.getInt(cursor.getColumnIndex(KEY_HISTORYID)));
								history.setIsSync(cursor.getInt(cursor.getColumnIndex(KEY_ISSYNC)));
								history.setUserDescription(cursor.getString(cursor.getColumnIndex(KEY_USERDESCRIPTION)));
								history.setIsClass(cursor.getInt(cursor.getColumnIndex(KEY_ISCLASS)));

								list.add(history);
							} while (cursor.moveToNext());
						}

						cursor.close();
						db.close();

						return list;

					}	

					/**
					 * Counts every row by running SELECT * and reading the cursor's size, so an
					 * empty table gives zero.
					 */
					public int getHistoryCount(){	
						String selectQuery = "SELECT * FROM " + TABLE_HISTORY;

						SQLiteDatabase db = dbHandler.getReadable();
						Cursor c = db.rawQuery(selectQuery, null);
						int count = c.getCount();
						
						c.close();
						db.close();

						return count;
					}

					/**
					 * Counts the same rows that getAllNotSyncHistory would return, without
					 * building the objects.
					 */
					public int getNotSyncHistoryCount(){	
						String selectQuery = "SELECT * FROM " + TABLE_HISTORY + " WHERE " + KEY_ISSYNC + " = 0";

						SQLiteDatabase db = dbHandler.getReadable();
						Cursor c = db.rawQuery(selectQuery, null);
						int count = c.getCount();
						
						c.close();
						db.close();
						
						return count;
					}

					// retorna 0 caso o usuário ainda não tenha assinado presença na aula atual.
					public int getIfUserAlreadyMarked(String data, int idTraining, int traineeId){
						
						int count = 0;
						SQLiteDatabase db = dbHandler.getReadable();
						// The date is compared as yyyymmdd, e.g. an endDate of 2020-03-05 14:00:00
						// matches the argument 20200305, so the caller must pass that form; only
						// the trainee's class rows (isClass = 1) for the training count.
						String query =  "SELECT COUNT(*) FROM " + TABLE_HISTORY 
								+ " WHERE strftime('%Y%m%d',"+ KEY_ENDDATE +") = ? "
								+ "AND " + KEY_TRAINIGID +"=" + idTraining 
								+ " AND " + KEY_ISCLASS + "=1"
								+ " AND " + KEY_TRAINEEID + " = ?";

						// The date and traineeId are bound, in that order, to the two ?
						// placeholders, while idTraining sits directly in the SQL as a number.
						Cursor c = db.rawQuery(query, new String[] { String.valueOf(data), String.valueOf(traineeId) });

						// COUNT(*) without GROUP BY yields exactly one row, so getInt(0) is the
						// number of matching class rows. Any value above 0 means the trainee
						// already has a class record for that training on that day.
						if (c != null && c.moveToFirst()){
							count = c.getInt(0);
						}

						c.close();
						db.close();
						return count;
						
					}

					/**
					 * Overwrites all eight non-key columns of the row whose _id equals
					 * history.get_id(). It returns the number of rows changed: 1 on a match, 0
					 * when no row has that id.
					 */
					public int updateHistory(History history){
						//logic to update history

						SQLiteDatabase db = dbHandler.getWritable();
						ContentValues values = new ContentValues();

						values.put(KEY_ENDDATE, history.getEndDate());
						values.put(KEY_TRAINIGID, history.getTrainingID());
						values.put(KEY_TRAININGNAME, history.getTrainingName());
						values.put(KEY_TRAINEEID, history.getTraineeId());
						values.put(KEY_HISTORYID, history.getHistoryId());
						values.put(KEY_ISSYNC, history.getIsSync());
						values.put(KEY_USERDESCRIPTION, history.getUserDescription());
						values.put(KEY_ISCLASS, history.getIsClass());

						int i = db.update(TABLE_HISTORY, values, KEY_ID+ "= ?", new String[] {String.valueOf(history.get_id()) });

						db.close();
						return i;
					}	


					/**
					 * Only history.get_id() is used to find the row, and an id with no row deletes
					 * nothing.
					 */
					public void deleteHistory(History history){
						//logic to delete history

						SQLiteDatabase db = dbHandler.getWritable();
						db.delete(TABLE_HISTORY, KEY_ID + "= ?", new String[] { String.valueOf(history.get_id()) });
						db.close();
					}

					public void deleteAllHistory(){


						SQLiteDatabase db = dbHandler.getWritable();
						// A null where clause removes every row in the table, for all trainees.
						db.delete(TABLE_HISTORY, null, null);

						db.close();
					}

					/**
					 * Removes every row whose traineeId matches and leaves other trainees' history
					 * in place. The id is bound as text, and SQLite converts it to compare against
					 * the INTEGER column.
					 */
					public void deleteAllHistoryForUser(int traineeId){


						SQLiteDatabase db = dbHandler.getWritable();
						db.delete(TABLE_HISTORY, KEY_TRAINEEID + "= ?", new String[] { String.valueOf(traineeId) });
						
						db.close();
					}

}
