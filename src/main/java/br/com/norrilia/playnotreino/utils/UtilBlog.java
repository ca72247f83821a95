/*
 * Replaces the stored blog feed with a new list of RSS items through the blog content provider,
 * and converts each item's publication date to a day/month/year string. updateTable first builds
 * one ContentValues row per item. Then it deletes the existing rows and bulk inserts the new ones,
 * and an empty list leaves the table as it was.
 */
package br.com.norrilia.playnotreino.utils;

import android.content.ContentValues;
import android.content.Context;
import android.util.Log;

import br.com.norrilia.playnotreino.database.ProviderBlog;
import br.com.norrilia.playnotreino.rss.RSSItem;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class UtilBlog {

	/* Constants */
	private static final String TAG = UtilBlog.class.getSimpleName();

	/* Metodos Estaticos */
	// Atualiza a tabela de acordo com a colecao de itens
	public static void updateTable(Context ctx, List<RSSItem> itens) {

		List<ContentValues> valuesFeeds = new ArrayList<ContentValues>();
		ContentValues contentValues;

		valuesFeeds.clear();

		for(int i=0; i<itens.size(); i++) {

			contentValues = new ContentValues();

			// formatePubDate returns "" for a date it cannot parse, so such a row is stored with
			// an empty date.
			contentValues.put("blog_data", formatePubDate(itens.get(i).getDate()));
			contentValues.put("blog_titulo", itens.get(i).getTitle());
			contentValues.put("blog_descricao", itens.get(i).getDescription());
			contentValues.put("blog_conteudo", itens.get(i).getContent());
			// A null link throws here, before anything is deleted, so the old feed survives.
			contentValues.put("blog_link", itens.get(i).getLink().toString());

			valuesFeeds.add(contentValues);

		}

		// Deleting only when there are new rows keeps the previous feed when the item list is
		// empty.
		if (!valuesFeeds.isEmpty()) {
			int deleted = ctx.getContentResolver().delete(
					ProviderBlog.CONTENT_URI, "1", null);
			Log.i(TAG, "removeu: " + deleted + " feeds");

			ContentValues[] valuesFeedssArray = valuesFeeds
					.toArray(new ContentValues[valuesFeeds.size()]);
			int inserted = ctx.getContentResolver().bulkInsert(
					ProviderBlog.CONTENT_URI, valuesFeedssArray);
			Log.i(TAG, "inseriu: " + inserted + " feeds");
		} else {
			Log.i(TAG, "Sem feeds");
		}
	}

	/**
	 * Parsing uses the English locale so weekday and month abbreviations match on any device. The
	 * output is dd/MM/yyyy in the device's default time zone, so the day can differ from the one
	 * written in the source zone. Returns "" on a ParseException.
	 */
	public static String formatePubDate(String pubDate) {

		SimpleDateFormat formatterOrigem = new SimpleDateFormat(
				"EEE, dd MMM yyyy HH:mm:ss Z", Locale.ENGLISH);
		SimpleDateFormat formatterSimples = new SimpleDateFormat("dd/MM/yyyy",
				Locale.getDefault());
		String parsedDate = "";
		try {
			java.util.Date date = formatterOrigem.parse(pubDate);
			parsedDate = formatterSimples.format(date);
		} catch (ParseException e) {
			Log.e(TAG, "ParseException - " + e);
		}

		return parsedDate;
	}
}
