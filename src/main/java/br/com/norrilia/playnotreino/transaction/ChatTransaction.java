package br.com.norrilia.playnotreino.transaction;

import android.app.Activity;
import android.util.Log;

import br.com.norrilia.playnotreino.database.TableMessage;
import br.com.norrilia.playnotreino.objects.Message;
import br.com.norrilia.playnotreino.objects.User;
import br.com.norrilia.playnotreino.utils.SharedUtils;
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

public class ChatTransaction {

	private static final String TAG = ChatTransaction.class.getSimpleName();

	private Activity eActivity;
	private User user;
	private HttpClient client;

	public ChatTransaction(Activity a, User u) {
		this.eActivity = a;
		this.user = u;
	}

	/**
	 * Replaces the stored conversation with the user's one on the server (both directions) and
	 * saves "ChatHas", which turns the message polling on. Returns "OK", the server error code,
	 * or "empty" when no array or no response comes back.
	 */
	public String getChat() throws IOException, JSONException {

		client = new DefaultHttpClient();
		HttpConnectionParams.setConnectionTimeout(client.getParams(), 10000);
		HttpPost post = new HttpPost("https://fitness-api.example/api/chat");

		List<NameValuePair> urlParameters = new ArrayList<NameValuePair>(1);
		// The api key is the only parameter; the server picks the conversation from it.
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
		// Returning before the delete keeps the stored messages when the reply has no array.
		JSONArray messageArray = jobReturn.optJSONArray("messages");
		if (messageArray == null) {
			return "empty";
		}

		TableMessage table_message = new TableMessage(eActivity);
		// The server's copy replaces the local one: messages sent from here were stored without their server id.
		table_message.deleteAllMessages();
		for (int i = 0; i < messageArray.length(); i++) {
			Message message = new Message();
			// An entry that is not an object throws here, after the table was cleared and earlier
			// entries were stored.
			JSONObject obj = messageArray.getJSONObject(i);
			message.setMessageServerid(obj.optInt("response_message_id"));
			message.setSender_id(obj.optInt("response_message_sender_id"));
			message.setRecipient_id(obj.optInt("response_message_recipient_id"));
			message.setCreated(obj.optString("response_message_created"));
			message.setText(obj.optString("response_message_text"));
			message.setRead(obj.optInt("response_message_read"));
			// Marked confirmed because they arrive as part of the full server conversation.
			message.setConfirmed(1);
			long id = table_message.addMessage(message, true);
			// Messages this user sent earlier are shown with the "sent" icon.
			if (id > 0 && message.getSender_id() == user.getServerid()) {
				table_message.updadeMessageStatus((int) id, 11);
			}
		}
		// Saved only after every message is stored; optInt stores 0 when the flag is absent.
		new SharedUtils(eActivity).saveIntToShared("ChatHas", jobReturn.optInt("response_chat_has"));
		UtilLog.LOGD(TAG, "Mensagens: " + messageArray.length());
		return "OK";
	}
}
