package br.com.norrilia.playnotreino.database;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import br.com.norrilia.playnotreino.objects.Resposta;
import br.com.norrilia.playnotreino.utils.UtilLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Classe para manter os dados referentes as respostas do questionario respondido
 * 
 */
public class TableResposta {

	public static final String TABLE_RESPOSTA = "Resposta";
	// Table Columns names
	private static final String KEY_ID = "_id";
	private static final String KEY_ASSESSORIA_ID = "assessoriaId";
	private static final String KEY_QUESTIONARY_ID = "questionaryId";
	private static final String KEY_QUESTION_ID = "questionId";
	private static final String KEY_VALUE = "value";

	/**
	 * A response is identified by assessoriaId plus questionId; questionaryId is only stored and
	 * used for filtering lists and counts.
	 */
	public static final String CREATE_TABLE_RESPOSTA = "CREATE TABLE "
			+ TABLE_RESPOSTA + "(" 
			+ KEY_ID 				+ " INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ KEY_ASSESSORIA_ID 	+ " INTEGER, " 
			+ KEY_QUESTIONARY_ID 	+ " INTEGER, " 
			+ KEY_QUESTION_ID 		+ " TEXT, " 
			+ KEY_VALUE 			+ " TEXT "
			+ ")";

	// Database handler
	private DatabaseHandler dbHandler;
	
	// Objeto Activity
	private Activity mActivity;

	// Constructor
	public TableResposta(Activity activity) {
		this.mActivity = activity;
		this.dbHandler = new DatabaseHandler(activity);
	}
	
	/**
	 * Adiciona uma resposta do questionario
	 * @param assessoriaId ID da assessoria
	 * @param questionaryId ID do questionario
	 * @param questId ID da pergunta
	 * @param respValue Resposta concedida
	 */
	public long insert(int assessoriaId, int questionaryId, String questId, String respValue){
		SQLiteDatabase db = this.dbHandler.getWritable();
		
		ContentValues values = new ContentValues();
		values.put(KEY_ASSESSORIA_ID, assessoriaId);
		values.put(KEY_QUESTIONARY_ID, questionaryId);
		values.put(KEY_QUESTION_ID, questId);
		values.put(KEY_VALUE, respValue);
		long rowInserted = db.insert(TABLE_RESPOSTA, null, values);
		db.close();
		
		return rowInserted;
	}
	
	/**
	 * Retorna as Respostas referentes a assessoria e ao questionario informados
	 * @param assessoriaId ID da assessoria
	 * @param questionaryId ID do questionario
	 * @return List<Resposta> 
	 */
	public List<Resposta> getRespostas(int  assessoriaId, String questionaryId){
		List<Resposta> listRespostas = new ArrayList<Resposta>();
		
		SQLiteDatabase db = this.dbHandler.getReadable();
		
		// questionaryId is compared as a bound string against an INTEGER column; SQLite's type
		// affinity lets "7" match 7.
		Cursor cursor = db.query(TABLE_RESPOSTA,null, KEY_ASSESSORIA_ID+ "= ? AND "+ KEY_QUESTIONARY_ID+ "= ?", new String[] { String.valueOf(assessoriaId), questionaryId }, null, null, null, null);
        if (cursor != null && cursor.moveToFirst()){
              do {
            	  // Cria um objeto Resposta
            	  Resposta resp = new Resposta();
            	  resp.setQuestionId(cursor.getString(cursor.getColumnIndex(KEY_QUESTION_ID)));
            	  resp.setValue(cursor.getString(cursor.getColumnIndex(KEY_VALUE)));        
            	  listRespostas.add(resp);
              } while (cursor.moveToNext());
        }
		
		cursor.close();
		db.close();
		return listRespostas;
	}
	
	/**
	 * DUMP de todas as respostas salvas no banco de dados
	 */
	public void dumpAll(){
		// The cursor and database opened here are left open after the dump is logged.
		String selectQuery = "SELECT * FROM " + TABLE_RESPOSTA;
		
		SQLiteDatabase db = dbHandler.getReadable();
		Cursor cursor = db.rawQuery(selectQuery, null);
		UtilLog.LOGD("DUMP", DatabaseUtils.dumpCursorToString(cursor));
	}
	
	/**
	 * Retorna a resposta para a questaoId e a assessoria referente
	 * @param assessoriaId ID da assessoria
	 * @param questId Questao que referencia a resposta da pesquisa
	 * @return String - O valor registrado para a questa no banco de dados
	 */
	public String get(int assessoriaId, String questId){
		// An empty string is returned both when no answer exists and when nothing matched, so ""
		// cannot be told apart from a stored empty answer.
		String result = "";
		SQLiteDatabase db = this.dbHandler.getReadable();
		
		Cursor cursor = db.query(TABLE_RESPOSTA,null, KEY_ASSESSORIA_ID+ "= ? AND "+ KEY_QUESTION_ID+ "= ?", new String[] { String.valueOf( assessoriaId), questId }, null, null, null, null);
		 // Only the first match is used if duplicates exist; when nothing matches, the cursor is
		 // not closed here.
		 if (cursor != null && cursor.moveToFirst()){
			 cursor.moveToFirst();
			 result = cursor.getString(cursor.getColumnIndex(KEY_VALUE));	
			 cursor.close();
		 }
		
		db.close();
		return result;
	}
	
