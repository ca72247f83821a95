/*
 * Fetches the class schedule through ClassScheduleTransaction while a progress dialog is shown.
 * onPreExecute opens the dialog and doInBackground probes the server. On success it returns the
 * transaction's own result string, and exceptions are mapped to "IOE" or "JNE". onPostExecute
 * always closes the dialog but calls back only when the result is "OK".
 */
package br.com.norrilia.playnotreino.tasks;

import android.app.Activity;
import android.os.AsyncTask;

import br.com.norrilia.playnotreino.R;
import br.com.norrilia.playnotreino.transaction.ClassScheduleTransaction;
import br.com.norrilia.playnotreino.utils.AndroidUtils;
import br.com.norrilia.playnotreino.utils.SharedUtils;
import br.com.norrilia.playnotreino.utils.UtilLog;

import com.afollestad.materialdialogs.MaterialDialog;

import java.io.IOException;

import org.json.JSONException;

/**
 * Async task para obter a grade de aulas
 *
 * retorno OK - obtencao com sucesso
 * retorno NET - servidor indisponivel
 * retorno IOE / JNE - erro de comunicacao / erro no json
 * outros retornos - resultado da transacao
 */
public class DoGetClassScheduleTask extends AsyncTask<Void, Void, String> {

    private static final String TAG = DoGetClassScheduleTask.class.getSimpleName();
    private Activity activity;
    private MaterialDialog dialog;
    private boolean isShowing = false;
    private SharedUtils shared;
    private DoGetClassScheduleCallBack call;

    public DoGetClassScheduleTask(Activity activity, DoGetClassScheduleCallBack call) {
        this.activity = activity;
        this.shared = new SharedUtils(this.activity);
        this.call = call;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        this.abrirProgress();
    }

    @Override
    protected String doInBackground(Void... params) {
        if (!AndroidUtils.isServerOK())
            return "NET";
        else {
            try {
                // The transaction's return value is passed through unchanged, so its own "OK" is
                // what triggers the callback.
                return new ClassScheduleTransaction(activity).getClassSchedule();

            } catch (IOException e) {
                e.printStackTrace();
                return "IOE";
            } catch (JSONException e) {
                e.printStackTrace();
                return "JNE";
            }
        }
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        this.fecharProgress();
        // Any other result, whether "NET", "IOE", "JNE" or another transaction string, just closes
        // the dialog with no callback and no message.
        if (s.equals("OK"))
            call.back();
    }

    /**
     * isShowing is set before the try, so if building or showing the dialog throws, fecharProgress
     * still runs its null-guarded dismissal.
     */
    private void abrirProgress() {
        if (!isShowing) {
            isShowing = true;
            try {
                dialog = new MaterialDialog.Builder(activity)
                        .content(R.string.msg_updating_class)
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
     * Dismisses only if abrirProgress ran. The null check covers a dialog that failed to build.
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

    /**
     * Called on the UI thread after the dialog closes, and only when the schedule was obtained.
     */
    public interface DoGetClassScheduleCallBack {
        void back();
    }
}
