/*
 * Uploads one finished workout record to the server. Once the server accepts it, the server's id
 * is stored on the record and the record is flagged as synced in the local history table.
 * sendHistory builds six form fields from the user's api key and the History, posts them with a
 * 10-second connect timeout, and reads a JSON reply. Network and parsing exceptions propagate to
 * the caller.
 */
package br.com.norrilia.playnotreino.transaction;

import android.app.Activity;
import android.util.Log;

import br.com.norrilia.playnotreino.database.TableHistory;
import br.com.norrilia.playnotreino.objects.History;
import br.com.norrilia.playnotreino.objects.User;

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
import org.json.JSONException;
import org.json.JSONObject;

public class SyncTransaction {

	private static final String TAG = SyncTransaction.class.getSimpleName();

	private Activity eActivity;
	private User user;
	private History history;
	/**
	 * Created anew on every sendHistory call and used only inside it.
	 */
	private HttpClient client;

	public SyncTransaction(User u, History h, Activity a) {
		this.user = u;
		this.history = h;
		this.eActivity = a;
	}

	/**
	 * Sends one finished workout with the user's key and marks its row as synced with the
	 * server's id. Returns "OK", the server error code, or "empty" when no response comes back.
	 */
	public String sendHistory() throws IOException, JSONException {

		client = new DefaultHttpClient();
		HttpConnectionParams.setConnectionTimeout(client.getParams(), 10000);
		HttpPost post = new HttpPost("https://fitness-api.example/api/sync/history");

		// Six fields are sent. training_id and isclass go as the decimal text of their numeric
		// values.
		List<NameValuePair> urlParameters = new ArrayList<NameValuePair>(6);
		urlParameters.add(new BasicNameValuePair("apikey", user.getApiKey()));
		urlParameters.add(new BasicNameValuePair("training_id", String.valueOf(history.getTrainingID())));
		urlParameters.add(new BasicNameValuePair("training_name", history.getTrainingName()));
		urlParameters.add(new BasicNameValuePair("enddate", history.getEndDate()));
		urlParameters.add(new BasicNameValuePair("description", history.getUserDescription()));
		urlParameters.add(new BasicNameValuePair("isclass", String.valueOf(history.getIsClass())));
		post.setEntity(new UrlEncodedFormEntity(urlParameters));
		HttpResponse response = client.execute(post);

		if (response == null) {
			return "empty";
		}
		JSONObject jobReturn = new JSONObject(EntityUtils.toString(response.getEntity()));
		// optInt returns 0 when response_error is absent, so such a reply counts as success.
		if (1 == jobReturn.optInt("response_error")) {
			String errorCode = jobReturn.optString("response_error_code");
			Log.i(TAG, "errorCode: " + errorCode);
			return errorCode;
		}
		// A reply without response_history_id still succeeds and stores 0 as the history id.
		history.setHistoryId(jobReturn.optInt("response_history_id"));
		history.setIsSync(1);
		// The History passed to the constructor is changed in place before it is saved, so the
		// caller's instance also carries the new id and the sync flag.
		new TableHistory(eActivity).updateHistory(history);
		return "OK";
	}
}
