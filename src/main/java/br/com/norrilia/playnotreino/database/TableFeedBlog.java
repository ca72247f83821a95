/*
 * Reads the rows of the FeedBlog table, which holds blog feed entries, into Blog objects and
 * counts them. Both methods open a database through the DatabaseHandler and close it, together
 * with the cursor, before returning.
 */
package br.com.norrilia.playnotreino.database;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.norrilia.playnotreino.objects.Blog;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * Tabela para armazenar os registros de feeds do Blog
 * 
 */
public class TableFeedBlog {
	public static final String TABLE_FEEDBLOG = "FeedBlog";
	
	private static final String KEY_ID = "_id";
	private static final String KEY_DATA = "blog_data";
	private static final String KEY_TITULO = "blog_titulo";
	private static final String KEY_DESCRICAO = "blog_descricao";
	private static final String KEY_CONTEUDO = "blog_conteudo";
	private static final String KEY_LINK = "blog_link";
	
	/**
	 * Every content column is TEXT, so blog_data is stored and returned as a plain string and
	 * nothing here parses it as a date.
	 */
	public static final String CREATE_TABLE_FEEDBLOG = 
			"CREATE TABLE " + TABLE_FEEDBLOG + "( " +
					KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
					KEY_DATA + " TEXT, " +
					KEY_TITULO + " TEXT, " +
					KEY_DESCRICAO + " TEXT, " +
					KEY_CONTEUDO + " TEXT, " +
					KEY_LINK + " TEXT " +
					")";						
	
	private DatabaseHandler dbHandler;
	
	public TableFeedBlog(Activity activity) {
		dbHandler = new DatabaseHandler(activity);
	}
	
	// retorna todos os registros de feeds na tabela
	public List<Blog> getAllfeeds(){
		// Each row becomes one Blog with all six columns copied, and an empty table yields an
		// empty list rather than null.
		List<Blog> lista = new ArrayList<>();
		
		String query = "SELECT * FROM " + TABLE_FEEDBLOG;
		
		SQLiteDatabase db = dbHandler.getReadable();
		
		Cursor c = db.rawQuery(query, null);
		
		// moveToFirst returns false on an empty result, which skips the do-while so it never reads
		// from a cursor with no rows.
		if (c.moveToFirst()) {
			do {
				Blog blog = new Blog();
				
				blog.setId(c.getInt(c.getColumnIndex(KEY_ID)));
				blog.setData(c.getString(c.getColumnIndex(KEY_DATA)));
				blog.setTitulo(c.getString(c.getColumnIndex(KEY_TITULO)));
				blog.setDescricao(c.getString(c.getColumnIndex(KEY_DESCRICAO)));
				blog.setConteudo(c.getString(c.getColumnIndex(KEY_CONTEUDO)));
				blog.setLink(c.getString(c.getColumnIndex(KEY_LINK)));
				
				lista.add(blog);
			} while (c.moveToNext());
		}
		
		c.close();
		db.close();
		
		return lista;
	}
	
	// retorna o numero de registros na tabela
	public int getFeedsCount() {
		SQLiteDatabase db = dbHandler.getReadable();
		String query = "SELECT * FROM " + TABLE_FEEDBLOG;
		Cursor cursor = db.rawQuery(query, null);
		int count = cursor.getCount();	
		
		cursor.close();
		db.close();
		return count;
	}
	
}
