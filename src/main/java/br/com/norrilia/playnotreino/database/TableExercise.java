/*
 * Maps Exercise objects to and from rows of one SQLite table, and builds the CREATE TABLE
 * statement for it. Every method follows the same pattern: it opens a connection through the
 * DatabaseHandler, runs one insert, update, delete or query, copies each result row into a new
 * Exercise, and closes the cursor and connection before returning. Rows are grouped by training,
 * trainee and circuit; a circuitId of 0 marks a row that sits at the top level of a training
 * rather than inside a circuit. The list readers fill each Exercise's circuit total by calling one
 * of the two count methods at the end of the class once per row.
 */
package br.com.norrilia.playnotreino.database;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import br.com.norrilia.playnotreino.objects.Exercise;
import br.com.norrilia.playnotreino.utils.UtilLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Row-level data access for exercises. Instances hold no open connection between calls, so every
 * public method can be called on its own in any order without setup beyond the constructor.
 */
public class TableExercise {

	// Database table name Exercise
	public static final String TABLE_EXERCISE = "Exercise";

	// Table Exercise Columns names
	private static final String KEY_ID = "_id";
	/**
	 * The Exercise's execution text is stored in the column named "instruction", and its full
	 * instruction in the column named "fullExecution", so raw SQL written against this table must
	 * use these column strings and not the getter names.
	 */
	private static final String KEY_EXECUTION = "instruction";
	private static final String KEY_EXERCISEID = "exerciseId";
	private static final String KEY_FULLDESCRIPTION = "fullDescription";
	private static final String KEY_FULLINSTRUCTION = "fullExecution";
	private static final String KEY_ICON = "icon";
	/**
	 * Both isCircuit and isDone are INTEGER columns read back with getInt and compared to 1
	 * elsewhere in this class, so they behave as 0/1 flags.
	 */
	private static final String KEY_ISCIRCUIT = "isCircuit";
	/**
	 * The value 0 here means "not inside a circuit": several list and max queries filter on
	 * circuitId = 0 to get only top-level exercises, and getAllExerciseInCircuit filters on
	 * circuitId > 0 for the opposite set.
	 */
	private static final String KEY_CIRCUITID = "circuitId";
	private static final String KEY_ISDONE = "isDone";
	private static final String KEY_MUSCLE = "muscle";
	private static final String KEY_NAME = "mName";
	/**
	 * The order column drives the ORDER BY ASC of every sorted list query and the MAX lookup, so
	 * it decides the display sequence within a training or circuit.
	 */
	private static final String KEY_ORDER = "mOrder";
	private static final String KEY_TRAININGID = "trainingId";
	private static final String KEY_TRAINEEID = "traineeId";
	private static final String KEY_TYPE = "type";
	private static final String KEY_IMAGE1 = "image1";
	private static final String KEY_IMAGE2 = "image2";
	private static final String KEY_VIDEO = "video";
	private static final String KEY_REST = "rest";
	private static final String KEY_SERIE = "serie";
	private static final String KEY_REPEAT = "repeat";
	private static final String KEY_LOAD = "load";
	/**
	 * isHistory splits rows into a current set (0) and a history set (1); the list readers filter
	 * on it, and deleteExerciseByHistory removes one whole set at once.
	 */
	private static final String KEY_ISHISTORY = "isHistory";

	/**
	 * The column list mirrors the KEY_ constants above, and every insert, update and read in this
	 * class uses those same constants, so a column added here must also be added to the
	 * ContentValues blocks and to each cursor-to-Exercise copy. The _id column autoincrements, so
	 * inserts never supply it.
	 */
	public static final String CREATE_TABLE_EXERCISE = "CREATE TABLE "
			+ TABLE_EXERCISE + "(" 
			+ KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ KEY_EXECUTION + " TEXT, " 
			+ KEY_EXERCISEID + " INTEGER, "
			+ KEY_FULLDESCRIPTION + " TEXT, "
			+ KEY_FULLINSTRUCTION + " TEXT, " 
			+ KEY_ICON + " TEXT, "
			+ KEY_ISCIRCUIT + " INTEGER, " 
			+ KEY_CIRCUITID + " INTEGER, " 
			+ KEY_ISDONE + " INTEGER, " 
			+ KEY_MUSCLE + " TEXT, " 
			+ KEY_NAME
			+ " TEXT, " 
			+ KEY_ORDER + " INTEGER, "
			+ KEY_TRAININGID + " INTEGER, " 
			+ KEY_TRAINEEID + " INTEGER, " 
			+ KEY_TYPE + " TEXT, "
			+ KEY_IMAGE1 + " TEXT, " 
			+ KEY_IMAGE2 + " TEXT, " 
			+ KEY_LOAD + " TEXT, "
			+ KEY_REST + " TEXT, "
			+ KEY_SERIE + " TEXT, "
			+ KEY_REPEAT + " TEXT, " 
			+ KEY_ISHISTORY + " INTEGER, " 
			+ KEY_VIDEO	+ " TEXT "
			+ ")";
	
	/**
	 * Source of every connection used in this class; each method asks it for a readable or
	 * writable database and closes that handle itself before returning.
	 */
	private DatabaseHandler dbHandler;

	/**
	 * Builds the handler from the given Activity; no database is opened here, only on the first
	 * method call.
	 */
	public TableExercise(Activity activity) {
		dbHandler = new DatabaseHandler(activity);
	}

	// Add new Exercise
	public long addExercise(Exercise exercise) {

		// A writable handle is needed because insert changes the table; it is closed again before
		// the method returns.
		SQLiteDatabase db = dbHandler.getWritable();

		// Every mapped column except _id is filled, so the new row gets all fields of the Exercise
		// and SQLite assigns the _id itself.
		ContentValues values = new ContentValues();

		values.put(KEY_EXECUTION, exercise.getExecution());
		values.put(KEY_EXERCISEID, exercise.getExerciseID());
		values.put(KEY_FULLDESCRIPTION, exercise.getFullDescription());
		values.put(KEY_FULLINSTRUCTION, exercise.getFullInstruction());
		values.put(KEY_ICON, exercise.getIcon());
		values.put(KEY_ISCIRCUIT, exercise.getIsCircuit());
		values.put(KEY_CIRCUITID, exercise.getCircuitId());
		values.put(KEY_ISDONE, exercise.getIsDone());
		values.put(KEY_MUSCLE, exercise.getMuscle());
		values.put(KEY_NAME, exercise.getName());
		values.put(KEY_ORDER, exercise.getOrder());
		values.put(KEY_TRAININGID, exercise.getTrainingId());
		values.put(KEY_TRAINEEID, exercise.getTraineeId());
		values.put(KEY_TYPE, exercise.getType());
		values.put(KEY_IMAGE1, exercise.getImage1());
		values.put(KEY_IMAGE2, exercise.getImage2());
		values.put(KEY_VIDEO, exercise.getVideo());
		values.put(KEY_REST, exercise.getRest());
		values.put(KEY_SERIE, exercise.getSerie());
		values.put(KEY_REPEAT, exercise.getRepeat());
		values.put(KEY_LOAD, exercise.getLoad());
		values.put(KEY_ISHISTORY, exercise.getIsHistory());

		// SQLiteDatabase.insert returns the row id of the new row, or -1 if the insert fails, and
		// that value is passed back to the caller unchanged.
		long newExerciseId = db.insert(TABLE_EXERCISE, null, values);

		// Closing database connection
		db.close();

		return newExerciseId;
	}

