/*
 * Runs any TransacaoInterface in the background. Its executar step runs on the worker thread, and
 * atualizarView runs on the main thread only after success. A failure is kept as a Throwable and
 * shown in an alert with its message. The integer result is 1 for success and 0 for failure, and
 * showProgress decides whether a progress dialog wraps the work.
 */
package br.com.norrilia.playnotreino.tasks;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import br.com.norrilia.playnotreino.R;
import br.com.norrilia.playnotreino.interfaces.TransacaoInterface;
import br.com.norrilia.playnotreino.utils.AndroidUtils;
import br.com.norrilia.playnotreino.utils.UtilLog;

public class JSONTask extends AsyncTask<Void, Void, Integer> {
    private static final String TAG = "TransacaoTask";
    private final Context context;
    private final TransacaoInterface transacao;
    private final boolean showProgress;
    /**
     * Written on the worker thread and read in onPostExecute only when the result is 0. AsyncTask
     * makes the worker's writes visible to onPostExecute.
     */
    private Throwable exceptionErro;
    private ProgressDialog progresso;

    public JSONTask(Context context, TransacaoInterface transacao, boolean showProgress) {
        this.context = context;
        this.showProgress = showProgress;
        this.transacao = transacao;

    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        abrirProgress();
    }

    @Override
    protected Integer doInBackground(Void... params) {
        try {
            transacao.executar();
        } catch (Throwable e) {
            UtilLog.LOGE(TAG, e.getMessage(), e);
            exceptionErro = e;
            return 0;
        }

        return 1;
    }

    @Override
    protected void onPostExecute(Integer result) {
        fecharProgress();
        // The Integer is unboxed for the comparison; doInBackground only ever returns 0 or 1.
        if (result == 1) {
            transacao.atualizarView();
        } else {
            AndroidUtils.alertDialog(context, "Erro " + exceptionErro.getMessage());
        }
    }

    private void abrirProgress() {
        if (showProgress) {
            try {
                progresso = ProgressDialog.show(context, "", context.getResources().getString(R.string.lista_eventos_agurade));
            } catch (Throwable e) {
                UtilLog.LOGE(TAG, e.getMessage(), e);
            }
        }
    }

    /**
     * Uses the same showProgress flag as opening, and checks progresso for null because opening
     * may have failed and left it unset.
     */
    private void fecharProgress() {
        if (showProgress) {
            try {
                if (progresso != null)
                    progresso.dismiss();
            } catch (Throwable e) {
                UtilLog.LOGE(TAG, e.getMessage(), e);
            }
        }
    }
}
