/*
 * Refreshes the blog feeds in the background and reports the outcome on the UI thread.
 * doInBackground checks for a network first, then probes the blog server, then runs
 * SimpleRss2Parser on the same URL. It returns one of "OK", "NET", "SERVERERROR" or "ERROR", and
 * onPostExecute turns that into either the callback or a short toast. When showDialog is true, a
 * progress dialog opens in onPreExecute and closes in onPostExecute, and isShowing keeps the open
 * and close steps paired.
 */
package br.com.norrilia.playnotreino.tasks;

import android.app.Activity;
import android.os.AsyncTask;
import android.widget.Toast;

import br.com.norrilia.playnotreino.R;
import br.com.norrilia.playnotreino.rss.SimpleRss2Parser;
import br.com.norrilia.playnotreino.utils.AndroidUtils;
import br.com.norrilia.playnotreino.utils.UtilLog;

import com.afollestad.materialdialogs.MaterialDialog;

public class Blogtask extends AsyncTask<Void, Integer, String> {

    private static final String TAG = Blogtask.class.getSimpleName();

    private Activity activity;
    private BlogCallback callBack;
    private MaterialDialog dialog;
    /**
     * Set before the dialog is built, so a second abrirProgress call does nothing and
     * fecharProgress only dismisses what was opened.
     */
    private boolean isShowing = false;
    private boolean showDialog;
    private String blogURL;

    /**
     * With showDialog false, no dialog is opened or closed at any point, and results are reported
     * only by toast or callback.
     */
    public Blogtask(Activity activity, String blogURL, boolean showDialog, BlogCallback callBack) {
        this.activity = activity;
        this.callBack = callBack;
        this.blogURL = blogURL;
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
        // With no network, the task returns "NET" without contacting the server.
        if (AndroidUtils.isNetworkAvailable(activity)) {
            // The availability probe is the blog's own address.
            if (AndroidUtils.isServerOK(this.blogURL)) {
                try {
                    SimpleRss2Parser parser = new SimpleRss2Parser(activity, this.blogURL);
                    parser.doParser();
                    return "OK";

                } catch (Exception e) {
                    UtilLog.LOGD(TAG, "Erro ao fazer o parse dos Feeds");
                    return "ERROR";
                }
            } else {
                UtilLog.LOGD(TAG, "Servidor nao disponivel [ BLOG ]");
                return "SERVERERROR";
            }
        }
        UtilLog.LOGD(TAG, "Sem conexao com internet [ BLOG ]");
        return "NET";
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

        // Only "OK" invokes the callback, and each failure code shows its own toast without
        // calling it.
        if (s.equals("OK")) {
            callBack.callback();
        } else {
            if (s.equals("NET")) {
                Toast.makeText(activity, "Verifique sua conexão com a internet.", Toast.LENGTH_SHORT).show();

            } else if (s.equals("SERVERERROR")) {
                Toast.makeText(activity, "Desculpe, servidor do blog indisponível.", Toast.LENGTH_SHORT).show();

            } else {
                Toast.makeText(activity, "Desculpe, não foi possível atualizar " +
                        "os feeds do blog", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Throwable is caught so that a dialog which can't be built or shown doesn't abort the task.
     * isShowing is already true by then, so fecharProgress still runs, and its null check covers a
     * dialog that was never assigned.
     */
    private void abrirProgress() {
        if (!isShowing) {
            isShowing = true;
            try {
                dialog = new MaterialDialog.Builder(activity)
                        .content(R.string.txt_blog_updating)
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
     * Invoked on the UI thread, and only after the feeds have been parsed.
     */
    public interface BlogCallback {
        void callback();
    }
}