	// Get Exercise data of a specified exercise
	public Exercise getExercise(int _id) {

		// Looks up one row by its primary key; since _id is unique, at most one row can match.
		SQLiteDatabase db = dbHandler.getReadable();

		// The id is passed as a bound argument for the "?" placeholder rather than being pasted
		// into the SQL text, and null columns means all columns are returned.
		Cursor cursor = db.query(TABLE_EXERCISE, null, KEY_ID + "= ?",
				new String[] { String.valueOf(_id) }, null, null, null, null);


		// The Exercise is created before the row is checked, so when no row has this _id the
		// caller still receives a freshly constructed Exercise with none of its setters called,
		// never null.
		Exercise exercise = new Exercise();
		if (cursor != null && cursor.moveToFirst()) {
			// Each column is read through getColumnIndex with its KEY_ constant, so the copy does
			// not depend on the column order in CREATE_TABLE_EXERCISE.
			exercise.set_id(cursor.getInt(cursor.getColumnIndex(KEY_ID)));
			exercise.setExecution(cursor.getString(cursor.getColumnIndex(KEY_EXECUTION)));
			exercise.setExerciseID(cursor.getInt(cursor.getColumnIndex(KEY_EXERCISEID)));
			exercise.setFullDescription(cursor.getString(cursor.getColumnIndex(KEY_FULLDESCRIPTION)));
			exercise.setFullInstruction(cursor.getString(cursor.getColumnIndex(KEY_FULLINSTRUCTION)));
			exercise.setIcon(cursor.getString(cursor.getColumnIndex(KEY_ICON)));
			exercise.setIsCircuit(cursor.getInt(cursor.getColumnIndex(KEY_ISCIRCUIT)));
			exercise.setCircuitId(cursor.getInt(cursor.getColumnIndex(KEY_CIRCUITID)));
			exercise.setIsDone(cursor.getInt(cursor.getColumnIndex(KEY_ISDONE)));
			exercise.setMuscle(cursor.getString(cursor.getColumnIndex(KEY_MUSCLE)));
			exercise.setName(cursor.getString(cursor.getColumnIndex(KEY_NAME)));
			exercise.setOrder(cursor.getInt(cursor.getColumnIndex(KEY_ORDER)));
			exercise.setTrainingId(cursor.getInt(cursor.getColumnIndex(KEY_TRAININGID)));
			exercise.setTraineeId(cursor.getInt(cursor.getColumnIndex(KEY_TRAINEEID)));
			exercise.setType(cursor.getString(cursor.getColumnIndex(KEY_TYPE)));
			exercise.setImage1(cursor.getString(cursor.getColumnIndex(KEY_IMAGE1)));
			exercise.setImage2(cursor.getString(cursor.getColumnIndex(KEY_IMAGE2)));
			exercise.setVideo(cursor.getString(cursor.getColumnIndex(KEY_VIDEO)));
			exercise.setRest(cursor.getString(cursor.getColumnIndex(KEY_REST)));
			exercise.setSerie(cursor.getString(cursor.getColumnIndex(KEY_SERIE)));
			exercise.setRepeat(cursor.getString(cursor.getColumnIndex(KEY_REPEAT)));
			exercise.setLoad(cursor.getString(cursor.getColumnIndex(KEY_LOAD)));
			exercise.setIsHistory(cursor.getInt(cursor.getColumnIndex(KEY_ISHISTORY)));
		}

		// The cursor is closed before the database handle, and both are closed on the found and
		// not-found paths alike.
		cursor.close();
		db.close();

		return exercise;
	}

	// Get Exercise data of a specified exercise
	public Exercise getExerciseByExerciseID(int exerciseId) {

		// Looks up by the exerciseId column, which is not declared unique; if several rows share
		// the id, only the first one the query returns is copied, and the query has no ORDER BY to
		// decide which one that is.
		SQLiteDatabase db = dbHandler.getReadable();

		Cursor cursor = db.query(TABLE_EXERCISE, null, KEY_EXERCISEID + "= ?",
				new String[] { String.valueOf(exerciseId) }, null, null, null,
				null);

		// As in getExercise, a miss yields an Exercise with nothing set rather than null.
		Exercise exercise = new Exercise();

		if (cursor != null && cursor.moveToFirst()) {
			exercise.set_id(cursor.getInt(cursor.getColumnIndex(KEY_ID)));
			exercise.setExecution(cursor.getString(cursor.getColumnIndex(KEY_EXECUTION)));
			exercise.setExerciseID(cursor.getInt(cursor.getColumnIndex(KEY_EXERCISEID)));
			exercise.setFullDescription(cursor.getString(cursor.getColumnIndex(KEY_FULLDESCRIPTION)));
			exercise.setFullInstruction(cursor.getString(cursor.getColumnIndex(KEY_FULLINSTRUCTION)));
			exercise.setIcon(cursor.getString(cursor.getColumnIndex(KEY_ICON)));
			exercise.setIsCircuit(cursor.getInt(cursor.getColumnIndex(KEY_ISCIRCUIT)));
			exercise.setCircuitId(cursor.getInt(cursor.getColumnIndex(KEY_CIRCUITID)));
			exercise.setIsDone(cursor.getInt(cursor.getColumnIndex(KEY_ISDONE)));
			exercise.setMuscle(cursor.getString(cursor.getColumnIndex(KEY_MUSCLE)));
			exercise.setName(cursor.getString(cursor.getColumnIndex(KEY_NAME)));
			exercise.setOrder(cursor.getInt(cursor.getColumnIndex(KEY_ORDER)));
			exercise.setTrainingId(cursor.getInt(cursor.getColumnIndex(KEY_TRAININGID)));
			exercise.setTraineeId(cursor.getInt(cursor.getColumnIndex(KEY_TRAINEEID)));
			exercise.setType(cursor.getString(cursor.getColumnIndex(KEY_TYPE)));
			exercise.setImage1(cursor.getString(cursor.getColumnIndex(KEY_IMAGE1)));
			exercise.setImage2(cursor.getString(cursor.getColumnIndex(KEY_IMAGE2)));
			exercise.setVideo(cursor.getString(cursor.getColumnIndex(KEY_VIDEO)));
			exercise.setRest(cursor.getString(cursor.getColumnIndex(KEY_REST)));
			exercise.setSerie(cursor.getString(cursor.getColumnIndex(KEY_SERIE)));
			exercise.setRepeat(cursor.getString(cursor.getColumnIndex(KEY_REPEAT)));
			exercise.setLoad(cursor.getString(cursor.getColumnIndex(KEY_LOAD)));
			exercise.setIsHistory(cursor.getInt(cursor.getColumnIndex(KEY_ISHISTORY)));
		}

		cursor.close();
		db.close();

		return exercise;
	}

	// Get Exercise data of a specified exercise
	public Exercise getExercisebyExerciseIDandTraningID(int exerciseId, int trainingId) {

		// Narrows the exerciseId lookup to one training; both values are bound arguments, in the
		// same order as the two placeholders in the selection string.
		SQLiteDatabase db = dbHandler.getReadable();

		Cursor cursor = db.query(TABLE_EXERCISE, null, KEY_EXERCISEID + "= ? AND "+KEY_TRAININGID+"=?",
				new String[] { String.valueOf(exerciseId), String.valueOf(trainingId) }, null, null, null,null);

		// Only the first matching row is copied; a miss returns an Exercise with nothing set.
		Exercise exercise = new Exercise();
		if (cursor != null && cursor.moveToFirst()) {
			exercise.set_id(cursor.getInt(cursor.getColumnIndex(KEY_ID)));
			exercise.setExecution(cursor.getString(cursor.getColumnIndex(KEY_EXECUTION)));
			exercise.setExerciseID(cursor.getInt(cursor.getColumnIndex(KEY_EXERCISEID)));
			exercise.setFullDescription(cursor.getString(cursor.getColumnIndex(KEY_FULLDESCRIPTION)));
			exercise.setFullInstruction(cursor.getString(cursor.getColumnIndex(KEY_FULLINSTRUCTION)));
			exercise.setIcon(cursor.getString(cursor.getColumnIndex(KEY_ICON)));
			exercise.setIsCircuit(cursor.getInt(cursor.getColumnIndex(KEY_ISCIRCUIT)));
			exercise.setCircuitId(cursor.getInt(cursor.getColumnIndex(KEY_CIRCUITID)));
			exercise.setIsDone(cursor.getInt(cursor.getColumnIndex(KEY_ISDONE)));
			exercise.setMuscle(cursor.getString(cursor.getColumnIndex(KEY_MUSCLE)));
			exercise.setName(cursor.getString(cursor.getColumnIndex(KEY_NAME)));
			exercise.setOrder(cursor.getInt(cursor.getColumnIndex(KEY_ORDER)));
			exercise.setTrainingId(cursor.getInt(cursor.getColumnIndex(KEY_TRAININGID)));
			exercise.setTraineeId(cursor.getInt(cursor.getColumnIndex(KEY_TRAINEEID)));
			exercise.setType(cursor.getString(cursor.getColumnIndex(KEY_TYPE)));
			exercise.setImage1(cursor.getString(cursor.getColumnIndex(KEY_IMAGE1)));
			exercise.setImage2(cursor.getString(cursor.getColumnIndex(KEY_IMAGE2)));
			exercise.setVideo(cursor.getString(cursor.getColumnIndex(KEY_VIDEO)));
			exercise.setRest(cursor.getString(cursor.getColumnIndex(KEY_REST)));
			exercise.setSerie(cursor.getString(cursor.getColumnIndex(KEY_SERIE)));
			exercise.setRepeat(cursor.getString(cursor.getColumnIndex(KEY_REPEAT)));
			exercise.setLoad(cursor.getString(cursor.getColumnIndex(KEY_LOAD)));
			exercise.setIsHistory(cursor.getInt(cursor.getColumnIndex(KEY_ISHISTORY)));
		}

		cursor.close();
		db.close();

		return exercise;
	}

