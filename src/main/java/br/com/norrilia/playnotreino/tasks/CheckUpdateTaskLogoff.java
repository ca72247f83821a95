/*
 * Asks the server which updates are pending without a user, and returns their integer ids to a
 * callback. doInBackground probes the server and then calls
 * CheckUpdateTransactionLogoff.checkUpdates. It maps JSON and IO failures to "JNE" and "IOE".
 * onPostExecute hands the list over on "OK" and null otherwise.
 */
package br.com.norrilia.playnotreino.tasks;

import android.app.Activity;
import android.os.AsyncTask;

import br.com.norrilia.playnotreino.transaction.CheckUpdateTransactionLogoff;
import br.com.norrilia.playnotreino.utils.AndroidUtils;
import br.com.norrilia.playnotreino.utils.SharedUtils;
import br.com.norrilia.playnotreino.utils.UtilLog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * Verifica se existe dados nao sincronizados/atualizados no server - TELA LOGOFF -
 */

public class CheckUpdateTaskLogoff extends AsyncTask<Void, Void, String> {
    private static final String TAG = CheckUpdateTaskLogoff.class.getSimpleName();

    private Activity activity;
    private UpdateCallback call;
    private List<Integer> updates;
    SharedUtils shared;

    public CheckUpdateTaskLogoff(Activity activity, UpdateCallback call) {
        this.activity = activity;
        this.call = call;
        this.shared = new SharedUtils(this.activity);
        // Starting with an empty list means the field is never null, even before doInBackground
        // runs.
        this.updates = new ArrayList<>();
    }

    @Override
    protected String doInBackground(Void... params) {
        // The transaction is built before the probe, so on "NET" it is created but not used.
        CheckUpdateTransactionLogoff transaction = new CheckUpdateTransactionLogoff(activity);
        if (!AndroidUtils.isServerOK()) { //Servidor nao respondeu
            return "NET";
        } else { //Servidor respondeu
            try {
               // The field is replaced only if checkUpdates returns. If it throws, the empty list
               // remains, but onPostExecute passes null.
               updates = transaction.checkUpdates();
                return "OK";
            } catch (JSONException e) {
                e.printStackTrace(); //Erro json server
                return "JNE";
            } catch (IOException e) {
                e.printStackTrace(); //Erro de comunicacao
                return "IOE";
            }
        }
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        // "OK" passes the list; failures are logged as warnings and the caller gets null.
        if (s.equals("OK"))
            call.callback(updates);
        else if (s.equals("NET")){
            //Servidor nao respondeu
            UtilLog.LOGW(TAG, "Server unavailable");
            call.callback(null);
        } else {
            // Here s is "JNE" or "IOE", and it is included in the log line.
            UtilLog.LOGW(TAG, "Ocorreu um erro temporário.\n" + s);
            //erro de comunicacao
            call.callback(null);

        }
    }

    /**
     * A null argument signals that the server was unreachable or the request failed.
     */
    public interface UpdateCallback {
        void callback(List<Integer> updates);
    }
}
