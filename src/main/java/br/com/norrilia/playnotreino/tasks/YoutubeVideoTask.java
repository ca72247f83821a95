/*
 * Refreshes the stored YouTube video list in the background and reports the outcome on the UI
 * thread. doInBackground first checks for a network connection, then checks that the playlistItems
 * endpoint is reachable, and only then runs YoutubeTransaction's parser. It returns one of four
 * status strings: "OK", "NET", "SERVERERROR" or "ERROR". onPostExecute maps "OK" to the callback
 * and each other status to a Portuguese toast. A progress dialog appears only when showDialog is
 * true.
 */
package br.com.norrilia.playnotreino.tasks;

import android.app.Activity;
import android.os.AsyncTask;
import android.widget.Toast;

import br.com.norrilia.playnotreino.R;
import br.com.norrilia.playnotreino.transaction.YoutubeTransaction;
import br.com.norrilia.playnotreino.utils.AndroidUtils;
import br.com.norrilia.playnotreino.utils.UtilLog;

import com.afollestad.materialdialogs.MaterialDialog;

public class YoutubeVideoTask extends AsyncTask<Void, Integer, String> {

    private static final String TAG = "YoutubeVideoTask";

    private Activity activity;
    private YoutubeCallback callBack;
    /**
     * Passed unchanged to the YoutubeTransaction constructor.
     */
    private boolean mReset;
    private boolean isShowing = false;
    /**
     * When false, neither abrirProgress nor fecharProgress runs, so no dialog appears at all.
     */
    private boolean showDialog;
    private MaterialDialog dialog;

    public interface YoutubeCallback {
        public void callback();
    }

    public YoutubeVideoTask(Activity activity, boolean showDialog, boolean mReset, 
                            YoutubeCallback callback) {
        this.activity = activity;
        this.callBack = callback;
        this.showDialog = showDialog;
        this.mReset = mReset;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if(showDialog)
            abrirProgress();
    }

    @Override
    protected String doInBackground(Void... params) {
        // Stays "OK" unless a failing branch overwrites it. Every path assigns a literal, so the
        // result is never null.
        String ret = "OK";
        if (AndroidUtils.isNetworkAvailable(activity)) {
            // Probing the server before parsing keeps an unreachable server ("SERVERERROR") apart
            // from a failed download or parse ("ERROR").
            if (AndroidUtils.isServerOK("https://www.googleapis.com/youtube/v3/playlistItems")) {
                try {
                    YoutubeTransaction mYouTubeTransaction = new YoutubeTransaction(activity, mReset);
                    mYouTubeTransaction.doParser();
                } catch (Exception e) {
                    UtilLog.LOGD(TAG, "Erro ao baixar lisa de vídeos");
                    ret = "ERROR";
                }
            } else {
                ret = "SERVERERROR";
                UtilLog.LOGD(TAG, "Servidor YouTube indisponivel");
            }
        } else {
            ret = "NET";
            UtilLog.LOGD(TAG, "Sem conexao com internet");
        }
        return ret;

    }


    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        if (showDialog)
            fecharProgress();
        // Only "OK" calls the callback. "ERROR" and any other value fall through to the generic
        // toast.
        if (s.equals("OK")) {
            callBack.callback();
        } else if (s.equals("NET")) {
            Toast.makeText(activity, "Verifique sua conexão com a internet.", Toast.LENGTH_SHORT).show();
        } else if (s.equals("SERVERERROR")) {
            Toast.makeText(activity, "Desculpe, servidor do YouTube está indisponível.", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(activity, "Desculpe, não foi possível atualizar a lista de vídeos", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same guarded, indeterminate, non-cancelable dialog; build or show failures are only logged.
     */
    private void abrirProgress() {
        if (!isShowing) {
            isShowing = true;
            try {
                dialog = new MaterialDialog.Builder(activity)
                        .content(R.string.txt_youtube_updating)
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
     * Dismisses only when abrirProgress marked the dialog as showing.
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

}