	// Get all exercises
	public List<Exercise> getAllExercise() {

		// Returns every row in the table with no filter and no ORDER BY, and unlike
		// getAllExerciseIntable it leaves totalInCircuit unset on each Exercise.
		List<Exercise> lExercise = new ArrayList<Exercise>();

		// Select all query
		String SELECT_QUERY = "SELECT * FROM " + TABLE_EXERCISE;

		SQLiteDatabase db = dbHandler.getReadable();

		// rawQuery with no selection arguments; the query has no placeholders to fill.
		Cursor cursor = db.rawQuery(SELECT_QUERY, null);

		// moveToFirst returns false on an empty table, so the loop body never runs and an empty
		// list is returned instead of null.
		if (cursor.moveToFirst()) {
			do {
				Exercise exercise = new Exercise();

				exercise.set_id(cursor.getInt(cursor.getColumnIndex(KEY_ID)));
				exercise.setExecution(cursor.getString(cursor.getColumnIndex(KEY_EXECUTION)));
				exercise.setExerciseID(cursor.getInt(cursor.getColumnIndex(KEY_EXERCISEID)));
				exercise.setFullDescription(cursor.getString(cursor.getColumnIndex(KEY_FULLDESCRIPTION)));
				exercise.setFullInstruction(cursor.getString(cursor.getColumnIndex(KEY_FULLINSTRUCTION)));
				exercise.setIcon(cursor.getString(cursor.getColumnIndex(KEY_ICON)));
				exercise.setIsCircuit(cursor.getInt(cursor.getColumnIndex(KEY_ISCIRCUIT)));
				exercise.setCircuitId(cursor.getInt(cursor.getColumnIndex(KEY_CIRCUITID)));
				exercise.setIsDone(cursor.getInt(cursor.getColumnIndex(KEY_ISDONE)));
				exercise.setMuscle(cursor.getString(cursor.getColumnIndex(KEY_MUSCLE)));
				exercise.setName(cursor.getString(cursor.getColumnIndex(KEY_NAME)));
				exercise.setOrder(cursor.getInt(cursor.getColumnIndex(KEY_ORDER)));
				exercise.setTrainingId(cursor.getInt(cursor.getColumnIndex(KEY_TRAININGID)));
				exercise.setTraineeId(cursor.getInt(cursor.getColumnIndex(KEY_TRAINEEID)));
				exercise.setType(cursor.getString(cursor.getColumnIndex(KEY_TYPE)));
				exercise.setImage1(cursor.getString(cursor.getColumnIndex(KEY_IMAGE1)));
				exercise.setImage2(cursor.getString(cursor.getColumnIndex(KEY_IMAGE2)));
				exercise.setVideo(cursor.getString(cursor.getColumnIndex(KEY_VIDEO)));
				exercise.setRest(cursor.getString(cursor.getColumnIndex(KEY_REST)));
				exercise.setSerie(cursor.getString(cursor.getColumnIndex(KEY_SERIE)));
				exercise.setRepeat(cursor.getString(cursor.getColumnIndex(KEY_REPEAT)));
				exercise.setLoad(cursor.getString(cursor.getColumnIndex(KEY_LOAD)));
				exercise.setIsHistory(cursor.getInt(cursor.getColumnIndex(KEY_ISHISTORY)));

				// Each row gets its own Exercise instance, so the list holds independent objects
				// in cursor order.
				lExercise.add(exercise);
			} while (cursor.moveToNext());

		}
		
		cursor.close();
		db.close();
		
		return lExercise;
	}

	// Get all exercises of a specified training
	public List<Exercise> getAllExerciseByTraining(int trainingId, int isDone) {

		// Returns the top-level current exercises of one training, filtered by done state and
		// sorted by order.
		List<Exercise> lExercise = new ArrayList<Exercise>();

		// Select All Query
		String SELECT_QUERY = "SELECT * FROM " + TABLE_EXERCISE + " WHERE "
				+ KEY_TRAININGID + " = " + String.valueOf(trainingId) + " AND "
				+ KEY_CIRCUITID	+ " = 0 AND "
				+ KEY_ISDONE + " = " + isDone + " AND "
				+ KEY_ISHISTORY	+ " = 0 "
				+ "ORDER BY "+ KEY_ORDER + " ASC";

		SQLiteDatabase db = dbHandler.getReadable();

		// The query has no placeholders since all values are already in the string.
		Cursor cursor = db.rawQuery(SELECT_QUERY, null);
		
		//DUMP QUERY
		UtilLog.LOGD("DUMP", DatabaseUtils.dumpCursorToString(cursor));

		if (cursor.moveToFirst()) {
			do {
				Exercise exercise = new Exercise();

				exercise.set_id(cursor.getInt(cursor.getColumnIndex(KEY_ID)));
				exercise.setExecution(cursor.getString(cursor.getColumnIndex(KEY_EXECUTION)));
				exercise.setExerciseID(cursor.getInt(cursor.getColumnIndex(KEY_EXERCISEID)));
				exercise.setFullDescription(cursor.getString(cursor.getColumnIndex(KEY_FULLDESCRIPTION)));
				exercise.setFullInstruction(cursor.getString(cursor.getColumnIndex(KEY_FULLINSTRUCTION)));
				exercise.setIcon(cursor.getString(cursor.getColumnIndex(KEY_ICON)));
				exercise.setIsCircuit(cursor.getInt(cursor.getColumnIndex(KEY_ISCIRCUIT)));
				exercise.setCircuitId(cursor.getInt(cursor.getColumnIndex(KEY_CIRCUITID)));
				exercise.setIsDone(cursor.getInt(cursor.getColumnIndex(KEY_ISDONE)));
				exercise.setMuscle(cursor.getString(cursor.getColumnIndex(KEY_MUSCLE)));
				exercise.setName(cursor.getString(cursor.getColumnIndex(KEY_NAME)));
				exercise.setOrder(cursor.getInt(cursor.getColumnIndex(KEY_ORDER)));
				exercise.setTrainingId(cursor.getInt(cursor.getColumnIndex(KEY_TRAININGID)));
				exercise.setTraineeId(cursor.getInt(cursor.getColumnIndex(KEY_TRAINEEID)));
				exercise.setType(cursor.getString(cursor.getColumnIndex(KEY_TYPE)));
				exercise.setImage1(cursor.getString(cursor.getColumnIndex(KEY_IMAGE1)));
				exercise.setImage2(cursor.getString(cursor.getColumnIndex(KEY_IMAGE2)));
				exercise.setVideo(cursor.getString(cursor.getColumnIndex(KEY_VIDEO)));
				exercise.setRest(cursor.getString(cursor.getColumnIndex(KEY_REST)));
				exercise.setSerie(cursor.getString(cursor.getColumnIndex(KEY_SERIE)));
				exercise.setRepeat(cursor.getString(cursor.getColumnIndex(KEY_REPEAT)));
				exercise.setLoad(cursor.getString(cursor.getColumnIndex(KEY_LOAD)));
				exercise.setIsHistory(cursor.getInt(cursor.getColumnIndex(KEY_ISHISTORY)));

				// A row flagged as a circuit gets a member count from a separate query; any other
				// value of isCircuit gives 0. The exercise's own exerciseId is passed as the
				// circuitId argument, so the count is of rows whose circuitId equals this
				// exerciseId within the same training.
				if (exercise.getIsCircuit() == 1) {
					
					// The count call opens and closes its own database handle, so this costs one
					// extra query per circuit row while the outer cursor is still open.
					exercise.setTotalInCircuit(getExerciseCountInCircuit(exercise.getExerciseID(),exercise.getTrainingId()));
				} else {
					
					exercise.setTotalInCircuit(0);
				}
				// The total is set before the add, so every Exercise in the returned list carries
				// a circuit total.
				lExercise.add(exercise);
				
			} while (cursor.moveToNext());
		}
		
		cursor.close();
		db.close();
		
		return lExercise;
	}
	
