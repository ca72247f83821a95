/*
 * Stores demo exercise rows in one SQLite table and reads them back as Exercise objects. Each
 * public method gets its own handle from the DatabaseHandler built in the constructor, runs one
 * insert, query or delete, and closes the handle before returning, so no call order is needed
 * beyond constructing the object. Writes take a DemoExercise, while reads build Exercise objects
 * by copying each column through a setter, with the serie_id column becoming the training id. When
 * a list read meets a row flagged as a circuit, it calls getExerciseCountInCircuit to fill in how
 * many rows belong to that circuit.
 */
package br.com.norrilia.playnotreino.database;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import br.com.norrilia.playnotreino.objects.DemoExercise;
import br.com.norrilia.playnotreino.objects.Exercise;
import br.com.norrilia.playnotreino.utils.UtilLog;

import java.util.ArrayList;
import java.util.List;

public class TableDemoExercise
{
    // nome da tabela
    public static final String TABLE_DEMOEXERCISE  = "DemoExercise";

    // colunas
    private static final String     KEY_ID = "_id";
    /**
     * Column names are shared by the CREATE statement, the ContentValues keys in add and the
     * getColumnIndex lookups, so renaming one here changes all three together.
     */
    private static final String     KEY_SERIE_ID = "serie_id";
    private static final String     KEY_EXERCISE_ID = "exercise_id";
    private static final String     KEY_EXECUTION = "exercise_execution";
    private static final String     KEY_CIRCUIT_ID = "exercise_circuit_id";
    private static final String     KEY_ORDER = "exercise_order";
    private static final String     KEY_NAME = "exercise_name";
    private static final String     KEY_TYPE = "exercise_type";
    private static final String     KEY_VIDEO = "exercise_video";
    private static final String     KEY_INSTRUCTION = "exercise_instruction";
    private static final String     KEY_DESCRIPTION = "exercise_description";
    private static final String     KEY_MUSCLE = "exercise_muscle";
    private static final String     KEY_ICON = "exercise_icon";
    private static final String     KEY_RELEXERCISE_ID = "exercise_rel_exerciseid";
    private static final String     KEY_ISCIRCUIT = "exercise_iscrircuit";
    private static final String     KEY_IMAGE1 = "exercise_image1";
    private static final String     KEY_IMAGE2 = "exercise_image2";

    /**
     * Built once per instance from the Activity given to the constructor; every method below gets
     * its database from it and closes it again.
     */
    private DatabaseHandler dbHandler;

    /**
     * _id is AUTOINCREMENT, so ids of deleted rows are not handed out again; the id, order and
     * flag columns are INTEGER to match the getInt reads below.
     */
    public static final String CREATE_TABLE_DEMOEXERCISE = "CREATE TABLE " + TABLE_DEMOEXERCISE
            + "("
            + KEY_ID  + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + KEY_SERIE_ID + " INTEGER, "
            + KEY_EXERCISE_ID + " INTEGER, "
            + KEY_EXECUTION + " TEXT, "
            + KEY_CIRCUIT_ID + " INTEGER, "
            + KEY_ORDER + " INTEGER, "
            + KEY_NAME + " TEXT, "
            + KEY_TYPE + " TEXT, "
            + KEY_VIDEO + " TEXT, "
            + KEY_INSTRUCTION + " TEXT, "
            + KEY_DESCRIPTION + " TEXT, "
            + KEY_MUSCLE + " TEXT, "
            + KEY_ICON + " TEXT, "
            + KEY_RELEXERCISE_ID + " INTEGER, "
            + KEY_ISCIRCUIT + " INTEGER, "
            + KEY_IMAGE1 + " TEXT, "
            + KEY_IMAGE2 + " TEXT "
            + ")";

    public TableDemoExercise(Activity activity)
    {
        dbHandler = new DatabaseHandler(activity);
    }

