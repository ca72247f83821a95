/*
 * Runs the same change check without an account. The POST carries only the app id and four stored
 * dates, with no API key and no profile date. Dates come from the single TableUpdate row or a new
 * Update(true). The "updates" array is filtered against CODES, so code 80 is dropped even if the
 * server lists it. The call blocks, and IOException and JSONException pass to the caller.
 */
package br.com.norrilia.playnotreino.transaction;

import android.app.Activity;
import android.util.Log;

import br.com.norrilia.playnotreino.database.TableUpdate;
import br.com.norrilia.playnotreino.objects.Update;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Verifica se existe dados nao sincronizados/atualizados no server - TELA LOGOFF -
 */
public class CheckUpdateTransactionLogoff {

	private static final String TAG = CheckUpdateTransactionLogoff.class.getSimpleName();

	// Codes DoUpdateTask handles without a login: 40 blog, 50 featured, 60 trainer info, 100 class schedule.
	private static final List<Integer> CODES = Arrays.asList(40, 50, 60, 100);

	private Activity eActivity;
	private HttpClient client;

	public CheckUpdateTransactionLogoff(Activity a) {
		this.eActivity = a;
	}

	/**
	 * Sends the stored date of each area and returns the codes of the areas changed on the server
	 * since then. An error reply gives an empty list, never null.
	 */
	public List<Integer> checkUpdates() throws IOException, JSONException {

		List<Integer> updates = new ArrayList<Integer>();
		TableUpdate table_update = new TableUpdate(eActivity);
		Update update = (table_update.getUpdateCount() > 0) ? table_update.getAllUpdate().get(0) : new Update(true);

		client = new DefaultHttpClient();
		HttpConnectionParams.setConnectionTimeout(client.getParams(), 10000);
		HttpPost post = new HttpPost("https://fitness-api.example/api/checkupdate");

		// Capacity 5 matches the app id plus the four dates.
		List<NameValuePair> urlParameters = new ArrayList<NameValuePair>(5);
		urlParameters.add(new BasicNameValuePair("app", "YOUR_APP_ID"));
		urlParameters.add(new BasicNameValuePair("blog", update.getBlog()));
		urlParameters.add(new BasicNameValuePair("featured", update.getFeatured()));
		urlParameters.add(new BasicNameValuePair("trainerinfo", update.getTrainerInfo()));
		urlParameters.add(new BasicNameValuePair("classschedule", update.getClassschedule()));
		post.setEntity(new UrlEncodedFormEntity(urlParameters));
		HttpResponse response = client.execute(post);

		// With no response the method returns the empty list without parsing.
		if (response != null) {
			JSONObject jobReturn = new JSONObject(EntityUtils.toString(response.getEntity()));
			JSONArray codes = jobReturn.optJSONArray("updates");
			// A missing "updates" array is handled like an error reply.
			if (1 == jobReturn.optInt("response_error") || codes == null) {
				Log.i(TAG, "errorCode: " + jobReturn.optString("response_error_code"));
				return updates;
			}
			for (int i = 0; i < codes.length(); i++) {
				// Example: a reply of [40, 80, 100] returns [40, 100], since 80 is not in CODES
				// here. Non-numeric entries read as 0 and are dropped.
				if (CODES.contains(codes.optInt(i))) {
					updates.add(codes.optInt(i));
				}
			}
		}
		return updates;
	}
}
