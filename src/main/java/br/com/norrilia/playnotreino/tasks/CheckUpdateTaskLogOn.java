/*
 * Asks the server which updates are pending for a given user and returns their integer ids to a
 * callback. doInBackground probes the server, then calls CheckUpdateTransactionLogOn.checkUpdates.
 * It maps JSON and IO failures to "JNE" and "IOE". onPostExecute delivers the list on "OK" and
 * null in every other case, logging a warning for those.
 */
package br.com.norrilia.playnotreino.tasks;

import android.app.Activity;
import android.os.AsyncTask;

import br.com.norrilia.playnotreino.objects.User;
import br.com.norrilia.playnotreino.transaction.CheckUpdateTransactionLogOn;
import br.com.norrilia.playnotreino.utils.AndroidUtils;
import br.com.norrilia.playnotreino.utils.SharedUtils;
import br.com.norrilia.playnotreino.utils.UtilLog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * Verifica se existe dados nao sincronizados/atualizados no server - TELA LOGON -
 */

public class CheckUpdateTaskLogOn extends AsyncTask<Void, Void, String> {
    private static final String TAG = CheckUpdateTaskLogOn.class.getSimpleName();

    private User user;
    private Activity activity;
    private UpdateCallback call;
    private List<Integer> updates;
    SharedUtils shared;

    public CheckUpdateTaskLogOn(Activity activity, User user, UpdateCallback call) {
        this.activity = activity;
        this.user = user;
        this.call = call;
        this.shared = new SharedUtils(this.activity);
        // updates starts as an empty list, so an "OK" callback never receives null.
        this.updates = new ArrayList<>();
    }

    @Override
    protected String doInBackground(Void... params) {
        CheckUpdateTransactionLogOn transaction = new CheckUpdateTransactionLogOn(activity, user);
        // When the probe fails, the result is "NET" and checkUpdates is never called.
        if (!AndroidUtils.isServerOK()) {
            return "NET";
        } else {
            try {
                // The field is replaced only when checkUpdates returns. If it throws, the empty
                // list stays, but the caller still gets null.
                updates = transaction.checkUpdates();
                return "OK";
            } catch (JSONException e) {
                e.printStackTrace();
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
        // "OK" passes the list; on "NET" and error codes the caller gets null.
        if (s.equals("OK"))
            call.callback(updates);
        else if (s.equals("NET")){
            UtilLog.LOGW(TAG, "Server unavailable");
            //Servidor nao respondeu
            call.callback(null);
        } else {
            // Here s is "JNE" or "IOE", and it is appended to the warning so the log shows which
            // failure occurred.
            UtilLog.LOGW(TAG, "Ocorreu um erro temporário.\n" + s);
            //erro de comunicacao
            call.callback(null);
        }

    }

    /**
     * Callers must tell null, which means failure, apart from a returned list.
     */
    public interface UpdateCallback {
        void callback(List<Integer> updates);
    }
}
