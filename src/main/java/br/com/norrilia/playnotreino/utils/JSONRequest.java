/*
 * Fetches a URL with an HTTP GET and parses the response body as JSON, returning either a
 * JSONObject or a JSONArray. Each public method runs the same three stages in order: open the
 * response stream, read it line by line into one string, then parse that string. Each stage
 * catches and logs its own failure, so a failed request or read leaves the string empty and the
 * parse then fails, giving null instead of an exception. No state is shared between calls, and
 * every call builds its own client.
 */
package br.com.norrilia.playnotreino.utils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONRequest {

	private static final String TAG = JSONRequest.class.getSimpleName();

	/**
	 * Returns null if the request, the read or the parse fails, so callers must check the result
	 * before using it.
	 */
	public static JSONObject getJSON(String url) {
		BufferedReader reader = null;
		InputStream is = null;
		String result = "";
		JSONObject jObj = null;

		// http get
		try {
			HttpParams httpParameters = new BasicHttpParams();

			// Both timeouts are in milliseconds, so a connection attempt or a stalled read gives
			// up after 60 seconds.
			HttpConnectionParams.setConnectionTimeout(httpParameters, 60000);
			HttpConnectionParams.setSoTimeout(httpParameters, 60000);

			DefaultHttpClient httpClient = new DefaultHttpClient(httpParameters);
			HttpGet httpGet = new HttpGet(url);
			// The status line is not inspected, so whatever body the server sends is read and
			// handed to the parser.
			HttpResponse response = httpClient.execute(httpGet);
			HttpEntity entity = response.getEntity();

			is = entity.getContent();
		} catch (Exception e) {
			UtilLog.LOGE(TAG, "Erro de conn Http " + e.toString());
		}
		// convert response to string
		try {
	        // If the request failed, is is still null and building the reader throws; the catch
	        // below logs it and result stays empty.
	        reader = new BufferedReader(new InputStreamReader(is, "UTF-8"), 8);
		    StringBuilder sb = new StringBuilder();
		    String line = null;
		    while ((line = reader.readLine()) != null) {
		        // readLine drops line terminators, so a "\n" is added back; JSON treats it as
		        // whitespace, and the parse is unaffected.
		        sb.append(line + "\n");
		    }
		    is.close();
		    result = sb.toString();

		} catch (Exception e) {
			UtilLog.LOGE(TAG, "Erro de convers\ufffdo " + e.toString());
		}

	    // try parse the string to a JSON object
	    try {
	    	// An empty result (from any earlier failure) makes this throw, leaving jObj null.
	    	jObj = new JSONObject(result);
	    } catch (JSONException e) {
	    	UtilLog.LOGE(TAG, "Erro de Parseamento " + e.toString());
	    }

		return jObj;
	}

	/**
	 * Same pipeline as getJSON, but the body's top level must be an array; a body holding an
	 * object fails to parse and gives null.
	 */
	public static JSONArray getJSONArray(String url) {
		BufferedReader reader = null;
		InputStream is = null;
		String result = "";
		JSONArray jArray = null;

		// http get
		try {
			HttpParams httpParameters = new BasicHttpParams();

			HttpConnectionParams.setConnectionTimeout(httpParameters, 60000);
			HttpConnectionParams.setSoTimeout(httpParameters, 60000);

			DefaultHttpClient httpClient = new DefaultHttpClient(httpParameters);
			HttpGet httpGet = new HttpGet(url);
			HttpResponse response = httpClient.execute(httpGet);
			HttpEntity entity = response.getEntity();

			is = entity.getContent();
		} catch (Exception e) {
			UtilLog.LOGE(TAG, "Erro de conn Http " + e.toString());
		}
		// convert response to string
		try {
	        reader = new BufferedReader(new InputStreamReader(is, "UTF-8"), 8);
		    StringBuilder sb = new StringBuilder();
		    String line = null;
		    while ((line = reader.readLine()) != null) {
		        sb.append(line + "\n");
		    }
		    is.close();
		    result = sb.toString();

		} catch (Exception e) {
			UtilLog.LOGE(TAG, "Erro de conversao " + e.toString());
		}

	    // try parse the string to a JSON array
		try {
			// An empty result from an earlier failure throws here too, so jArray stays null.
			jArray = new JSONArray(result);
		} catch (JSONException e) {
			UtilLog.LOGE(TAG, "Erro de Parseamento " + e.toString());
		}

		return jArray;
	}

	/**
	 * Works the same way as getJSON and returns null on any failure in the request, the read or
	 * the parse.
	 */
	public static JSONObject getJSONObject(String url) {
		BufferedReader reader = null;
		InputStream is = null;
		String result = "";
		JSONObject jObj = null;

		// http get
		try {
			HttpParams httpParameters = new BasicHttpParams();

			HttpConnectionParams.setConnectionTimeout(httpParameters, 60000);
			HttpConnectionParams.setSoTimeout(httpParameters, 60000);

			DefaultHttpClient httpClient = new DefaultHttpClient(httpParameters);
			HttpGet httpGet = new HttpGet(url);
			HttpResponse response = httpClient.execute(httpGet);
			HttpEntity entity = response.getEntity();

			is = entity.getContent();
		} catch (Exception e) {
			UtilLog.LOGE(TAG, "Erro de conn Http " + e.toString());
		}
		// convert response to string
		try {
	        reader = new BufferedReader(new InputStreamReader(is, "UTF-8"), 8);
		    StringBuilder sb = new StringBuilder();
		    String line = null;
		    while ((line = reader.readLine()) != null) {
		        sb.append(line + "\n");
		    }
		    is.close();
		    result = sb.toString();

		} catch (Exception e) {
			UtilLog.LOGE(TAG, "Erro de conversao " + e.toString());
		}

	    // try parse the string to a JSON object
		try {
			jObj = new JSONObject(result);
		} catch (JSONException e) {
			UtilLog.LOGE(TAG, "Erro de Parseamento " + e.toString());
		}

		return jObj;
	}

}