    // adicionar exercicio a db
    public long add(DemoExercise exercise) {
        // Copies each DemoExercise field into ContentValues keyed by column name; _id is left out
        // so SQLite assigns it.
        SQLiteDatabase db = dbHandler.getWritable();
        ContentValues values = new ContentValues();
        values.put(KEY_SERIE_ID, exercise.getSerie_id());
        values.put(KEY_EXERCISE_ID, exercise.getExercise_id());
        values.put(KEY_CIRCUIT_ID, exercise.getCircuit_id());
        values.put(KEY_EXECUTION, exercise.getExecution());
        values.put(KEY_ORDER, exercise.getOrder());
        values.put(KEY_NAME, exercise.getName());
        values.put(KEY_TYPE, exercise.getType());
        values.put(KEY_VIDEO, exercise.getVideo());
        values.put(KEY_INSTRUCTION, exercise.getInstruction());
        values.put(KEY_DESCRIPTION, exercise.getDescription());
        values.put(KEY_MUSCLE, exercise.getMuscle());
        values.put(KEY_ICON, exercise.getIcon());
        values.put(KEY_RELEXERCISE_ID, exercise.getRelexercise_id());
        values.put(KEY_ISCIRCUIT, exercise.getIscircuit());
        values.put(KEY_IMAGE1, exercise.getImage1());
        values.put(KEY_IMAGE2, exercise.getImage2());

        // insert returns the new row id, or -1 when SQLite rejects the row, and that value goes
        // straight back to the caller.
        long rowId = db.insert(TABLE_DEMOEXERCISE, null, values);
        db.close();
        return rowId;
    }

    public List<Exercise> dumpAllExerciseIntable() {
        List<Exercise> arrayList = new ArrayList<>();
        SQLiteDatabase db = dbHandler.getReadable();
        String selectQuery = "SELECT * FROM "+ TABLE_DEMOEXERCISE ;
        Cursor cursor = db.rawQuery(selectQuery, null);

        // Writes every row of the table to the debug log under the tag DUMP, as formatted by
        // dumpCursorToString.
        UtilLog.LOGD("DUMP",DatabaseUtils.dumpCursorToString(cursor));

        // clean
        cursor.close();
        db.close();
        return arrayList;
    }

    // busca por todos os exercicios de um training
    public List<Exercise> getAllExerciseByTraining(int trainingid) {
        List<Exercise> arrayList = new ArrayList<>();
        // Selects only the rows of this serie whose circuit_id is 0, sorted by exercise_order,
        // with the int concatenated into the SQL text; trainingid 3 gives "... WHERE serie_id = 3
        // AND exercise_circuit_id = 0 ORDER BY exercise_order ASC".
        String selectQuery = "SELECT * FROM "+ TABLE_DEMOEXERCISE + " WHERE "
                +  KEY_SERIE_ID +" = " + String.valueOf(trainingid)+ " AND " + KEY_CIRCUIT_ID + " = " + "0" + " ORDER BY "+ KEY_ORDER+" ASC";
        SQLiteDatabase db = dbHandler.getReadable();
        Cursor cursor = db.rawQuery(selectQuery, null);
        // moveToFirst returns false on an empty result, so the do-while body runs only when at
        // least one row matched; otherwise the empty list is returned.
        if (cursor.moveToFirst()) {
            do {
                Exercise exercise = new Exercise();
                // getColumnIndex gives -1 for a name not in the result, and reading index -1
                // throws, so each key must match a column created by CREATE_TABLE_DEMOEXERCISE.
                exercise.set_id(cursor.getInt(cursor.getColumnIndex(KEY_ID)));
                exercise.setExerciseID(cursor.getInt(cursor.getColumnIndex(KEY_EXERCISE_ID)));
                exercise.setFullDescription(cursor.getString(cursor.getColumnIndex(KEY_DESCRIPTION)));
                exercise.setFullInstruction(cursor.getString(cursor.getColumnIndex(KEY_INSTRUCTION)));
                exercise.setIcon(cursor.getString(cursor.getColumnIndex(KEY_ICON)));
                exercise.setIsCircuit(cursor.getInt(cursor.getColumnIndex(KEY_ISCIRCUIT)));
                exercise.setCircuitId(cursor.getInt(cursor.getColumnIndex(KEY_CIRCUIT_ID)));
                exercise.setExecution(cursor.getString(cursor.getColumnIndex(KEY_EXECUTION)));
                exercise.setMuscle(cursor.getString(cursor.getColumnIndex(KEY_MUSCLE)));
                exercise.setName(cursor.getString(cursor.getColumnIndex(KEY_NAME)));
                exercise.setOrder(cursor.getInt(cursor.getColumnIndex(KEY_ORDER)));
                // The serie_id column is stored as the exercise's training id.
                exercise.setTrainingId(cursor.getInt(cursor.getColumnIndex(KEY_SERIE_ID)));
                exercise.setType(cursor.getString(cursor.getColumnIndex(KEY_TYPE)));
                exercise.setImage1(cursor.getString(cursor.getColumnIndex(KEY_IMAGE1)));
                exercise.setImage2(cursor.getString(cursor.getColumnIndex(KEY_IMAGE2)));
                exercise.setVideo(cursor.getString(cursor.getColumnIndex(KEY_VIDEO)));
                // A circuit row gets the number of rows in the same serie whose circuit_id equals
                // this row's exercise_id. For example, exercise_id 12 in serie 3, with four rows
                // carrying circuit_id 12, gets totalInCircuit 4; every other row gets 0.
                if(exercise.getIsCircuit() == 1)
                {
                    // Runs one extra count query per circuit row while the outer cursor is still
                    // open.
                    exercise.setTotalInCircuit(this.getExerciseCountInCircuit(exercise.getExerciseID(),exercise.getTrainingId()));
                }
                else
                {
                    exercise.setTotalInCircuit(0);
                }
                arrayList.add(exercise);
            } while (cursor.moveToNext());
        }
        // Values have already been copied into the Exercise objects, so closing the cursor and the
        // database here leaves the returned list usable.
        cursor.close();
        db.close();
        return arrayList;
    }