	// Get all history exercises of a specified training
	public List<Exercise> getAllExerciseHistoryByTraining(int trainingId, int isDone) {

		// Same shape as getAllExerciseByTraining, but selects the history copy of the training's
		// top-level exercises.
		List<Exercise> lExercise = new ArrayList<Exercise>();

		// Select All Query
		String SELECT_QUERY = "SELECT * FROM " + TABLE_EXERCISE + " WHERE "
				+ KEY_TRAININGID + " = " + String.valueOf(trainingId) + " AND "
				+ KEY_CIRCUITID	+ " = 0 AND "
				+ KEY_ISDONE + " = " + isDone + " AND "
				+ KEY_ISHISTORY	+ " = 1 "
				+ "ORDER BY "+ KEY_ORDER + " ASC";

		SQLiteDatabase db = dbHandler.getReadable();

		Cursor cursor = db.rawQuery(SELECT_QUERY, null);
		
		//DUMP QUERY
		UtilLog.LOGD("DUMP", DatabaseUtils.dumpCursorToString(cursor));

		if (cursor.moveToFirst()) {
			do {
				Exercise exercise = new Exercise();

				exercise.set_id(cursor.getInt(cursor.getColumnIndex(KEY_ID)));
				exercise.setExecution(cursor.getString(cursor.getColumnIndex(KEY_EXECUTION)));
				exercise.setExerciseID(cursor.getInt(cursor.getColumnIndex(KEY_EXERCISEID)));
				exercise.setFullDescription(cursor.getString(cursor.getColumnIndex(KEY_FULLDESCRIPTION)));
				exercise.setFullInstruction(cursor.getString(cursor.getColumnIndex(KEY_FULLINSTRUCTION)));
				exercise.setIcon(cursor.getString(cursor.getColumnIndex(KEY_ICON)));
				exercise.setIsCircuit(cursor.getInt(cursor.getColumnIndex(KEY_ISCIRCUIT)));
				exercise.setCircuitId(cursor.getInt(cursor.getColumnIndex(KEY_CIRCUITID)));
				exercise.setIsDone(cursor.getInt(cursor.getColumnIndex(KEY_ISDONE)));
				exercise.setMuscle(cursor.getString(cursor.getColumnIndex(KEY_MUSCLE)));
				exercise.setName(cursor.getString(cursor.getColumnIndex(KEY_NAME)));
				exercise.setOrder(cursor.getInt(cursor.getColumnIndex(KEY_ORDER)));
				exercise.setTrainingId(cursor.getInt(cursor.getColumnIndex(KEY_TRAININGID)));
				exercise.setTraineeId(cursor.getInt(cursor.getColumnIndex(KEY_TRAINEEID)));
				exercise.setType(cursor.getString(cursor.getColumnIndex(KEY_TYPE)));
				exercise.setImage1(cursor.getString(cursor.getColumnIndex(KEY_IMAGE1)));
				exercise.setImage2(cursor.getString(cursor.getColumnIndex(KEY_IMAGE2)));
				exercise.setVideo(cursor.getString(cursor.getColumnIndex(KEY_VIDEO)));
				exercise.setRest(cursor.getString(cursor.getColumnIndex(KEY_REST)));
				exercise.setSerie(cursor.getString(cursor.getColumnIndex(KEY_SERIE)));
				exercise.setRepeat(cursor.getString(cursor.getColumnIndex(KEY_REPEAT)));
				exercise.setLoad(cursor.getString(cursor.getColumnIndex(KEY_LOAD)));
				exercise.setIsHistory(cursor.getInt(cursor.getColumnIndex(KEY_ISHISTORY)));

				// Circuit totals are computed the same way as for the current set, by counting
				// rows whose circuitId equals this row's exerciseId in the same training, with no
				// isHistory filter in that count.
				if (exercise.getIsCircuit() == 1) {
					
					exercise.setTotalInCircuit(getExerciseCountInCircuit(exercise.getExerciseID(),exercise.getTrainingId()));
				} else {
					
					exercise.setTotalInCircuit(0);
				}
				lExercise.add(exercise);
				
			} while (cursor.moveToNext());
		}
		
		cursor.close();
		db.close();
		
		return lExercise;
	}

	// Get all Circuit exercises of a specified training
	public List<Exercise> getAllExerciseInCircuitByTraining(int trainingId , int circuitId) {

		// Returns the members of one circuit in a training, from both the current and history sets
		// since isHistory is not filtered.
		List<Exercise> lExercise = new ArrayList<Exercise>();

		// Select All Query
		String SELECT_QUERY = "SELECT * FROM " + TABLE_EXERCISE + " WHERE "
				+ KEY_TRAININGID + " = " + String.valueOf(trainingId) + " AND "
				+ KEY_CIRCUITID + " = " + String.valueOf(circuitId) + " "
				+ "ORDER BY "+ KEY_ORDER + " ASC";

		SQLiteDatabase db = dbHandler.getReadable();

		Cursor cursor = db.rawQuery(SELECT_QUERY, null);
		
		//DUMP QUERY
		UtilLog.LOGD("DUMP", DatabaseUtils.dumpCursorToString(cursor));

		if (cursor.moveToFirst()) {
			do {
				Exercise exercise = new Exercise();

				exercise.set_id(cursor.getInt(cursor.getColumnIndex(KEY_ID)));
				exercise.setExecution(cursor.getString(cursor.getColumnIndex(KEY_EXECUTION)));
				exercise.setExerciseID(cursor.getInt(cursor.getColumnIndex(KEY_EXERCISEID)));
				exercise.setFullDescription(cursor.getString(cursor.getColumnIndex(KEY_FULLDESCRIPTION)));
				exercise.setFullInstruction(cursor.getString(cursor.getColumnIndex(KEY_FULLINSTRUCTION)));
				exercise.setIcon(cursor.getString(cursor.getColumnIndex(KEY_ICON)));
				exercise.setIsCircuit(cursor.getInt(cursor.getColumnIndex(KEY_ISCIRCUIT)));
				exercise.setCircuitId(cursor.getInt(cursor.getColumnIndex(KEY_CIRCUITID)));
				exercise.setIsDone(cursor.getInt(cursor.getColumnIndex(KEY_ISDONE)));
				exercise.setMuscle(cursor.getString(cursor.getColumnIndex(KEY_MUSCLE)));
				exercise.setName(cursor.getString(cursor.getColumnIndex(KEY_NAME)));
				exercise.setOrder(cursor.getInt(cursor.getColumnIndex(KEY_ORDER)));
				exercise.setTrainingId(cursor.getInt(cursor.getColumnIndex(KEY_TRAININGID)));
				exercise.setTraineeId(cursor.getInt(cursor.getColumnIndex(KEY_TRAINEEID)));
				exercise.setType(cursor.getString(cursor.getColumnIndex(KEY_TYPE)));
				exercise.setImage1(cursor.getString(cursor.getColumnIndex(KEY_IMAGE1)));
				exercise.setImage2(cursor.getString(cursor.getColumnIndex(KEY_IMAGE2)));
				exercise.setVideo(cursor.getString(cursor.getColumnIndex(KEY_VIDEO)));
				exercise.setRest(cursor.getString(cursor.getColumnIndex(KEY_REST)));
				exercise.setSerie(cursor.getString(cursor.getColumnIndex(KEY_SERIE)));
				exercise.setRepeat(cursor.getString(cursor.getColumnIndex(KEY_REPEAT)));
				exercise.setLoad(cursor.getString(cursor.getColumnIndex(KEY_LOAD)));
				exercise.setIsHistory(cursor.getInt(cursor.getColumnIndex(KEY_ISHISTORY)));

				// A member that is itself flagged as a circuit gets its own nested count; others
				// get 0.
				if (exercise.getIsCircuit() == 1) {
					
					exercise.setTotalInCircuit(getExerciseCountInCircuit(exercise.getExerciseID(),exercise.getTrainingId()));
				} else {
					
					exercise.setTotalInCircuit(0);
				}
				lExercise.add(exercise);
				
			} while (cursor.moveToNext());
		}
		
		cursor.close();
		db.close();
		
		return lExercise;
	}
	
