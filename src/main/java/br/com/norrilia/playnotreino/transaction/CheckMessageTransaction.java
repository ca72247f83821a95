/*
 * Polls the chat server for unread messages with the user's API key. checkMessage reads the unread
 * count. getMessages stores each unread message locally and returns their server ids.
 * confirMessages takes those ids, sends them back, and marks the messages confirmed locally. All
 * three go through post, which builds a new client per call and returns null for no response or an
 * error reply. Callers therefore see a failed call as 0, an empty list or no local change. Network
 * and parse exceptions pass through to the caller.
 */
package br.com.norrilia.playnotreino.transaction;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import br.com.norrilia.playnotreino.database.TableMessage;
import br.com.norrilia.playnotreino.objects.Message;
import br.com.norrilia.playnotreino.objects.User;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CheckMessageTransaction {

	private static final String TAG = CheckMessageTransaction.class.getSimpleName();

	private Activity eActivity;
	private User user;

	public CheckMessageTransaction(Activity a, User u) {
		this.eActivity = a;
		this.user = u;
	}

	/**
	 * Number of messages the server still holds unread for this user; 0 on an error response.
	 */
	public int checkMessage() throws IOException, JSONException {
		JSONObject jobReturn = post("chat/check", null);
		// Null from post becomes 0, so an error reply and "nothing unread" look the same to the
		// caller.
		return (jobReturn == null) ? 0 : jobReturn.optInt("response_total_unread");
	}

	/**
	 * Stores the unread messages (read 0, not confirmed yet) and returns their server ids.
	 */
	public List<Integer> getMessages() throws IOException, JSONException {
		List<Integer> ids = new ArrayList<Integer>();
		JSONObject jobReturn = post("chat/unread", null);
		// A reply with no "messages" array is treated like an error: nothing is stored and the
		// list comes back empty.
		JSONArray messageArray = (jobReturn == null) ? null : jobReturn.optJSONArray("messages");
		if (messageArray == null) {
			return ids;
		}
		TableMessage table_message = new TableMessage(eActivity);
		for (int i = 0; i < messageArray.length(); i++) {
			JSONObject obj = messageArray.getJSONObject(i);
			Message message = new Message();
			message.setMessageServerid(obj.optInt("response_message_id"));
			message.setSender_id(obj.optInt("response_message_sender_id"));
			message.setRecipient_id(obj.optInt("response_message_recipient_id"));
			message.setCreated(obj.optString("response_message_created"));
			message.setText(obj.optString("response_message_text"));
			// Stored as unread and unconfirmed; confirMessages sets confirmed once the server
			// acknowledges.
			message.setRead(0);
			message.setConfirmed(0);
			table_message.addMessage(message, true);
			// Collected for each stored message, in reply order, to be passed to confirMessages.
			ids.add(message.getMessageServerid());
		}
		return ids;
	}

	/**
	 * Tells the server these messages were delivered, then marks them confirmed locally.
	 */
	public void confirMessages(List<Integer> ids) throws IOException, JSONException {
		// The ids travel as one comma-joined field, so [12, 15] is sent as "12,15". Local rows
		// change only when post returns a reply.
		if (post("chat/confirm", TextUtils.join(",", ids)) != null) {
			TableMessage table_message = new TableMessage(eActivity);
			for (Integer id : ids) {
				table_message.setMessageGetConfirmed(id, 1);
			}
		}
	}

	// Returns the reply, or null for no response or an error response.
	private JSONObject post(String path, String messages) throws IOException, JSONException {
		DefaultHttpClient client = new DefaultHttpClient();
		HttpConnectionParams.setConnectionTimeout(client.getParams(), 10000);
		HttpPost post = new HttpPost("https://fitness-api.example/api/" + path);
		// Capacity 2 covers the API key plus the optional "messages" field.
		List<NameValuePair> urlParameters = new ArrayList<NameValuePair>(2);
		urlParameters.add(new BasicNameValuePair("apikey", user.getApiKey()));
		// Only confirMessages passes ids; the other two calls send the API key alone.
		if (messages != null) {
			urlParameters.add(new BasicNameValuePair("messages", messages));
		}
		post.setEntity(new UrlEncodedFormEntity(urlParameters));
		HttpResponse response = client.execute(post);
		if (response == null) {
			return null;
		}
		JSONObject jobReturn = new JSONObject(EntityUtils.toString(response.getEntity()));
		// Only an explicit 1 marks failure, since optInt returns 0 when the key is absent. A body
		// that is not a JSON object throws JSONException instead.
		if (1 == jobReturn.optInt("response_error")) {
			Log.i(TAG, "errorCode: " + jobReturn.optString("response_error_code"));
			return null;
		}
		return jobReturn;
	}
}