    // buscar exercicio por id
    public Exercise getExercise(int id) {
        SQLiteDatabase db = dbHandler.getReadable();
        // Looks up by _id with a bound argument; since _id is the primary key, at most one row can
        // match.
        Cursor cursor = db.query(TABLE_DEMOEXERCISE, null,KEY_ID + "= ?",new String[]{String.valueOf(id)},null,null,null,null);

        Exercise exercise = new Exercise();
        // When no row has that id, the Exercise is returned just as constructed, with no setter
        // called, never null.
        if (cursor != null && cursor.moveToFirst()) {
            exercise.set_id(cursor.getInt(cursor.getColumnIndex(KEY_ID)));
            exercise.setExerciseID(cursor.getInt(cursor.getColumnIndex(KEY_EXERCISE_ID)));
            exercise.setFullDescription(cursor.getString(cursor.getColumnIndex(KEY_DESCRIPTION)));
            exercise.setFullInstruction(cursor.getString(cursor.getColumnIndex(KEY_INSTRUCTION)));
            exercise.setIcon(cursor.getString(cursor.getColumnIndex(KEY_ICON)));
            exercise.setIsCircuit(cursor.getInt(cursor.getColumnIndex(KEY_ISCIRCUIT)));
            exercise.setCircuitId(cursor.getInt(cursor.getColumnIndex(KEY_CIRCUIT_ID)));
            exercise.setExecution(cursor.getString(cursor.getColumnIndex(KEY_EXECUTION)));
            exercise.setMuscle(cursor.getString(cursor.getColumnIndex(KEY_MUSCLE)));
            exercise.setName(cursor.getString(cursor.getColumnIndex(KEY_NAME)));
            exercise.setOrder(cursor.getInt(cursor.getColumnIndex(KEY_ORDER)));
            exercise.setTrainingId(cursor.getInt(cursor.getColumnIndex(KEY_SERIE_ID)));
            exercise.setType(cursor.getString(cursor.getColumnIndex(KEY_TYPE)));
            exercise.setImage1(cursor.getString(cursor.getColumnIndex(KEY_IMAGE1)));
            exercise.setImage2(cursor.getString(cursor.getColumnIndex(KEY_IMAGE2)));
            exercise.setVideo(cursor.getString(cursor.getColumnIndex(KEY_VIDEO)));
        }
        cursor.close();
        db.close();
        return exercise;
    }