	// Get all history Circuit exercises of a specified training
	public List<Exercise> getAllHistoryExerciseInCircuitByTraining(int trainingId , int circuitId) {

		// Like getAllExerciseInCircuitByTraining, but limited to rows with isHistory = 1.
		List<Exercise> lExercise = new ArrayList<Exercise>();

		// Select All Query
		String SELECT_QUERY = "SELECT * FROM " + TABLE_EXERCISE + " WHERE "
				+ KEY_TRAININGID + " = " + String.valueOf(trainingId) + " AND "
				+ KEY_CIRCUITID + " = " + String.valueOf(circuitId) + " AND "
				+ KEY_ISHISTORY + " = 1 "
				+ "ORDER BY "+ KEY_ORDER + " ASC";

		SQLiteDatabase db = dbHandler.getReadable();

		Cursor cursor = db.rawQuery(SELECT_QUERY, null);
		
		//DUMP QUERY
		UtilLog.LOGD("DUMP", DatabaseUtils.dumpCursorToString(cursor));

		if (cursor.moveToFirst()) {
			do {
				Exercise exercise = new Exercise();

				exercise.set_id(cursor.getInt(cursor.getColumnIndex(KEY_ID)));
				exercise.setExecution(cursor.getString(cursor.getColumnIndex(KEY_EXECUTION)));
				exercise.setExerciseID(cursor.getInt(cursor.getColumnIndex(KEY_EXERCISEID)));
				exercise.setFullDescription(cursor.getString(cursor.getColumnIndex(KEY_FULLDESCRIPTION)));
				exercise.setFullInstruction(cursor.getString(cursor.getColumnIndex(KEY_FULLINSTRUCTION)));
				exercise.setIcon(cursor.getString(cursor.getColumnIndex(KEY_ICON)));
				exercise.setIsCircuit(cursor.getInt(cursor.getColumnIndex(KEY_ISCIRCUIT)));
				exercise.setCircuitId(cursor.getInt(cursor.getColumnIndex(KEY_CIRCUITID)));
				exercise.setIsDone(cursor.getInt(cursor.getColumnIndex(KEY_ISDONE)));
				exercise.setMuscle(cursor.getString(cursor.getColumnIndex(KEY_MUSCLE)));
				exercise.setName(cursor.getString(cursor.getColumnIndex(KEY_NAME)));
				exercise.setOrder(cursor.getInt(cursor.getColumnIndex(KEY_ORDER)));
				exercise.setTrainingId(cursor.getInt(cursor.getColumnIndex(KEY_TRAININGID)));
				exercise.setTraineeId(cursor.getInt(cursor.getColumnIndex(KEY_TRAINEEID)));
				exercise.setType(cursor.getString(cursor.getColumnIndex(KEY_TYPE)));
				exercise.setImage1(cursor.getString(cursor.getColumnIndex(KEY_IMAGE1)));
				exercise.setImage2(cursor.getString(cursor.getColumnIndex(KEY_IMAGE2)));
				exercise.setVideo(cursor.getString(cursor.getColumnIndex(KEY_VIDEO)));
				exercise.setRest(cursor.getString(cursor.getColumnIndex(KEY_REST)));
				exercise.setSerie(cursor.getString(cursor.getColumnIndex(KEY_SERIE)));
				exercise.setRepeat(cursor.getString(cursor.getColumnIndex(KEY_REPEAT)));
				exercise.setLoad(cursor.getString(cursor.getColumnIndex(KEY_LOAD)));
				exercise.setIsHistory(cursor.getInt(cursor.getColumnIndex(KEY_ISHISTORY)));

				// The nested circuit count here does not filter on isHistory, so it can include
				// current rows with the same circuitId.
				if (exercise.getIsCircuit() == 1) {
					
					exercise.setTotalInCircuit(getExerciseCountInCircuit(exercise.getExerciseID(),exercise.getTrainingId()));
				} else {
					
					exercise.setTotalInCircuit(0);
				}
				lExercise.add(exercise);
				
			} while (cursor.moveToNext());
		}
		
		cursor.close();
		db.close();
		
		return lExercise;
	}

	
	// Get all exercises in the table, with circuit totals
	public List<Exercise> getAllExerciseIntable() {

		// Returns every row like getAllExercise, but also fills each circuit row's total, which
		// costs one extra count query per circuit row.
		List<Exercise> lExercise = new ArrayList<Exercise>();

		// Select All Query
		String SELECT_QUERY = "SELECT * FROM " + TABLE_EXERCISE;

		SQLiteDatabase db = dbHandler.getReadable();

		// No WHERE and no ORDER BY, so rows come back in whatever order SQLite returns them.
		Cursor cursor = db.rawQuery(SELECT_QUERY, null);

		if (cursor.moveToFirst()) {
			do {
				Exercise exercise = new Exercise();

				exercise.set_id(cursor.getInt(cursor.getColumnIndex(KEY_ID)));
				exercise.setExecution(cursor.getString(cursor.getColumnIndex(KEY_EXECUTION)));
				exercise.setExerciseID(cursor.getInt(cursor.getColumnIndex(KEY_EXERCISEID)));
				exercise.setFullDescription(cursor.getString(cursor.getColumnIndex(KEY_FULLDESCRIPTION)));
				exercise.setFullInstruction(cursor.getString(cursor.getColumnIndex(KEY_FULLINSTRUCTION)));
				exercise.setIcon(cursor.getString(cursor.getColumnIndex(KEY_ICON)));
				exercise.setIsCircuit(cursor.getInt(cursor.getColumnIndex(KEY_ISCIRCUIT)));
				exercise.setCircuitId(cursor.getInt(cursor.getColumnIndex(KEY_CIRCUITID)));
				exercise.setIsDone(cursor.getInt(cursor.getColumnIndex(KEY_ISDONE)));
				exercise.setMuscle(cursor.getString(cursor.getColumnIndex(KEY_MUSCLE)));
				exercise.setName(cursor.getString(cursor.getColumnIndex(KEY_NAME)));
				exercise.setOrder(cursor.getInt(cursor.getColumnIndex(KEY_ORDER)));
				exercise.setTrainingId(cursor.getInt(cursor.getColumnIndex(KEY_TRAININGID)));
				exercise.setTraineeId(cursor.getInt(cursor.getColumnIndex(KEY_TRAINEEID)));
				exercise.setType(cursor.getString(cursor.getColumnIndex(KEY_TYPE)));
				exercise.setImage1(cursor.getString(cursor.getColumnIndex(KEY_IMAGE1)));
				exercise.setImage2(cursor.getString(cursor.getColumnIndex(KEY_IMAGE2)));
				exercise.setVideo(cursor.getString(cursor.getColumnIndex(KEY_VIDEO)));
				exercise.setRest(cursor.getString(cursor.getColumnIndex(KEY_REST)));
				exercise.setSerie(cursor.getString(cursor.getColumnIndex(KEY_SERIE)));
				exercise.setRepeat(cursor.getString(cursor.getColumnIndex(KEY_REPEAT)));
				exercise.setLoad(cursor.getString(cursor.getColumnIndex(KEY_LOAD)));
				exercise.setIsHistory(cursor.getInt(cursor.getColumnIndex(KEY_ISHISTORY)));

				// Uses the training-wide count, not the trainee-aware one, so members of the same
				// circuit belonging to other trainees are counted too.
				if (exercise.getIsCircuit() == 1) {
					
					exercise.setTotalInCircuit(getExerciseCountInCircuit(exercise.getExerciseID(),exercise.getTrainingId()));
				} else {
					
					exercise.setTotalInCircuit(0);
				}
				lExercise.add(exercise);
				
			} while (cursor.moveToNext());
		}
		
		cursor.close();
		db.close();
		
		return lExercise;
	}

	// Get all exercises of a specified training and trainee
	public List<Exercise> getAllExerciseByTrainingAndTrainee(int trainingId,
			int isDone, int traineeId) {

		// Returns one trainee's top-level exercises in a training, filtered by done state, across
		// both current and history rows.
		List<Exercise> lExercise = new ArrayList<Exercise>();

		// Select All Query
		
		String SELECT_QUERY = "SELECT * FROM " + TABLE_EXERCISE + " WHERE "
				+ KEY_TRAININGID + " = " + String.valueOf(trainingId) + " AND "
				+ KEY_TRAINEEID	+ " = " + String.valueOf(traineeId) + " AND "
				+ KEY_CIRCUITID	+ " = 0 AND "
				+ KEY_ISDONE + " = "+ isDone + " "
				+ "ORDER BY "+ KEY_ORDER + " ASC";

		SQLiteDatabase db = dbHandler.getReadable();

		// This reader does not log the cursor, unlike the training-only readers.
		Cursor cursor = db.rawQuery(SELECT_QUERY, null);

		if (cursor.moveToFirst()) {
			do {
				Exercise exercise = new Exercise();

				exercise.set_id(cursor.getInt(cursor.getColumnIndex(KEY_ID)));
				exercise.setExecution(cursor.getString(cursor.getColumnIndex(KEY_EXECUTION)));
				exercise.setExerciseID(cursor.getInt(cursor.getColumnIndex(KEY_EXERCISEID)));
				exercise.setFullDescription(cursor.getString(cursor.getColumnIndex(KEY_FULLDESCRIPTION)));
				exercise.setFullInstruction(cursor.getString(cursor.getColumnIndex(KEY_FULLINSTRUCTION)));
				exercise.setIcon(cursor.getString(cursor.getColumnIndex(KEY_ICON)));
				exercise.setIsCircuit(cursor.getInt(cursor.getColumnIndex(KEY_ISCIRCUIT)));
				exercise.setCircuitId(cursor.getInt(cursor.getColumnIndex(KEY_CIRCUITID)));
				exercise.setIsDone(cursor.getInt(cursor.getColumnIndex(KEY_ISDONE)));
				exercise.setMuscle(cursor.getString(cursor.getColumnIndex(KEY_MUSCLE)));
				exercise.setName(cursor.getString(cursor.getColumnIndex(KEY_NAME)));
				exercise.setOrder(cursor.getInt(cursor.getColumnIndex(KEY_ORDER)));
				exercise.setTrainingId(cursor.getInt(cursor.getColumnIndex(KEY_TRAININGID)));
				exercise.setTraineeId(cursor.getInt(cursor.getColumnIndex(KEY_TRAINEEID)));
				exercise.setType(cursor.getString(cursor.getColumnIndex(KEY_TYPE)));
				exercise.setImage1(cursor.getString(cursor.getColumnIndex(KEY_IMAGE1)));
				exercise.setImage2(cursor.getString(cursor.getColumnIndex(KEY_IMAGE2)));
				exercise.setVideo(cursor.getString(cursor.getColumnIndex(KEY_VIDEO)));
				exercise.setRest(cursor.getString(cursor.getColumnIndex(KEY_REST)));
				exercise.setSerie(cursor.getString(cursor.getColumnIndex(KEY_SERIE)));
				exercise.setRepeat(cursor.getString(cursor.getColumnIndex(KEY_REPEAT)));
				exercise.setLoad(cursor.getString(cursor.getColumnIndex(KEY_LOAD)));
				exercise.setIsHistory(cursor.getInt(cursor.getColumnIndex(KEY_ISHISTORY)));

				// The circuit total is counted with the trainee as a third filter, so only that
				// trainee's rows with circuitId equal to this exerciseId are counted.
				if (exercise.getIsCircuit() == 1) {
					
					exercise.setTotalInCircuit(getExerciseCountInCircuitAndTrainee(
						exercise.getExerciseID(), exercise.getTrainingId(),exercise.getTraineeId()));
				} else {
					
					exercise.setTotalInCircuit(0);
				}
				lExercise.add(exercise);
			} while (cursor.moveToNext());
		}

		cursor.close();
		db.close();
		
		return lExercise;
	}

