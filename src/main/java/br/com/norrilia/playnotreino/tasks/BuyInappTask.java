/*
 * Sends each in-app purchase that is stored locally but not yet synced to the server. onPreExecute
 * opens a progress dialog and loads the user whose id is kept under PrefTrainer.ADMIN_ID.
 * doInBackground then builds a SyncBuy for each unsynced purchase with that user and calls
 * notifyBuy. AsyncTask runs onPreExecute before doInBackground, which is why user is already set
 * when the loop reads it. onPostExecute closes the dialog, clears the ISUPDATING flag and then
 * reports the result.
 */
package br.com.norrilia.playnotreino.tasks;

import android.app.Activity;
import android.os.AsyncTask;

import br.com.norrilia.playnotreino.R;
import br.com.norrilia.playnotreino.database.TableInappPurchase;
import br.com.norrilia.playnotreino.database.TableUser;
import br.com.norrilia.playnotreino.objects.InappPurchase;
import br.com.norrilia.playnotreino.objects.User;
import br.com.norrilia.playnotreino.prefs.PrefTrainer;
import br.com.norrilia.playnotreino.transaction.SyncBuy;
import br.com.norrilia.playnotreino.utils.AndroidUtils;
import br.com.norrilia.playnotreino.utils.SharedUtils;
import br.com.norrilia.playnotreino.utils.UtilLog;

import com.afollestad.materialdialogs.MaterialDialog;

import java.util.List;

/**
 *
 * - Notifica compra
 */

public class BuyInappTask extends AsyncTask<Void, Void, String>{
    private static final String TAG = BuyInappTask.class.getSimpleName();

    private MaterialDialog dialog;
    private boolean isShowing = false;
    private Activity eActivity;
    private BuyCallback call;
    /**
     * Written on the UI thread in onPreExecute and read on the background thread by every SyncBuy.
     */
    private User user;

    public BuyInappTask(Activity activity, BuyCallback call) {
        this.eActivity = activity;
        this.call = call;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        this.abrirProgress();
        SharedUtils shared = new SharedUtils(eActivity);
        TableUser tableUser = new TableUser(eActivity);
        // The id is stored as a string, and "0" is used when the key is absent. Integer.valueOf
        // throws NumberFormatException if the stored text is not an integer.
        int aId = Integer.valueOf(shared.getStringFromShared(PrefTrainer.ADMIN_ID, "0"));
        this.user = tableUser.getUser(aId);
    }

    @Override
    protected String doInBackground(Void... params) {
        TableInappPurchase tableInapp = new TableInappPurchase(eActivity);
        // An empty list skips the loop, and the task still finishes with "OK".
        List<InappPurchase> purchaseList = tableInapp.getAllNotSync();
        SyncBuy syncBuy;
        // Each purchase gets a new SyncBuy that shares the same user and activity.
        for (InappPurchase inapp : purchaseList) {
            syncBuy = new SyncBuy(this.user, inapp, this.eActivity);
            syncBuy.notifyBuy();
        }
        return "OK";
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        this.fecharProgress();
        SharedUtils sharedUtils = new SharedUtils(eActivity);
        // The flag is cleared on every completion and before the callback, so the callback already
        // sees it as false.
        sharedUtils.saveBooleanToShared(PrefTrainer.ISUPDATING, false);
        // The callback runs only on "OK", and every other result shows an alert dialog instead.
        if (s.equals("OK")) {
            call.callback();
        } else {
            if (s.equals("empty"))
                AndroidUtils.alertDialog(eActivity,
                        "Falha ao enviar os dados do questionário.\n" +
                                "Verifique sua conexão com a internet.");
            else if (s.equals("NET"))
                AndroidUtils.alertDialog(eActivity, "Verifique a sua conexão com a internet.");
            else
                AndroidUtils.alertDialog(eActivity,
                        "Falha ao enviar os dados do questionário.\n" +
                                "Verifique sua conexão com a internet.");
        }
    }

    /**
     * Throwable is caught so a dialog failure doesn't stop the sync. isShowing is set first, so
     * fecharProgress still attempts the dismissal.
     */
    private void abrirProgress() {
        if (!isShowing) {
            isShowing = true;
            try {
                dialog = new MaterialDialog.Builder(eActivity)
                        .content(R.string.txt_active_buy)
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
     * The null check covers the case where building the dialog failed after isShowing was set.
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
     * Invoked on the UI thread after the dialog is closed and ISUPDATING is cleared.
     */
    public interface BuyCallback {
        void callback();
    }
}
