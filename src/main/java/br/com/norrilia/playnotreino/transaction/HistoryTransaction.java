/*
 * Pulls the user's workout history from the server, authenticated by the user's API key, and
 * merges it into the local history table. This trainee's rows with isSync 1 are deleted and
 * replaced by the server copy. Rows with any other isSync value stay untouched. Every inserted row
 * is marked synced and tagged with the user's server id.
 */
package br.com.norrilia.playnotreino.transaction;

import android.app.Activity;
import android.util.Log;

import br.com.norrilia.playnotreino.database.TableHistory;
import br.com.norrilia.playnotreino.objects.History;
import br.com.norrilia.playnotreino.objects.User;
import br.com.norrilia.playnotreino.utils.UtilLog;

import java.io.IOException;
import java.util.ArrayList;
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

public class HistoryTransaction {

	private static final String TAG = HistoryTransaction.class.getSimpleName();

	private Activity eActivity;
	/**
	 * Supplies both the API key sent to the server and the server id used to find and tag local
	 * rows.
	 */
	private User user;
	private HttpClient client;

	public HistoryTransaction(Activity a, User u) {
		this.eActivity = a;
		this.user = u;
	}

	/**
	 * Replaces this user's synced history with the server's "history" list; rows not sent yet
	 * (isSync 0) are kept. Returns "OK", the server error code, or "empty" when no array or no
	 * response comes back.
	 */
	public String getHistory() throws IOException, JSONException {

		client = new DefaultHttpClient();
		HttpConnectionParams.setConnectionTimeout(client.getParams(), 10000);
		HttpPost post = new HttpPost("https://fitness-api.example/api/history");

		List<NameValuePair> urlParameters = new ArrayList<NameValuePair>(1);
		// Only the API key is sent; the reply is assumed to belong to that user and is stored
		// under user.getServerid().
		urlParameters.add(new BasicNameValuePair("apikey", user.getApiKey()));
		post.setEntity(new UrlEncodedFormEntity(urlParameters));
		HttpResponse response = client.execute(post);

		if (response == null) {
			return "empty";
		}
		JSONObject jobReturn = new JSONObject(EntityUtils.toString(response.getEntity()));
		if (1 == jobReturn.optInt("response_error")) {
			String errorCode = jobReturn.optString("response_error_code");
			Log.i(TAG, "errorCode: " + errorCode);
			return errorCode;
		}
		JSONArray historyArray = jobReturn.optJSONArray("history");
		if (historyArray == null) {
			return "empty";
		}

		TableHistory table_history = new TableHistory(eActivity);
		// Runs only after the array check, so an error reply deletes nothing; rows are removed one
		// at a time from the list matched on the trainee id.
		for (History old : table_history.getAllHistoryBytraineeId(user.getServerid())) {
			if (old.getIsSync() == 1) {
				table_history.deleteHistory(old);
			}
		}
		// Example: with 3 synced rows and 1 unsynced row stored locally and a reply of 5 entries,
		// this trainee ends up with 1 + 5 = 6 rows.
		for (int i = 0; i < historyArray.length(); i++) {
			JSONObject obj = historyArray.getJSONObject(i);
			History history = new History();
			history.setHistoryId(obj.optInt("response_history_id"));
			history.setEndDate(obj.optString("response_history_enddate"));
			history.setTrainingID(obj.optInt("response_history_training_id"));
			history.setTrainingName(obj.optString("response_history_training_name"));
			history.setUserDescription(obj.optString("response_history_description"));
			history.setIsClass(obj.optInt("response_history_isclass"));
			// The trainee id comes from the local user, not from the reply, so the delete loop
			// above matches these rows on the next refresh.
			history.setTraineeId(user.getServerid());
			// Set to 1 so that the next getHistory call treats these rows as replaceable.
			history.setIsSync(1);
			table_history.addHistory(history);
		}
		UtilLog.LOGD(TAG, "Historico: " + historyArray.length());
		return "OK";
	}
}