	// Get MAX exercise order of a specified training and trainee
	public int getMaxExerciseOrderByTrainingAndTrainee(int trainingId,
			 int traineeId) {
		
		// Stays 0 if the cursor cannot be positioned on a row.
		int resultado = 0;

		// Selects the highest order among one trainee's top-level exercises in a training. An
		// aggregate query yields one row even when nothing matches, with MAX being NULL in that
		// case, so moveToFirst still succeeds and the value comes from getInt on that column.
		String SELECT_QUERY = "SELECT MAX("+KEY_ORDER+") FROM " + TABLE_EXERCISE + " WHERE "
				+ KEY_TRAININGID + " = " + String.valueOf(trainingId) + " AND "
				+ KEY_TRAINEEID	+ " = " + String.valueOf(traineeId) + " AND "
				+ KEY_CIRCUITID	+ " = 0";
		
		// Logs the full SQL text before it runs.
		UtilLog.LOGD("DB", "SELECT: "+SELECT_QUERY);

		SQLiteDatabase db = dbHandler.getReadable();

		Cursor cursor = db.rawQuery(SELECT_QUERY, null);
		
		//DUMP QUERY
		UtilLog.LOGD("DUMP", DatabaseUtils.dumpCursorToString(cursor));

		// The result defaults to 0 when no row is read.
		if (cursor!=null) {
			if(cursor.moveToFirst()){
				
				// Column 0 is the only column in the result, the MAX expression. For orders 1, 2
				// and 5 this returns 5.
				resultado = cursor.getInt(0);
			}
			// The cursor is closed only inside the null check, then the connection is closed on
			// every path.
			cursor.close();
		}
		db.close();
		return resultado;
	}

	// Get all non-circuit exercises of a specified training and trainee
	public List<Exercise> managerGetAllExerciseByTrainingAndTrainee(int trainingId,
			 int traineeId) {
		
		// Returns one trainee's top-level exercises in a training whatever their done or history
		// state, sorted by order, with circuit totals.
		List<Exercise> lExercise = new ArrayList<Exercise>();
		
		// Select All Query
		
		String SELECT_QUERY = "SELECT * FROM " + TABLE_EXERCISE + " WHERE "
				+ KEY_TRAININGID + " = " + String.valueOf(trainingId) + " AND "
				+ KEY_TRAINEEID	+ " = " + String.valueOf(traineeId) + " AND "
				+ KEY_CIRCUITID	+ " = 0 "
				+ "ORDER BY "+ KEY_ORDER + " ASC";

		SQLiteDatabase db = dbHandler.getReadable();

		Cursor cursor = db.rawQuery(SELECT_QUERY, null);

		if (cursor.moveToFirst()) {
			do {
				Exercise exercise = new Exercise();

				exercise.set_id(cursor.getInt(cursor.getColumnIndex(KEY_ID)));
				exercise.setExecution(cursor.getString(cursor.getColumnIndex(KEY_EXECUTION)));
				exercise.setExerciseID(cursor.getInt(cursor.getColumnIndex(KEY_EXERCISEID)));
				exercise.setFullDescription(cursor.getString(cursor.getColumnIndex(KEY_FULLDESCRIPTION)));
				exercise.setFullInstruction(cursor.getString(cursor.getColumnIndex(KEY_FULLINSTRUCTION)));
				exercise.setIcon(cursor.getString(cursor.getColumnIndex(KEY_ICON)));
				exercise.setIsCircuit(cursor.getInt(cursor.getColumnIndex(KEY_ISCIRCUIT)));
				exercise.setCircuitId(cursor.getInt(cursor.getColumnIndex(KEY_CIRCUITID)));
				exercise.setIsDone(cursor.getInt(cursor.getColumnIndex(KEY_ISDONE)));
				exercise.setMuscle(cursor.getString(cursor.getColumnIndex(KEY_MUSCLE)));
				exercise.setName(cursor.getString(cursor.getColumnIndex(KEY_NAME)));
				exercise.setOrder(cursor.getInt(cursor.getColumnIndex(KEY_ORDER)));
				exercise.setTrainingId(cursor.getInt(cursor.getColumnIndex(KEY_TRAININGID)));
				exercise.setTraineeId(cursor.getInt(cursor.getColumnIndex(KEY_TRAINEEID)));
				exercise.setType(cursor.getString(cursor.getColumnIndex(KEY_TYPE)));
				exercise.setImage1(cursor.getString(cursor.getColumnIndex(KEY_IMAGE1)));
				exercise.setImage2(cursor.getString(cursor.getColumnIndex(KEY_IMAGE2)));
				exercise.setVideo(cursor.getString(cursor.getColumnIndex(KEY_VIDEO)));
				exercise.setRest(cursor.getString(cursor.getColumnIndex(KEY_REST)));
				exercise.setSerie(cursor.getString(cursor.getColumnIndex(KEY_SERIE)));
				exercise.setRepeat(cursor.getString(cursor.getColumnIndex(KEY_REPEAT)));
				exercise.setLoad(cursor.getString(cursor.getColumnIndex(KEY_LOAD)));
				exercise.setIsHistory(cursor.getInt(cursor.getColumnIndex(KEY_ISHISTORY)));

				// Circuit rows get the trainee-aware member count; others get 0.
				if (exercise.getIsCircuit() == 1) {
					
					exercise.setTotalInCircuit(getExerciseCountInCircuitAndTrainee(
						exercise.getExerciseID(), exercise.getTrainingId(),exercise.getTraineeId()));
				} else {
					
					exercise.setTotalInCircuit(0);
				}
				lExercise.add(exercise);
			} while (cursor.moveToNext());
		}

		cursor.close();
		db.close();
		
		return lExercise;
	}
	
	// Get all exercises of a specified circuit, training and trainee
	public List<Exercise> getAllExerciseInCircuitByTrainingAndTrainee(int trainingId,
			int circuitId, int traineeId) {

		// Returns one trainee's members of a given circuit in a training, sorted by order.
		List<Exercise> lExercise = new ArrayList<Exercise>();

		// Select All Query
		
		String SELECT_QUERY = "SELECT * FROM " + TABLE_EXERCISE + " WHERE "
				+ KEY_TRAININGID + " = " + String.valueOf(trainingId) + " AND "
				+ KEY_TRAINEEID	+ " = " + String.valueOf(traineeId) + " AND "
				+ KEY_CIRCUITID + " = " + String.valueOf(circuitId) + " "
				+ "ORDER BY "+ KEY_ORDER + " ASC";

		SQLiteDatabase db = dbHandler.getReadable();

		Cursor cursor = db.rawQuery(SELECT_QUERY, null);
		
		//DUMP QUERY
		UtilLog.LOGD("DUMP", DatabaseUtils.dumpCursorToString(cursor));

		if (cursor.moveToFirst()) {
			do {
				Exercise exercise = new Exercise();

				exercise.set_id(cursor.getInt(cursor.getColumnIndex(KEY_ID)));
				exercise.setExecution(cursor.getString(cursor.getColumnIndex(KEY_EXECUTION)));
				exercise.setExerciseID(cursor.getInt(cursor.getColumnIndex(KEY_EXERCISEID)));
				exercise.setFullDescription(cursor.getString(cursor.getColumnIndex(KEY_FULLDESCRIPTION)));
				exercise.setFullInstruction(cursor.getString(cursor.getColumnIndex(KEY_FULLINSTRUCTION)));
				exercise.setIcon(cursor.getString(cursor.getColumnIndex(KEY_ICON)));
				exercise.setIsCircuit(cursor.getInt(cursor.getColumnIndex(KEY_ISCIRCUIT)));
				exercise.setCircuitId(cursor.getInt(cursor.getColumnIndex(KEY_CIRCUITID)));
				exercise.setIsDone(cursor.getInt(cursor.getColumnIndex(KEY_ISDONE)));
				exercise.setMuscle(cursor.getString(cursor.getColumnIndex(KEY_MUSCLE)));
				exercise.setName(cursor.getString(cursor.getColumnIndex(KEY_NAME)));
				exercise.setOrder(cursor.getInt(cursor.getColumnIndex(KEY_ORDER)));
				exercise.setTrainingId(cursor.getInt(cursor.getColumnIndex(KEY_TRAININGID)));
				exercise.setTraineeId(cursor.getInt(cursor.getColumnIndex(KEY_TRAINEEID)));
				exercise.setType(cursor.getString(cursor.getColumnIndex(KEY_TYPE)));
				exercise.setImage1(cursor.getString(cursor.getColumnIndex(KEY_IMAGE1)));
				exercise.setImage2(cursor.getString(cursor.getColumnIndex(KEY_IMAGE2)));
				exercise.setVideo(cursor.getString(cursor.getColumnIndex(KEY_VIDEO)));
				exercise.setRest(cursor.getString(cursor.getColumnIndex(KEY_REST)));
				exercise.setSerie(cursor.getString(cursor.getColumnIndex(KEY_SERIE)));
				exercise.setRepeat(cursor.getString(cursor.getColumnIndex(KEY_REPEAT)));
				exercise.setLoad(cursor.getString(cursor.getColumnIndex(KEY_LOAD)));
				exercise.setIsHistory(cursor.getInt(cursor.getColumnIndex(KEY_ISHISTORY)));

				// A member that is itself flagged as a circuit gets its own trainee-aware nested
				// count.
				if (exercise.getIsCircuit() == 1) {
					
					exercise.setTotalInCircuit(getExerciseCountInCircuitAndTrainee(
						exercise.getExerciseID(), exercise.getTrainingId(),exercise.getTraineeId()));
				} else {
					
					exercise.setTotalInCircuit(0);
				}
				lExercise.add(exercise);
			} while (cursor.moveToNext());
		}

		cursor.close();
		db.close();
		
		return lExercise;
	}
	