    // busca por todos os exercicios de um training de um circuito
    public List<Exercise> getAllExerciseInCircuitByTraining(int trainingid,int circuit_id) {
        List<Exercise> arrayList = new ArrayList<>();
        String selectQuery = "SELECT * FROM "+ TABLE_DEMOEXERCISE + " WHERE "
                +  KEY_SERIE_ID +" = " + String.valueOf(trainingid)+ " AND " + KEY_CIRCUIT_ID + " = " + String.valueOf(circuit_id) + " ORDER BY "+ KEY_ORDER+" ASC";
        SQLiteDatabase db = dbHandler.getReadable();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // The matched rows are also written to the debug log; moveToFirst below then puts the
        // cursor on the first row, whatever position the dump left it in.
        UtilLog.LOGD("DUMP",DatabaseUtils.dumpCursorToString(cursor));

        if (cursor.moveToFirst()) {
            do {
                Exercise exercise = new Exercise();
                exercise.set_id(cursor.getInt(cursor.getColumnIndex(KEY_ID)));
                exercise.setExerciseID(cursor.getInt(cursor.getColumnIndex(KEY_EXERCISE_ID)));
                exercise.setFullDescription(cursor.getString(cursor.getColumnIndex(KEY_DESCRIPTION)));
                exercise.setFullInstruction(cursor.getString(cursor.getColumnIndex(KEY_INSTRUCTION)));
                exercise.setIcon(cursor.getString(cursor.getColumnIndex(KEY_ICON)));
                exercise.setIsCircuit(cursor.getInt(cursor.getColumnIndex(KEY_ISCIRCUIT)));
                exercise.setCircuitId(cursor.getInt(cursor.getColumnIndex(KEY_CIRCUIT_ID)));
                exercise.setExecution(cursor.getString(cursor.getColumnIndex(KEY_EXECUTION)));
                exercise.setMuscle(cursor.getString(cursor.getColumnIndex(KEY_MUSCLE)));
                exercise.setName(cursor.getString(cursor.getColumnIndex(KEY_NAME)));
                exercise.setOrder(cursor.getInt(cursor.getColumnIndex(KEY_ORDER)));
                exercise.setTrainingId(cursor.getInt(cursor.getColumnIndex(KEY_SERIE_ID)));
                exercise.setType(cursor.getString(cursor.getColumnIndex(KEY_TYPE)));
                exercise.setImage1(cursor.getString(cursor.getColumnIndex(KEY_IMAGE1)));
                exercise.setImage2(cursor.getString(cursor.getColumnIndex(KEY_IMAGE2)));
                exercise.setVideo(cursor.getString(cursor.getColumnIndex(KEY_VIDEO)));
                // Circuit rows found here get their count the same way as in
                // getAllExerciseByTraining.
                if(exercise.getIsCircuit() == 1)
                {
                    exercise.setTotalInCircuit(this.getExerciseCountInCircuit(exercise.getExerciseID(),exercise.getTrainingId()));
                }
                else
                {
                    exercise.setTotalInCircuit(0);
                }
                arrayList.add(exercise);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return arrayList;
    }



    // deletar exercicio
    public void delete(DemoExercise exercise) {
        SQLiteDatabase db = dbHandler.getWritable();
        // Only the _id of the given object is used; if no row has that id, nothing is deleted and
        // no error is raised.
        db.delete(TABLE_DEMOEXERCISE, KEY_ID + "= ?", new String[]{String.valueOf(exercise.get_id())});
        db.close();
    }

    // deletar todos os exercicios
    public void deleteAll() {
        SQLiteDatabase db = dbHandler.getWritable();
        // A null where clause makes SQLite delete every row; with AUTOINCREMENT, new ids still
        // continue above the old ones.
        db.delete(TABLE_DEMOEXERCISE,null,null);
        db.close();
    }

    //retorna a quantidade de exercicios em um circuito
    public int getExerciseCountInCircuit(int circuit_id,int serie_id)
    {
        // Counts by fetching every matching row and taking getCount, so the result is 0 when none
        // match. The list reads above pass an exercise id as circuit_id.
        String countQuery = "SELECT * FROM "+ TABLE_DEMOEXERCISE +" WHERE "+KEY_CIRCUIT_ID+ "= " + circuit_id  + " AND "+ KEY_SERIE_ID +"= " + serie_id;
        SQLiteDatabase db = dbHandler.getReadable();
        Cursor cursor = db.rawQuery(countQuery, null);
        int count = cursor.getCount();
        cursor.close();
        db.close();
        return count;
    }


}
