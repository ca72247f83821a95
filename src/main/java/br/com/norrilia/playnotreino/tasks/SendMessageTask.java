/*
 * Sends one chat message from a background thread while keeping its local row in step with the
 * result. doInBackground writes the row first, then posts the text with the user's API key and
 * recipient id, and finally sets the row's status from the outcome; onPostExecute passes the same
 * code to the callback on the UI thread.
 */
package br.com.norrilia.playnotreino.tasks;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import br.com.norrilia.playnotreino.database.TableMessage;
import br.com.norrilia.playnotreino.objects.Message;
import br.com.norrilia.playnotreino.objects.User;
import br.com.norrilia.playnotreino.utils.AndroidUtils;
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
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stores the message as sending (22), posts it, and marks it sent (11, server date) or failed
 * (33). The callback runs on every outcome with the result code.
 */
public class SendMessageTask extends AsyncTask<Void, Void, String> {

    private static final String TAG = SendMessageTask.class.getSimpleName();

    private Activity activity;
    private User user;
    private Message message;
    private SendMessageCallback call;

    public SendMessageTask(Activity activity, User user, Message message, SendMessageCallback call) {
        this.activity = activity;
        this.user = user;
        this.message = message;
        this.call = call;
    }

    @Override
    protected String doInBackground(Void... params) {
        TableMessage tableMessage = new TableMessage(activity);
        // The row is written before any network check, so the message stays in the local table
        // even when the send never starts; the returned long row id is cast to int for the later
        // updates.
        int id = (int) tableMessage.addMessage(message, false);
        String result;
        // When the server check fails, no request is made and the row ends with status 33.
        if (!AndroidUtils.isServerOK()) {
            result = "NET";
        } else {
            try {
                HttpClient client = new DefaultHttpClient();
                HttpConnectionParams.setConnectionTimeout(client.getParams(), 10000);
                HttpPost post = new HttpPost("https://fitness-api.example/api/chat/send");
                List<NameValuePair> pairs = new ArrayList<>();
                pairs.add(new BasicNameValuePair("apikey", user.getApiKey()));
                pairs.add(new BasicNameValuePair("recipient_id", String.valueOf(message.getRecipient_id())));
                pairs.add(new BasicNameValuePair("message", message.getText()));
                post.setEntity(new UrlEncodedFormEntity(pairs));
                HttpResponse response = client.execute(post);
                if (response != null) {
                    JSONObject object = new JSONObject(EntityUtils.toString(response.getEntity()));
                    // optInt reads 0 when response_error is missing, so such a reply is treated as
                    // success.
                    if (1 == object.optInt("response_error")) {
                        result = object.optString("response_error_code");
                        Log.i(TAG, "errorCode: " + result);
                    } else {
                        // Only on success is the sent flag set and the local date replaced by the
                        // server's creation time; a missing response_message_created is passed on
                        // as an empty string.
                        tableMessage.setMessageSentConfirmed(id, 1);
                        tableMessage.updadeMessageDateFromServer(id, object.optString("response_message_created"));
                        result = "OK";
                    }
                } else {
                    result = "empty";
                }
            } catch (IOException e) {
                UtilLog.LOGE(TAG, e.getMessage(), e);
                result = "IOE";
            } catch (JSONException e) {
                UtilLog.LOGE(TAG, e.getMessage(), e);
                result = "JNE";
            }
        }
        // Status is set on every path: OK maps to 11, while NET, empty, a server error code, IOE
        // and JNE all map to 33.
        tableMessage.updadeMessageStatus(id, result.equals("OK") ? 11 : 33);
        return result;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        // The callback gets the same code that decided the stored status.
        call.callback(result);
    }

    public interface SendMessageCallback {
        void callback(String status);
    }
}
