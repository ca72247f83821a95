package br.com.norrilia.playnotreino.database;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.norrilia.playnotreino.objects.Profile;

import java.util.ArrayList;
import java.util.List;

/**
 * Each public method opens a database, runs a single statement and closes it before returning.
 */
public class TableProfile {
	
	/**
	 * Other tables refer to this table and to KEY_USER_ID_FK through these public names.
	 */
	public static final String TABLE_PROFILE = "Profile";
	// Table Columns names
	private static final String KEY_ID = "_id";
	public static final String KEY_USER_ID_FK = "userId_fk";
	private static final String KEY_FIRSTNAME = "firstName";
	private static final String KEY_LASTNAME = "lastName";
	private static final String KEY_EMAIL = "email";
	private static final String KEY_BIRTHDAY = "birthday";
	private static final String KEY_HEIGHT = "height";
	private static final String KEY_WEIGHT = "weight";
	private static final String KEY_GENDER = "gender";
	private static final String KEY_PHOTO = "photo";
	
	/**
	 * email is UNIQUE NOT NULL, so inserting a second profile with an existing email, or with a
	 * null email, makes insert fail and return -1 instead of adding a row.
	 */
	public static final String CREATE_TABLE_PROFILE = "CREATE TABLE " + TABLE_PROFILE + "(" 
			+ KEY_ID				+ " INTEGER PRIMARY KEY AUTOINCREMENT, " 
			+ KEY_USER_ID_FK		+ " INTEGER, " 
			+ KEY_FIRSTNAME			+ " TEXT, " 
			+ KEY_LASTNAME			+ " TEXT, " 
			+ KEY_EMAIL				+ " TEXT UNIQUE NOT NULL, " 
			+ KEY_BIRTHDAY			+ " TEXT, " 
			+ KEY_HEIGHT			+ " TEXT, " 
			+ KEY_WEIGHT			+ " TEXT, "  
			+ KEY_GENDER			+ " TEXT, "  
			+ KEY_PHOTO				+ " TEXT "  
			+ ")";

	// Database handler
	private DatabaseHandler dbHandler;

	// Constructor
	public TableProfile(Activity activity) {
		this.dbHandler = new DatabaseHandler(activity);
	}
	
	/**
	 * Adiciona um profile de usuário
	 * @param profile O profile do usuario a ser salvo
	 * @return long - id da linha inserida
	 */
	public long addProfile(Profile profile){
		SQLiteDatabase db = this.dbHandler.getWritable();
		
		ContentValues values = new ContentValues();
		values.put(KEY_USER_ID_FK, profile.getUserId());
		values.put(KEY_FIRSTNAME, profile.getFirstName());
		values.put(KEY_LASTNAME, profile.getLastName());
		values.put(KEY_EMAIL, profile.getEmail());
		values.put(KEY_BIRTHDAY, profile.getBirthday());
		values.put(KEY_HEIGHT, profile.getHeight());
		values.put(KEY_WEIGHT, profile.getWeight());
		values.put(KEY_GENDER, profile.getGender());
		values.put(KEY_PHOTO, profile.getPhoto());
		
		long rowInserted = db.insert(TABLE_PROFILE, null, values);
		db.close();
		
		return rowInserted;
	}
	
	/**
	 * Obtem o profile do usuario
	 * @param id do usuário no banco de dados
	 * @return Profile 
	 */
	public Profile getProfile(String id){
		SQLiteDatabase dbRead = this.dbHandler.getReadable();
		// Rows are looked up by the user foreign key, not by _id; the argument is bound as a
		// parameter, so it is never spliced into the SQL text.
		Cursor cursor = dbRead.query(TABLE_PROFILE, null, KEY_USER_ID_FK + "= ?", new String[] { id }, null, null, null, null);
		  
		// If no profile matches, an empty Profile is returned.
		Profile profile = new Profile();
		if (cursor != null && cursor.moveToFirst()) {
			profile.set_id(cursor.getInt(cursor.getColumnIndex(KEY_ID)));
			profile.setUserId(cursor.getInt(cursor.getColumnIndex(KEY_USER_ID_FK)));
			profile.setFirstName(cursor.getString(cursor.getColumnIndex(KEY_FIRSTNAME)));
			profile.setLastName(cursor.getString(cursor.getColumnIndex(KEY_LASTNAME)));
			profile.setEmail(cursor.getString(cursor.getColumnIndex(KEY_EMAIL)));
			profile.setBirthday(cursor.getString(cursor.getColumnIndex(KEY_BIRTHDAY)));
			profile.setHeight(cursor.getString(cursor.getColumnIndex(KEY_HEIGHT)));
			profile.setWeight(cursor.getString(cursor.getColumnIndex(KEY_WEIGHT)));
			profile.setGender(cursor.getString(cursor.getColumnIndex(KEY_GENDER)));
			profile.setPhoto(cursor.getString(cursor.getColumnIndex(KEY_PHOTO)));
		}
		
		cursor.close();
		dbRead.close();
		return profile;
	}
	
