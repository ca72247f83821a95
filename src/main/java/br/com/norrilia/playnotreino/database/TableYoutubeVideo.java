/*
 * Stores YoutubeVideo records in the SQLite table "YoutubeVideo" as text columns plus an
 * auto-assigned _id. Only whole-table operations are offered: insert one video, read all, count,
 * and clear all. There is no lookup, update or delete of a single row. Each method gets its own
 * connection from the DatabaseHandler and closes it before returning.
 */
package br.com.norrilia.playnotreino.database;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.norrilia.playnotreino.objects.YoutubeVideo;

import java.util.ArrayList;
import java.util.List;

public class TableYoutubeVideo {

	// Table name
	public static final String TABLE_YOUTUBEVIDEO = "YoutubeVideo";

	// Table columns
	private static final String KEY_ID = "_id";
	private static final String KEY_TITULO = "titulo";
	private static final String KEY_THUMBNAIL = "thumbnail";
	private static final String KEY_NOMECANAL = "nomecanal";
	private static final String KEY_VIZUALIZACAO = "vizualizacao";
	private static final String KEY_DATA = "data";
	private static final String KEY_DURACAO = "duracao";
	private static final String KEY_VIDEOID = "videoID";

	// Database creation sql statement
	public static final String CREATE_TABLE_YOUTUBEVIDEO = "CREATE TABLE " + TABLE_YOUTUBEVIDEO + "(" + KEY_ID
			+ " INTEGER PRIMARY KEY AUTOINCREMENT, " + KEY_TITULO + " TEXT, " + KEY_THUMBNAIL + " TEXT, "
			+ KEY_NOMECANAL + " TEXT, " + KEY_VIZUALIZACAO + " TEXT, " + KEY_DATA + " TEXT, " + KEY_DURACAO
			+ " TEXT, " + KEY_VIDEOID + " TEXT )";

	private DatabaseHandler dbHandler;

	public TableYoutubeVideo(Activity context) {
		dbHandler = new DatabaseHandler(context);
	}
	
	/**
	 * Writes the seven text fields and returns the new _id, or -1 if the insert fails. Any id
	 * already set on video is not stored, so the returned value is the one that identifies the
	 * row.
	 */
	public long addYoutubeVideo(YoutubeVideo video){
		
		SQLiteDatabase database = dbHandler.getWritable();
		
		ContentValues values = new ContentValues();
		values.put(KEY_TITULO, video.getTitulo());
		values.put(KEY_THUMBNAIL, video.getThumbnail());
		values.put(KEY_NOMECANAL, video.getNomecanal());
		values.put(KEY_VIZUALIZACAO, video.getVizualizacao());
		values.put(KEY_DATA, video.getData());
		values.put(KEY_DURACAO, video.getDuracao());
		values.put(KEY_VIDEOID, video.getVideoID());
		
		//Inserting Row
		long rowID = database.insert(TABLE_YOUTUBEVIDEO, null, values);
		
		database.close(); // Closing database connection
		return rowID;
	}

	/**
	 * Builds a new YoutubeVideo per row and sets its id from _id, so objects read here carry the
	 * ids the database assigned. An empty table yields an empty list.
	 */
	public List<YoutubeVideo> getAllYoutubeVideo() {
		List<YoutubeVideo> listYoutubeVideo = new ArrayList<YoutubeVideo>();
		
		SQLiteDatabase database = dbHandler.getReadable();

		String query = "SELECT * FROM " + TABLE_YOUTUBEVIDEO;
		Cursor cursor = database.rawQuery(query, null);     
		
		if (cursor.moveToFirst()) {
			do{
				YoutubeVideo video = new YoutubeVideo();
				video.setId(cursor.getInt(cursor.getColumnIndex(KEY_ID)));
				video.setTitulo(cursor.getString(cursor.getColumnIndex(KEY_TITULO)));
				video.setThumbnail(cursor.getString(cursor.getColumnIndex(KEY_THUMBNAIL)));
				video.setNomecanal(cursor.getString(cursor.getColumnIndex(KEY_NOMECANAL)));
				video.setVizualizacao(cursor.getString(cursor.getColumnIndex(KEY_VIZUALIZACAO)));
				video.setData(cursor.getString(cursor.getColumnIndex(KEY_DATA)));
				video.setDuracao(cursor.getString(cursor.getColumnIndex(KEY_DURACAO)));
				video.setVideoID(cursor.getString(cursor.getColumnIndex(KEY_VIDEOID)));
				
				listYoutubeVideo.add(video);
			}while(cursor.moveToNext());
		} 
		
		cursor.close();
		database.close();
		return listYoutubeVideo;
	}
	
	/**
	 * Row count of the whole table, taken from the cursor of a SELECT * query.
	 */
	public int getYoutubeVideoCount() {
		
		SQLiteDatabase database = dbHandler.getReadable();
		
		String countQuery = "SELECT * FROM " + TABLE_YOUTUBEVIDEO;
		Cursor cursor = database.rawQuery(countQuery, null);
		int count = cursor.getCount();
		
		cursor.close();
		database.close();
		
		return count;
	}

	/**
	 * Deletes every row in one statement. Because of AUTOINCREMENT, if ids 1 to 3 were issued
	 * before the clear, the next addYoutubeVideo returns 4, not 1.
	 */
	public void deleteAllYoutubeVideo(){
		
		SQLiteDatabase database = dbHandler.getWritable();

		database.delete(TABLE_YOUTUBEVIDEO, null, null);    
		
		database.close();		
    }

}
