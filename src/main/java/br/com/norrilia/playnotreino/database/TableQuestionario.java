package br.com.norrilia.playnotreino.database;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.norrilia.playnotreino.objects.Questionario;

/**
 * Classe para manter os dados referentes ao questionario enviado pelo App
 * 
 */
public class TableQuestionario {

	public static final String TABLE_QUESTIONARIO = "Questionario";
	// Table Columns names
	private static final String KEY_ID = "_id";
	private static final String KEY_ASSESSORIA_ID = "assessoriaId";
	private static final String KEY_Q1 = "q1";
	private static final String KEY_Q2 = "q2";
	private static final String KEY_Q3 = "q3";
	private static final String KEY_Q4 = "q4";

	/**
	 * One row per assessoria is expected; the four answer columns hold integers and start at zero.
	 */
	public static final String CREATE_TABLE_QUESTIONARIO = "CREATE TABLE "
			+ TABLE_QUESTIONARIO + "(" 
			+ KEY_ID 				+ " INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ KEY_ASSESSORIA_ID 	+ " INTEGER, " 
			+ KEY_Q1 				+ " INTEGER, " 
			+ KEY_Q2 				+ " INTEGER, "
			+ KEY_Q3 				+ " INTEGER, " 
			+ KEY_Q4 				+ " INTEGER "
			+ ")";

	// Database handler
	private DatabaseHandler dbHandler;
	
	// Objeto Activity
	private Activity mActivity;

	// Constructor
	public TableQuestionario(Activity activity) {
		this.mActivity = activity;
		this.dbHandler = new DatabaseHandler(activity);
	}
	
	/**
	 * Adiciona um questionario com as respostas zeradas
	 * @param assessoriaId ID da assessoria
	 */
	public long addQuestionario(int assessoriaId){
		SQLiteDatabase db = this.dbHandler.getWritable();
		
		// Stays 0 only until the insert runs; a failed insert returns -1.
		long rowInserted = 0;
		
		ContentValues values = new ContentValues();
		values.put(KEY_ASSESSORIA_ID, assessoriaId);
		values.put(KEY_Q1, 0);
		values.put(KEY_Q2, 0);
		values.put(KEY_Q3, 0);
		values.put(KEY_Q4, 0);
		
		rowInserted = db.insert(TABLE_QUESTIONARIO, null, values);
		db.close();
		
		return rowInserted;
	}
	
	/**
	 * Retorna o Questionario referente a assessoria informada
	 * @param assessoriaId ID da assessoria
	 * @return Questionario 
	 */
	public Questionario getQuestionario(int assessoriaId){
		SQLiteDatabase db = this.dbHandler.getReadable();
		
		Cursor cursor = db.query(TABLE_QUESTIONARIO,null, KEY_ASSESSORIA_ID + "= ?", new String[] { String.valueOf(assessoriaId) }, null, null, null, null);
		// Cria um objeto Questionario
		Questionario questionario = new Questionario();
        // With no matching row, the returned object keeps its default field values rather than
        // being null, so callers cannot tell a missing row from one whose values are defaults.
        if (cursor != null && cursor.moveToFirst()){
        	questionario.set_id(cursor.getInt(cursor.getColumnIndex(KEY_ID)));
        	questionario.setAssessoriaId(cursor.getInt(cursor.getColumnIndex(KEY_ASSESSORIA_ID)));
        	questionario.setQ1(cursor.getInt(cursor.getColumnIndex(KEY_Q1)));
        	questionario.setQ2(cursor.getInt(cursor.getColumnIndex(KEY_Q2)));
        	questionario.setQ3(cursor.getInt(cursor.getColumnIndex(KEY_Q3)));
        	questionario.setQ4(cursor.getInt(cursor.getColumnIndex(KEY_Q4)));
        }
        
        cursor.close();
		db.close();
		
		return questionario;
	}
	
	/**
	 * Atualiza a resposta da Questao pelo questionId / pergunta do questionario
	 * @param assessoriaId  ID da assessoria
	 * @param surveyId Questao do questionario ID
	 * @param valor Resposta concedida
	 */
	public int updateQuestionario(int assessoriaId, String surveyId, int valor){
		SQLiteDatabase db = this.dbHandler.getWritable();
		
		ContentValues values = new ContentValues();
		
		values.put(KEY_ASSESSORIA_ID, assessoriaId);
		
		// Only "Q1" to "Q4", matched case-sensitively, set an answer column; any other id updates
		// just assessoriaId, which leaves the row unchanged. A null surveyId throws in the switch.
		switch (surveyId) {

		case "Q1":
			values.put(KEY_Q1, valor);
			break;

		case "Q2":
			values.put(KEY_Q2, valor);
			break;

		case "Q3":
			values.put(KEY_Q3, valor);
			break;

		case "Q4":
			values.put(KEY_Q4, valor);
			break;
		}
			
		// Returns 0 when no row exists for the assessoria; the row must be created first with
		// addQuestionario.
		int rowsChanged = db.update(TABLE_QUESTIONARIO, values, KEY_ASSESSORIA_ID+ "= ?", new String[] { String.valueOf(assessoriaId) });
		db.close();
		
		return rowsChanged;		
	}
	
	/**
	 * Verifica se ja existe um questionário respondido para determinada assessoria
	 * @param assessoriaId O assessoriaId a ser pesquisado
	 * @return boolean
	 */
	public boolean existQuestionario(int assessoriaId){
		// The id is an int, so concatenating it into the query only ever adds digits and a
		// possible minus sign.
		String countQuery = "SELECT * FROM " + TABLE_QUESTIONARIO + " WHERE " + KEY_ASSESSORIA_ID + " = " + assessoriaId;
		
		SQLiteDatabase db = this.dbHandler.getReadable();
		Cursor cursor = db.rawQuery(countQuery, null);
		int count = cursor.getCount();
		
		cursor.close();
		db.close();

		// True when at least one row exists, whether or not any answer is still zero.
		return (count > 0)?true:false;
	}
	
	/**
	 * Remove um questionario do banco de dados
	 * @param assessoriaId Assessoria da resposta a ser removida
	 */
	public void deleteQuestionario(int assessoriaId){
		SQLiteDatabase db = this.dbHandler.getWritable();
		db.delete(TABLE_QUESTIONARIO, KEY_ASSESSORIA_ID+ "= ?",
	            new String[] { String.valueOf(assessoriaId) });
		db.close();
		
	}
	
	/**
	 * Remove todos os questionários do banco de dados
	 */
	public void deleteAllQuestionario(){
		SQLiteDatabase db = this.dbHandler.getWritable();
		db.delete(TABLE_QUESTIONARIO,null,null);
		db.close();
	}

}
