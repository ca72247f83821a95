/*
 * Runs one of two background refreshes, chosen by type. TYPE_INAPP pushes unsynced local purchases
 * and fetches purchased trainings, but only when the shared "Login" flag is set. TYPE_STORE
 * fetches the trainings on sale. Network and server checks come first, and the outcome travels as
 * a string code (OK, NET, SERVERERROR, ERROR) to onPostExecute. There, unlike the sibling tasks,
 * every result ends by calling the callback.
 */
package br.com.norrilia.playnotreino.tasks;

import android.app.Activity;
import android.os.AsyncTask;
import android.widget.Toast;

import br.com.norrilia.playnotreino.R;
import br.com.norrilia.playnotreino.database.TableInappPurchase;
import br.com.norrilia.playnotreino.objects.InappPurchase;
import br.com.norrilia.playnotreino.objects.User;
import br.com.norrilia.playnotreino.transaction.InappPurchaseTransaction;
import br.com.norrilia.playnotreino.transaction.InappTrainingTransaction;
import br.com.norrilia.playnotreino.transaction.SyncBuy;
import br.com.norrilia.playnotreino.utils.AndroidUtils;
import br.com.norrilia.playnotreino.utils.SharedUtils;
import br.com.norrilia.playnotreino.utils.UtilLog;

import com.afollestad.materialdialogs.MaterialDialog;

import java.util.List;

public class InappTask extends AsyncTask<Void, Integer, String> {

    private static final String TAG = InappTask.class.getSimpleName();
    private boolean isShowing = false;

    private boolean showDialog;
    private MaterialDialog dialog;
    private Activity activity;
    private Callback callBack;
    private User user;
    /**
     * Should be TYPE_INAPP or TYPE_STORE. Any other value skips both branches yet still returns
     * "OK", so the callback runs with nothing refreshed.
     */
    private int type;
    /**
     * Created in the constructor on the main thread and read in doInBackground for the login flag.
     */
    private SharedUtils shared;
    public static final int TYPE_INAPP = 1;
    public static final int TYPE_STORE = 2;

    public InappTask(Activity activity, boolean showDialog, User user, int type, Callback callBack) {
        this.activity = activity;
        this.callBack = callBack;
        this.showDialog = showDialog;
        this.user = user;
        this.type = type;
        shared = new SharedUtils(activity);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (showDialog)
            abrirProgress();
    }

    @Override
    protected String doInBackground(Void... params) {

        if (AndroidUtils.isNetworkAvailable(activity)) {
            if (AndroidUtils.isServerOK()) {
                try {
                    // The flag defaults to false when it is absent. A user who is not logged in
                    // therefore gets "OK" in TYPE_INAPP mode with no purchase sync at all.
                    boolean login = shared.getBooleanFromShared("Login", false);
                    if (type == TYPE_INAPP) {
                        if (login) {
                            // Sincronizar primeiro as compras locais
                            // ainda nao sincronizadas
                            TableInappPurchase db = new TableInappPurchase(activity);
                            List<InappPurchase> notSync = db.getAllNotSync();
                            for (InappPurchase purchase : notSync) {
                                SyncBuy sync = new SyncBuy(user, purchase, activity);
                                // Each unsynced purchase is pushed before the fetch, so the
                                // server's list can include it.
                                sync.notifyBuy();
                            }
                            InappPurchaseTransaction transaction = new InappPurchaseTransaction(activity, user);
                            transaction.get();
                        }
                    } else if (type == TYPE_STORE) {
                        InappTrainingTransaction transaction = new InappTrainingTransaction(activity);
                        transaction.get();
                    }
                    // Reached for both types, and also when TYPE_INAPP was skipped because the
                    // user is not logged in.
                    return "OK";
                } catch (Exception e) {
                    // Only the message is logged, not the stack trace. Any exception from the
                    // sync, the fetch or the preference read becomes "ERROR".
                    UtilLog.LOGE(TAG, "Exception: " + e.getMessage());
                    return "ERROR";
                }
            } else {
                return "SERVERERROR";
            }
        } else {
            UtilLog.LOGD(TAG, "Sem conexao com internet");
            return "NET";
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        UtilLog.LOGD(TAG, "RETORNO: " + result);
        if (showDialog)
            fecharProgress();
        // Every branch calls the callback, so the caller always continues. On a failure a toast
        // explains it first, and the callback cannot tell success from failure.
        if (result.equals("OK")) {
            callBack.callback();
        } else if (result.equals("NET")) {
            Toast.makeText(activity, "Verifique sua conexão com a internet.", Toast.LENGTH_SHORT).show();
            callBack.callback();
        } else if (result.equals("SERVERERROR")) {
            Toast.makeText(activity, "Desculpe, o servidor está indisponível.", Toast.LENGTH_SHORT).show();
            callBack.callback();
        } else {
            Toast.makeText(activity, "Desculpe, não foi possível atualizar a lista de treinos", Toast.LENGTH_SHORT).show();
            callBack.callback();
        }
    }

    /**
     * Guarded by isShowing so repeated calls never stack dialogs. Build or show failures are
     * logged and swallowed so the task still runs.
     */
    private void abrirProgress() {
        if (!isShowing) {
            isShowing = true;
            try {
                dialog = new MaterialDialog.Builder(activity)
                        .content(R.string.txt_inapp_list)
                        .progress(true, 0)
                        .widgetColorRes(R.color.colorPrimary)
                        .canceledOnTouchOutside(false)
                        .build();

                dialog.show();
            } catch (Throwable e) {
                UtilLog.LOGE(TAG, e.getMessage(), e);
            }
        }
    }

    /**
     * Only dismisses when this task opened the dialog, and resets the flag first so a failing
     * dismiss is not retried.
     */
    private void fecharProgress() {
        if (isShowing) {
            isShowing = false;
            try {
                if (dialog != null)
                    dialog.dismiss();
            } catch (Throwable e) {
                UtilLog.LOGE(TAG, e.getMessage(), e);
            }
        }
    }

    public interface Callback {
        public void callback();
    }
}