	/**
	 * Salva uma nova resposta para a QuestaoId, ou atualiza a existente
	 * @param assessoriaId ID da assessoria
	 * @param questionaryId ID do questionario
	 * @param questId Questao que referencia a resposta da pesquisa
	 * @param resposta Resposta para a Questao
	 * @return long Numero da linha inserida ou quantidade de linhas alteradas
	 */
	public long insertOrUpdate(int assessoriaId, String questionaryId, String questId, String resposta){
		long resultOperation = 0;
		boolean exist = false;
		// The handle comes from getReadable yet is also used to write.
		SQLiteDatabase dbWrite = this.dbHandler.getReadable();
		
		// Existence is checked by assessoriaId and questionId only, not questionaryId, so the same
		// question id under another questionary updates that row instead of adding a new one.
		Cursor cursor = dbWrite.query(TABLE_RESPOSTA,null, KEY_ASSESSORIA_ID+ "= ? AND "+  KEY_QUESTION_ID+ "= ?", new String[] { String.valueOf(assessoriaId), questId }, null, null, null, null);
		 if (cursor != null)
			 exist = (cursor.getCount() > 0);
		 
		 // The check and the write are separate statements with no transaction, so two concurrent
		 // calls for a new question can both insert.
		 if(exist){ // atualiza o valor na database
			 ContentValues values = new ContentValues();
			 values.put(KEY_VALUE, resposta);
			 resultOperation = dbWrite.update(TABLE_RESPOSTA, values, KEY_ASSESSORIA_ID+ "= ? AND "+ KEY_QUESTION_ID+ "= ?",
			            new String[] { String.valueOf(assessoriaId), questId });
			 
		 } else { // insere na database
			 
			 ContentValues values = new ContentValues();
			 values.put(KEY_ASSESSORIA_ID, assessoriaId);
			 values.put(KEY_QUESTIONARY_ID, questionaryId);
			 values.put(KEY_QUESTION_ID, questId);
			 values.put(KEY_VALUE, resposta);
			 // This branch returns the new row id, while the update branch returns a row count, so
			 // the result means different things depending on the branch taken.
			 resultOperation = dbWrite.insert(TABLE_RESPOSTA, null, values);
		 }
		 
		cursor.close();
		dbWrite.close();
		
		 return resultOperation;
	}
	
	/**
	 * Atualiza a resposta da Questao pelo questionId / pergunta do questionario
	 * @param assessoriaId  ID da assessoria
	 * @param questId Questao do questionario ID
	 * @param resposta Resposta concedida
	 */
	public int update(int assessoriaId, String questId, String resposta){
		SQLiteDatabase db = this.dbHandler.getWritable();
		
		ContentValues values = new ContentValues();
		
		values.put(KEY_VALUE, resposta);
				 	
		int rowsChanged = db.update(TABLE_RESPOSTA, values, 
				KEY_ASSESSORIA_ID+ "= ? AND "+ KEY_QUESTION_ID+ "= ?", new String[] { String.valueOf( assessoriaId), questId });
		db.close();
		
		return rowsChanged;		
	}
	
	/**
	 * Remove uma resposta do questionário da database pela sua assessoria e questaoID
	 * @param assessoriaId Assessoria ID do banco de dados
	 * @param questId ID da pergunta
	 */
	public void delete(int assessoriaId, String questId){
		SQLiteDatabase db = this.dbHandler.getWritable();
		db.delete(TABLE_RESPOSTA, KEY_ASSESSORIA_ID+ "= ? AND "+ KEY_QUESTION_ID+ "= ?",
	            new String[] { String.valueOf(assessoriaId), questId });
		db.close();
	}
	
	/**
	 * Obtem a qntidade de itens respondidos no questionario
	 * @param assessoriaId assessoria ID do banco de dados
	 * @param questionaryId ID do questionario
	 * @return int - A quantidade de respostas salvas para o questionario
	 */
	public int countAnswered(int assessoriaId, String questionaryId){
		int count = 0;
		
		SQLiteDatabase db = this.dbHandler.getReadable();
		Cursor cursor = db.query(TABLE_RESPOSTA,null, KEY_ASSESSORIA_ID+ "= ? AND "+  KEY_QUESTIONARY_ID+ "= ?", new String[] { String.valueOf(assessoriaId), questionaryId }, null, null, null, null);
		 if (cursor != null)
			 count = cursor.getCount();
		
		cursor.close();
		db.close();

		return count;
	}
	

	/**
	 * Remove todos as respostas de questionarios do banco de dados
	 */
	public void deleteAll(){
		SQLiteDatabase db = this.dbHandler.getWritable();
		db.delete(TABLE_RESPOSTA,null,null);
		db.close();
	}

	}
