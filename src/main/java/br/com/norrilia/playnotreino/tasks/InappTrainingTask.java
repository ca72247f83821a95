/*
 * Fetches the list of trainings on sale in the background. An optional progress dialog is shown on
 * the main thread before the work and closed after it. doInBackground checks the network, then the
 * server, then runs the training transaction, and reports OK, NET, SERVERERROR or ERROR as a
 * string. onPostExecute runs the callback only on OK and shows a toast for each other outcome.
 */
package br.com.norrilia.playnotreino.tasks;

import android.app.Activity;
import android.os.AsyncTask;
import android.widget.Toast;

import br.com.norrilia.playnotreino.R;
import br.com.norrilia.playnotreino.transaction.InappTrainingTransaction;
import br.com.norrilia.playnotreino.utils.AndroidUtils;
import br.com.norrilia.playnotreino.utils.UtilLog;

import com.afollestad.materialdialogs.MaterialDialog;

public class InappTrainingTask extends AsyncTask<Void, Integer, String> {

    private static final String TAG = InappTrainingTask.class.getSimpleName();
    /**
     * Prevents a second dialog from being built and makes closing a no-op when nothing was opened.
     */
    private boolean isShowing = false;

    private boolean showDialog;
    private MaterialDialog dialog;
    private Activity activity;
    private Callback callBack;

    public InappTrainingTask(Activity activity, boolean showDialog, Callback callBack) {
        this.activity = activity;
        this.callBack = callBack;
        this.showDialog = showDialog;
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
            // Runs only when the network is available; a failed server probe yields "SERVERERROR"
            // without attempting the fetch.
            if (AndroidUtils.isServerOK("http://fitness-api.example/api/")) {
                try {
                    InappTrainingTransaction transaction = new InappTrainingTransaction(activity);
                    transaction.get();
                    return "OK";

                } catch (Exception e) {
                    // Exceptions from the transaction are collapsed into "ERROR" without logging,
                    // so the cause is visible only through the generic toast.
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
        if (showDialog)
            fecharProgress();
        // The callback is skipped on every failure, so a caller that waits for it to refresh its
        // screen is simply left as it was.
        if (result.equals("OK")) {
            callBack.callback();
        } else if (result.equals("NET")) {
            Toast.makeText(activity, "Verifique sua conexão com a internet.", Toast.LENGTH_SHORT).show();
        } else if (result.equals("SERVERERROR")) {
            Toast.makeText(activity, "Desculpe, o servidor está indisponível.", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(activity, "Desculpe, não foi possível atualizar a lista de treinos à venda", Toast.LENGTH_SHORT).show();
        }
    }

    private void abrirProgress() {
        if (!isShowing) {
            isShowing = true;
            try {
                // The dialog cannot be dismissed by touching outside it, so the user stays on it
                // until onPostExecute closes it.
                dialog = new MaterialDialog.Builder(activity)
                        .content(R.string.txt_inapptrainings)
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

    /**
     * Implemented by the caller; invoked on the main thread once the store list has been fetched.
     */
    public interface Callback {
        public void callback();
    }
}
