/*
 * Checks the server for unread messages for a user and hands the count to a callback.
 * doInBackground first probes the server and then asks the transaction for the unread total. When
 * the total is positive it downloads the messages and confirms the returned ids. The total is
 * stored in a field so onPostExecute can pass it along.
 */
package br.com.norrilia.playnotreino.tasks;

import android.app.Activity;
import android.os.AsyncTask;

import br.com.norrilia.playnotreino.objects.User;
import br.com.norrilia.playnotreino.transaction.CheckMessageTransaction;
import br.com.norrilia.playnotreino.utils.AndroidUtils;
import br.com.norrilia.playnotreino.utils.UtilLog;

import java.io.IOException;
import java.util.List;

import org.json.JSONException;

public class CheckMessageTask extends AsyncTask<Void, Void, String> {

    private static final String TAG = CheckMessageTask.class.getSimpleName();

    private User user;
    private Activity activity;
    private CheckMessageCallback call;
    /**
     * Assigned on the background thread and read in onPostExecute. It stays 0 when the server
     * probe fails or checkMessage throws.
     */
    private int totalUnread = 0;

    public CheckMessageTask(Activity activity, User user, CheckMessageCallback call) {
        this.activity = activity;
        this.user = user;
        this.call = call;
    }

    @Override
    protected String doInBackground(Void... params) {
        CheckMessageTransaction transaction = new CheckMessageTransaction(activity, user);
        // The transaction is already constructed, but when the server is unreachable none of its
        // calls are made.
        if (!AndroidUtils.isServerOK()) {
            return "NET";
        } else {
            try {
                totalUnread = transaction.checkMessage();
                UtilLog.LOGD(TAG, "totalunread: " + totalUnread);
                // Messages are downloaded only when the count is positive, and the confirmation is
                // skipped for an empty id list. For example, a total of 3 with ids [7, 8] returned
                // means those two ids are confirmed.
                if (totalUnread > 0) {
                    UtilLog.LOGD(TAG, "Baixa as mensagens se > 0");
                    List<Integer> messageIds = transaction.getMessages();
                    UtilLog.LOGD(TAG, "Confirma as mensagens se > 0");
                    if (messageIds.size() > 0)
                        transaction.confirMessages(messageIds);
                }
                return "OK";
            } catch (JSONException e) {
                e.printStackTrace();
                // JSON and IO errors return "JNE" or "IOE", which onPostExecute reports as
                // offline.
                return "JNE";
            } catch (IOException e) {
                e.printStackTrace();
                return "IOE";
            }
        }
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        // "OK" passes the unread total along with true; "NET" and the errors pass 0 with false.
        if (s.equals("OK"))
            call.callback(totalUnread, true);
        else
            call.callback(0, false);
    }

    /**
     * When status is false, total is always 0.
     */
    public interface CheckMessageCallback {
        void callback(int total, boolean status);
    }
}