	// Get all Circuit exercises
	public List<Exercise> getAllExerciseInCircuit() {

		// Returns every row that belongs to some circuit across all trainings and trainees, sorted
		// by order.
		List<Exercise> lExercise = new ArrayList<Exercise>();

		// Select All Query
		String SELECT_QUERY = "SELECT * FROM " + TABLE_EXERCISE + " "
				+ "WHERE " + KEY_CIRCUITID + " >0 " + " " + "ORDER BY "
				+ KEY_ORDER + " ASC";
		
		SQLiteDatabase db = dbHandler.getReadable();

		Cursor cursor = db.rawQuery(SELECT_QUERY, null);
		
		//DUMP QUERY
		UtilLog.LOGD("DUMP", DatabaseUtils.dumpCursorToString(cursor));

		if (cursor.moveToFirst()) {
			do {
				Exercise exercise = new Exercise();

				exercise.set_id(cursor.getInt(cursor.getColumnIndex(KEY_ID)));
				exercise.setExecution(cursor.getString(cursor.getColumnIndex(KEY_EXECUTION)));
				exercise.setExerciseID(cursor.getInt(cursor.getColumnIndex(KEY_EXERCISEID)));
				exercise.setFullDescription(cursor.getString(cursor.getColumnIndex(KEY_FULLDESCRIPTION)));
				exercise.setFullInstruction(cursor.getString(cursor.getColumnIndex(KEY_FULLINSTRUCTION)));
				exercise.setIcon(cursor.getString(cursor.getColumnIndex(KEY_ICON)));
				exercise.setIsCircuit(cursor.getInt(cursor.getColumnIndex(KEY_ISCIRCUIT)));
				exercise.setCircuitId(cursor.getInt(cursor.getColumnIndex(KEY_CIRCUITID)));
				exercise.setIsDone(cursor.getInt(cursor.getColumnIndex(KEY_ISDONE)));
				exercise.setMuscle(cursor.getString(cursor.getColumnIndex(KEY_MUSCLE)));
				exercise.setName(cursor.getString(cursor.getColumnIndex(KEY_NAME)));
				exercise.setOrder(cursor.getInt(cursor.getColumnIndex(KEY_ORDER)));
				exercise.setTrainingId(cursor.getInt(cursor.getColumnIndex(KEY_TRAININGID)));
				exercise.setTraineeId(cursor.getInt(cursor.getColumnIndex(KEY_TRAINEEID)));
				exercise.setType(cursor.getString(cursor.getColumnIndex(KEY_TYPE)));
				exercise.setImage1(cursor.getString(cursor.getColumnIndex(KEY_IMAGE1)));
				exercise.setImage2(cursor.getString(cursor.getColumnIndex(KEY_IMAGE2)));
				exercise.setVideo(cursor.getString(cursor.getColumnIndex(KEY_VIDEO)));
				exercise.setRest(cursor.getString(cursor.getColumnIndex(KEY_REST)));
				exercise.setSerie(cursor.getString(cursor.getColumnIndex(KEY_SERIE)));
				exercise.setRepeat(cursor.getString(cursor.getColumnIndex(KEY_REPEAT)));
				exercise.setLoad(cursor.getString(cursor.getColumnIndex(KEY_LOAD)));
				exercise.setIsHistory(cursor.getInt(cursor.getColumnIndex(KEY_ISHISTORY)));

				// Circuit totals here use each row's own training and trainee as filters.
				if (exercise.getIsCircuit() == 1) {
					
					exercise.setTotalInCircuit(getExerciseCountInCircuitAndTrainee(
						exercise.getExerciseID(), exercise.getTrainingId(),exercise.getTraineeId()));
				} else {
					
					exercise.setTotalInCircuit(0);
				}
				lExercise.add(exercise);
			} while (cursor.moveToNext());
		}

		cursor.close();
		db.close();
		
		return lExercise;
	}

	// Get all excercises of a specified circuit
	public List<Exercise> getAllExerciseWithCombined(int circuitId, int isDone) {

		// Returns the members of one circuit in a given done state, across all trainings, trainees
		// and history states, and leaves totalInCircuit unset.
		List<Exercise> lExercise = new ArrayList<Exercise>();

		// Select All Query
		String SELECT_QUERY = "SELECT * FROM " + TABLE_EXERCISE + " WHERE "
				+ KEY_CIRCUITID + " = " + String.valueOf(circuitId) + " AND "
				+ KEY_ISDONE + " = " + String.valueOf(isDone) + " "
				+ "ORDER BY " + KEY_ORDER + " ASC";

		SQLiteDatabase db = dbHandler.getReadable();

		Cursor cursor = db.rawQuery(SELECT_QUERY, null);

		// An empty result skips the loop and returns an empty list.
		if (cursor.moveToFirst()) {
			do {
				Exercise exercise = new Exercise();

				exercise.set_id(cursor.getInt(cursor.getColumnIndex(KEY_ID)));
				exercise.setExecution(cursor.getString(cursor.getColumnIndex(KEY_EXECUTION)));
				exercise.setExerciseID(cursor.getInt(cursor.getColumnIndex(KEY_EXERCISEID)));
				exercise.setFullDescription(cursor.getString(cursor.getColumnIndex(KEY_FULLDESCRIPTION)));
				exercise.setFullInstruction(cursor.getString(cursor.getColumnIndex(KEY_FULLINSTRUCTION)));
				exercise.setIcon(cursor.getString(cursor.getColumnIndex(KEY_ICON)));
				exercise.setIsCircuit(cursor.getInt(cursor.getColumnIndex(KEY_ISCIRCUIT)));
				exercise.setCircuitId(cursor.getInt(cursor.getColumnIndex(KEY_CIRCUITID)));
				exercise.setIsDone(cursor.getInt(cursor.getColumnIndex(KEY_ISDONE)));
				exercise.setMuscle(cursor.getString(cursor.getColumnIndex(KEY_MUSCLE)));
				exercise.setName(cursor.getString(cursor.getColumnIndex(KEY_NAME)));
				exercise.setOrder(cursor.getInt(cursor.getColumnIndex(KEY_ORDER)));
				exercise.setTrainingId(cursor.getInt(cursor.getColumnIndex(KEY_TRAININGID)));
				exercise.setTraineeId(cursor.getInt(cursor.getColumnIndex(KEY_TRAINEEID)));
				exercise.setType(cursor.getString(cursor.getColumnIndex(KEY_TYPE)));
				exercise.setImage1(cursor.getString(cursor.getColumnIndex(KEY_IMAGE1)));
				exercise.setImage2(cursor.getString(cursor.getColumnIndex(KEY_IMAGE2)));
				exercise.setVideo(cursor.getString(cursor.getColumnIndex(KEY_VIDEO)));
				exercise.setRest(cursor.getString(cursor.getColumnIndex(KEY_REST)));
				exercise.setSerie(cursor.getString(cursor.getColumnIndex(KEY_SERIE)));
				exercise.setRepeat(cursor.getString(cursor.getColumnIndex(KEY_REPEAT)));
				exercise.setLoad(cursor.getString(cursor.getColumnIndex(KEY_LOAD)));
				exercise.setIsHistory(cursor.getInt(cursor.getColumnIndex(KEY_ISHISTORY)));

				lExercise.add(exercise);
			} while (cursor.moveToNext());
		}
		
		cursor.close();
		db.close();

		return lExercise;
	}

	// Get total exercises
	public int getExerciseCount() {

		// Select all query
		String SELECT_QUERY = "SELECT * FROM " + TABLE_EXERCISE;

		SQLiteDatabase db = dbHandler.getReadable();

		Cursor cursor = db.rawQuery(SELECT_QUERY, null);

		// getCount is the number of rows the query produced; for an empty table this is 0.
		int count = cursor.getCount();
		cursor.close();
		db.close();

		return count;
	}

	// Get total exercises of a trainee
	public int getExerciseCountByTraineeId(int traineeId) {

		// Select all query
		String SELECT_QUERY = "SELECT * FROM " + TABLE_EXERCISE + " WHERE "
				+ KEY_TRAINEEID + "= " + traineeId;

		SQLiteDatabase db = dbHandler.getReadable();

		Cursor cursor = db.rawQuery(SELECT_QUERY, null);

		// The cursor is used only for its row count, then closed with the connection.
		int count = cursor.getCount();
		cursor.close();
		db.close();
		
		return count;
	}

