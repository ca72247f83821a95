/*
 * Bridges BillingManager callbacks to ActivityInappDetails: setup completion is passed straight
 * on, each reported purchase is stored unless its order id is already in the table, and every
 * purchase is then consumed. The screen's finishBuy runs only after a consume returns OK, so the
 * buy completes only once the purchase has been both recorded and consumed.
 */
package br.com.norrilia.playnotreino.inapp;

import br.com.norrilia.playnotreino.database.TableInappPurchase;
import br.com.norrilia.playnotreino.database.TableInappTraining;
import br.com.norrilia.playnotreino.objects.InappPurchase;
import br.com.norrilia.playnotreino.objects.InappTraining;
import br.com.norrilia.playnotreino.ui.ActivityInappDetails;
import br.com.norrilia.playnotreino.utils.AndroidUtils;
import br.com.norrilia.playnotreino.utils.UtilLog;

import com.android.billingclient.api.BillingClient.BillingResponse;
import com.android.billingclient.api.Purchase;

import java.util.List;

/**
 * Records each purchase the billing client reports as an InappPurchase (sync 0) once per order,
 * consumes it so an advisory can be bought again, and then lets the screen finish the buy.
 */
public class InappController {

	private static final String TAG = InappController.class.getSimpleName();

	private final ActivityInappDetails mActivity;
	private final UpdateListener mUpdateListener = new UpdateListener();

	public InappController(ActivityInappDetails activity) {
		mActivity = activity;
	}

	public BillingManager.BillingUpdatesListener getUpdateListener() {
		return mUpdateListener;
	}

	private class UpdateListener implements BillingManager.BillingUpdatesListener {

		@Override
		public void onBillingClientSetupFinished() {
			mActivity.onBillingManagerSetupFinished();
		}

		@Override
		public void onConsumeFinished(String token, int result) {
			UtilLog.LOGD(TAG, "onConsumeFinished: " + result);
			if (result == BillingResponse.OK) {
				mActivity.finishBuy();
			}
		}

		@Override
		public void onPurchasesUpdated(List<Purchase> purchases) {
			// One table helper is opened per batch and reused for every lookup and insert in it.
			TableInappPurchase tbPurchase = new TableInappPurchase(mActivity);
			for (Purchase purchase : purchases) {
				// A purchase whose order was saved by an earlier report is skipped here but still
				// consumed below.
				if (isRecorded(tbPurchase, purchase.getOrderId())) {
					UtilLog.LOGD(TAG, "Compra já registrada: " + purchase.getOrderId());
				} else {
					// O SKU veio em minúsculas, por isso a busca sem diferenciar maiúsculas
					InappTraining training = new TableInappTraining(mActivity).getByInappIDNonCaseSensitive(purchase.getSku());
					// Price, name, video and advisor flag are copied from the store training,
					// while welcome video and expiration start empty and sync 0 marks the row as
					// not yet known to the server.
					InappPurchase ip = new InappPurchase();
					ip.setTraining_id(training.getTraining_id());
					ip.setTransaction(purchase.getOrderId());
					ip.setDatetime(AndroidUtils.milisecondsToDateTimeString(purchase.getPurchaseTime()));
					ip.setPrice(training.getPrice());
					ip.setInappid(training.getInappid());
					ip.setName(training.getName());
					ip.setVideo(training.getVideo());
					ip.setIsonlineadvisor(training.getIsonlineadvisor());
					ip.setWelcomevideo("");
					ip.setIsnormaltraining(0);
					ip.setExpiration("");
					ip.setSync(0);
					tbPurchase.add(ip);
				}
				// Consome a compra para que uma assessoria possa ser comprada de novo
				mActivity.getBillingManager().consumeAsync(purchase.getPurchaseToken());
			}
		}
	}

	/**
	 * Merges the unsynced and synced rows and compares transactions, so a match in either state
	 * counts as recorded; an empty table returns false.
	 */
	private boolean isRecorded(TableInappPurchase tbPurchase, String orderId) {
		List<InappPurchase> list = tbPurchase.getAllNotSync();
		list.addAll(tbPurchase.getAllSync());
		for (InappPurchase ip : list) {
			if (orderId.equals(ip.getTransaction())) {
				return true;
			}
		}
		return false;
	}
}