	/**
	 * Retorna todos os profiles do banco de dados
	 * @return List<Profile>
	 */
	public List<Profile> getAllProfile(){
		List<Profile> profileList = new ArrayList<Profile>();
		// Select All Query
		String selectQuery = "SELECT * FROM " + TABLE_PROFILE;

		SQLiteDatabase readDb = this.dbHandler.getReadable();
		Cursor cursor = readDb.rawQuery(selectQuery, null);

        if (cursor.moveToFirst()) {
            do {
            	Profile profile = new Profile();
                profile.set_id(cursor.getInt(cursor.getColumnIndex(KEY_ID)));
                profile.setUserId(cursor.getInt(cursor.getColumnIndex(KEY_USER_ID_FK)));
                profile.setFirstName(cursor.getString(cursor.getColumnIndex(KEY_FIRSTNAME)));
                profile.setLastName(cursor.getString(cursor.getColumnIndex(KEY_LASTNAME)));
                profile.setEmail(cursor.getString(cursor.getColumnIndex(KEY_EMAIL)));
                profile.setBirthday(cursor.getString(cursor.getColumnIndex(KEY_BIRTHDAY)));
                profile.setHeight(cursor.getString(cursor.getColumnIndex(KEY_HEIGHT)));
                profile.setWeight(cursor.getString(cursor.getColumnIndex(KEY_WEIGHT)));
                profile.setGender(cursor.getString(cursor.getColumnIndex(KEY_GENDER)));
                profile.setPhoto(cursor.getString(cursor.getColumnIndex(KEY_PHOTO)));
                profileList.add(profile);
            } while (cursor.moveToNext());
        }
      
        cursor.close();
        readDb.close();
        return profileList;
	}
	
	/**
	 * Obtem a qntidade de profiles salvos no banco de dados
	 * @return int - A quantidade de profiles salvos
	 */
	public int getProfileCount(){
		String countQuery = "SELECT * FROM " + TABLE_PROFILE;
		SQLiteDatabase dbRead = this.dbHandler.getReadable();
		Cursor cursor = dbRead.rawQuery(countQuery, null);
		// Counting loads every row through SELECT * just to read getCount.
		int count = cursor.getCount();
		
		cursor.close();
		dbRead.close();
		
		return count;
	}
	
	/**
	 * Obtem a qntidade de profiles salvos no banco de dados cuja coluna informada tem o valor informado
	 * @return int - A quantidade de profiles encontrados
	 */
	public int getProfileCountWhere(String column, String value){
		// The column name is given by the caller; the value is bound as a parameter.
		String countQuery = "SELECT * FROM " + TABLE_PROFILE + " WHERE "+ column + " = ?";
		SQLiteDatabase dbRead = this.dbHandler.getReadable();
		Cursor cursor = dbRead.rawQuery(countQuery, new String[] { value });
		int count = cursor.getCount();
		
		cursor.close();
		dbRead.close();
		
		return count;
	}
	
	/**
	 * Atualiza os dados do profile no banco
	 * @param profile Objeto que contem os dados do profile
	 * @return int - numero de linhas alteradas
	 */
	public int updateProfile(Profile profile){
		SQLiteDatabase db = this.dbHandler.getWritable();
		
		ContentValues values = new ContentValues();
		values.put(KEY_USER_ID_FK, profile.getUserId());
		values.put(KEY_FIRSTNAME, profile.getFirstName());
		values.put(KEY_LASTNAME, profile.getLastName());
		values.put(KEY_EMAIL, profile.getEmail());
		values.put(KEY_BIRTHDAY, profile.getBirthday());
		values.put(KEY_HEIGHT, profile.getHeight());
		values.put(KEY_WEIGHT, profile.getWeight());
		values.put(KEY_GENDER, profile.getGender());
		values.put(KEY_PHOTO, profile.getPhoto());
		
		// The update matches on userId_fk, so every profile row sharing that user id gets the same
		// values, and the returned count can be greater than one.
		int rowsChanged = db.update(TABLE_PROFILE, values, KEY_USER_ID_FK + "= ?", new String[] { String.valueOf(profile.getUserId() )});
		db.close();
		
		return rowsChanged;
	}
	
	/**
	 * Remove um profile do banco de dados
	 * @param profile
	 */
	public void deleteProfile(Profile profile){
		SQLiteDatabase db = this.dbHandler.getWritable();
		// Deletion is keyed by the row _id, unlike the update, which is keyed by the user id; the
		// profile must carry the _id read back from the table.
		db.delete(TABLE_PROFILE, KEY_ID+ "= ?",
	            new String[] { String.valueOf(profile.get_id()) });
		db.close();
	}
	
	/**
	 * Remove todos os profiles do banco de dados
	 */
	public void deleteAllProfile(){
		SQLiteDatabase db = this.dbHandler.getWritable();
		db.delete(TABLE_PROFILE,null,null);
		db.close();
	}
}