	// Get total exercises marked as done
	public int getDoneExerciseCount() {

		// Select all query
		String SELECT_QUERY = "SELECT * FROM " + TABLE_EXERCISE + " WHERE "
				+ KEY_ISDONE + " = 1";

		SQLiteDatabase db = dbHandler.getReadable();

		Cursor cursor = db.rawQuery(SELECT_QUERY, null);

		// With three done rows out of ten this returns 3.
		int count = cursor.getCount();
		cursor.close();
		db.close();

		return count;
	}

	// Get total exercises marked as done by training
	public int getDoneExerciseCountByTrainingId(int trainingId) {

		// Select all query
		String SELECT_QUERY = "SELECT * FROM " + TABLE_EXERCISE + " WHERE "
				+ KEY_ISDONE + " = 1 AND " + KEY_TRAININGID + "= "
				+ trainingId;

		SQLiteDatabase db = dbHandler.getReadable();

		Cursor cursor = db.rawQuery(SELECT_QUERY, null);

		// Circuit members and history rows of that training are counted as well, since neither is
		// filtered out.
		int count = cursor.getCount();
		cursor.close();
		db.close();

		return count;
	}

	// Update exercise data
	public int updateExercise(Exercise exercise) {

		// Rewrites every mapped column of the row whose _id matches the Exercise, so a field left
		// unset on the Exercise overwrites the stored value.
		SQLiteDatabase db = dbHandler.getWritable();

		// Same column set as addExercise, without _id, which serves only to select the row.
		ContentValues values = new ContentValues();

		values.put(KEY_EXECUTION, exercise.getExecution());
		values.put(KEY_EXERCISEID, exercise.getExerciseID());
		values.put(KEY_FULLDESCRIPTION, exercise.getFullDescription());
		values.put(KEY_FULLINSTRUCTION, exercise.getFullInstruction());
		values.put(KEY_ICON, exercise.getIcon());
		values.put(KEY_ISCIRCUIT, exercise.getIsCircuit());
		values.put(KEY_CIRCUITID, exercise.getCircuitId());
		values.put(KEY_ISDONE, exercise.getIsDone());
		values.put(KEY_MUSCLE, exercise.getMuscle());
		values.put(KEY_NAME, exercise.getName());
		values.put(KEY_ORDER, exercise.getOrder());
		values.put(KEY_TRAININGID, exercise.getTrainingId());
		values.put(KEY_TRAINEEID, exercise.getTraineeId());
		values.put(KEY_TYPE, exercise.getType());
		values.put(KEY_IMAGE1, exercise.getImage1());
		values.put(KEY_IMAGE2, exercise.getImage2());
		values.put(KEY_VIDEO, exercise.getVideo());
		values.put(KEY_REST, exercise.getRest());
		values.put(KEY_SERIE, exercise.getSerie());
		values.put(KEY_REPEAT, exercise.getRepeat());
		values.put(KEY_LOAD, exercise.getLoad());
		values.put(KEY_ISHISTORY, exercise.getIsHistory());

		// Updating row
		int retorno = db.update(TABLE_EXERCISE, values, KEY_ID + "= ?",
				new String[] { String.valueOf(exercise.get_id()) });

		db.close();
		
		return retorno;
	}

	// Update exercise execution
	public int updateExerciseExecution(int _id, String execution) {

		// Changes only the execution text of one row and leaves all other columns as they are.
		SQLiteDatabase db = dbHandler.getWritable();

		ContentValues values = new ContentValues();

		// Writes to the "instruction" column through the KEY_EXECUTION constant.
		values.put(KEY_EXECUTION, execution);

		// Updating row
		int retorno = db.update(TABLE_EXERCISE, values, KEY_ID + "= ?",
				new String[] { String.valueOf(_id) });

		db.close();
		return retorno;
	}

	// Delete a specific exercise
	public void deleteExercise(Exercise exercise) {

		// Deletes by the Exercise's _id only; its other fields play no part, and a missing _id
		// simply deletes nothing.
		SQLiteDatabase db = dbHandler.getWritable();
		db.delete(TABLE_EXERCISE, KEY_ID + "= ?",
				new String[] { String.valueOf(exercise.get_id()) });
		db.close();
	}
	
	// Delete exercises by traineeId
	public void deleteExerciseByTraineeId(int traineeId) {

		// Removes every row of the trainee across all trainings, circuits and history states in
		// one statement.
		SQLiteDatabase db = dbHandler.getWritable();
		db.delete(TABLE_EXERCISE, KEY_TRAINEEID + "= ?",
				new String[] { String.valueOf(traineeId) });
		db.close();
	}

	// Delete specific exercise by _id
	public void deleteExerciseBy_id(int _id) {

		// Same delete as deleteExercise, keyed directly by the id instead of by an Exercise.
		SQLiteDatabase db = dbHandler.getWritable();
		db.delete(TABLE_EXERCISE, KEY_ID + "= ?",
				new String[] { String.valueOf(_id) });
		db.close();
	}

	// Delete all exercises with the given history flag
	public void deleteExerciseByHistory(boolean isHistory) {

		// The boolean becomes the bound value 1 or 0, so true clears the whole history set and
		// false clears the whole current set.
		SQLiteDatabase db = dbHandler.getWritable();
		db.delete(TABLE_EXERCISE, KEY_ISHISTORY + "= ?",
				new String[] { String.valueOf((isHistory ? 1 : 0)) });
		db.close();
	}

	// Delete all exercises
	public void deleteAllExercise() {

		// A null where clause deletes every row; the table itself stays in place.
		SQLiteDatabase db = dbHandler.getWritable();
		db.delete(TABLE_EXERCISE, null, null);
		db.close();
	}

	// Counts the number of exercises in a circuit
	public int getExerciseCountInCircuit(int circuitId, int trainingId) {

		// Stays 0 only if the query returns no rows, since it is overwritten by getCount.
		int count = 0;
		// Counts rows whose circuitId and trainingId both match; circuitId 12 and trainingId 7
		// give "circuitId= 12 AND trainingId= 7". The list readers pass an exercise's exerciseId
		// as the first argument here.
		String SELECT_QUERY = "SELECT * FROM " + TABLE_EXERCISE + " WHERE "
				+ KEY_CIRCUITID + "= " + circuitId + " AND " + KEY_TRAININGID
				+ "= " + trainingId;

		SQLiteDatabase db = dbHandler.getReadable();

		// Opens its own readable handle, so it can be called from inside another method's cursor
		// loop.
		Cursor cursor = db.rawQuery(SELECT_QUERY, null);

		// With four rows in circuit 12 of training 7, this returns 4.
		count = cursor.getCount();
		cursor.close();
		db.close();

		return count;
	}
	
	// Counts the number of exercises in a circuit and trainee
	public int getExerciseCountInCircuitAndTrainee(int circuitId, int trainingId,int traineeId) {

		int count = 0;
		// Same count as getExerciseCountInCircuit with the trainee added as a third filter, so
		// other trainees' rows in the same circuit are left out.
		String SELECT_QUERY = "SELECT * FROM " + TABLE_EXERCISE + " WHERE "
				+ KEY_CIRCUITID + "= " + circuitId + " AND " 
				+ KEY_TRAININGID + "= " + trainingId + " AND " 
				+ KEY_TRAINEEID
				+ "= " + traineeId;

		SQLiteDatabase db = dbHandler.getReadable();

		Cursor cursor = db.rawQuery(SELECT_QUERY, null);

		// For circuit 12, training 7 and trainee 3 with two matching rows this returns 2.
		count = cursor.getCount();
		cursor.close();
		db.close();

		return count;
	}
	
	// Get count exercises of a trainee in a specified training
	public int getCountExercisesOfTraineeInTraining(int trainingId,
			int traineeId) {
		
		int result = 0;
		
		// Select All Query
		String SELECT_QUERY = "SELECT * FROM " + TABLE_EXERCISE + " WHERE "
				+ KEY_TRAININGID + " = " + String.valueOf(trainingId) + " AND "
				+ KEY_TRAINEEID + " = " + String.valueOf(traineeId);

		SQLiteDatabase db = dbHandler.getReadable();

		Cursor cursor = db.rawQuery(SELECT_QUERY, null);

		// The count is the size of the full result set.
		result = cursor.getCount();
		
		cursor.close();
		db.close();

		return result;
	}

	// Delete all exercise from a training ID
	public void deleteAllExerciseByTrainingId(int trainingId) {

		SQLiteDatabase db = dbHandler.getWritable();
		
		// Removes every row of the training for all trainees, circuits and history states; delete
		// returns the number of rows removed, which is only logged.
		int retorno = db.delete(TABLE_EXERCISE, KEY_TRAININGID + "= ?",new String[] { String.valueOf(trainingId) });
		
		// The log line reports that count, for example 0 when the training had no exercises.
		UtilLog.LOGD("TableExercise", "Total exercícios deletados: "+retorno);
		
		db.close();
	}
}
