/*
 * Wraps one BillingClient for an activity: the constructor builds the client with this object as
 * purchase listener and starts the connection at once, and a successful setup is reported to the
 * listener. Purchase flows, queries and consumes go through the client, and both live purchase
 * updates and queried purchases reach the listener through onPurchasesUpdated. destroy ends the
 * connection and clears the client field when the client is ready.
 */
package br.com.norrilia.playnotreino.inapp;

import android.app.Activity;

import br.com.norrilia.playnotreino.ui.ActivityInappDetails;
import br.com.norrilia.playnotreino.utils.UtilLog;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.BillingResponse;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;

import java.util.List;

/**
 * Talks to the billing client: connects, starts purchase flows, queries and consumes purchases.
 * Results go to the BillingUpdatesListener it was given.
 */
public class BillingManager implements PurchasesUpdatedListener {

	private static final String TAG = BillingManager.class.getSimpleName();

	private BillingClient mBillingClient;
	private final Activity mActivity;
	private final BillingUpdatesListener mBillingUpdatesListener;
	/**
	 * Holds the setup response code; until setup answers it keeps the not-initialized value from
	 * ActivityInappDetails, so callers can tell that setup has not finished yet.
	 */
	private int mBillingClientResponseCode = ActivityInappDetails.BILLING_MANAGER_NOT_INITIALIZED;

	public interface BillingUpdatesListener {
		void onBillingClientSetupFinished();

		void onConsumeFinished(String token, int result);

		void onPurchasesUpdated(List<Purchase> purchases);
	}

	public BillingManager(Activity activity, BillingUpdatesListener updatesListener) {
		mActivity = activity;
		mBillingUpdatesListener = updatesListener;
		mBillingClient = BillingClient.newBuilder(mActivity).setListener(this).build();
		mBillingClient.startConnection(new BillingClientStateListener() {
			@Override
			public void onBillingSetupFinished(int billingResponseCode) {
				UtilLog.LOGD(TAG, "Setup finished: " + billingResponseCode);
				// The code is stored for every result, but the listener hears only about OK, so a
				// failed setup shows only through getBillingClientResponseCode.
				mBillingClientResponseCode = billingResponseCode;
				if (billingResponseCode == BillingResponse.OK) {
					mBillingUpdatesListener.onBillingClientSetupFinished();
				}
			}

			@Override
			public void onBillingServiceDisconnected() {
				UtilLog.LOGD(TAG, "Billing desconectado");
			}
		});
	}

	@Override
	public void onPurchasesUpdated(int resultCode, List<Purchase> purchases) {
		// Any other result, or OK with a null list, is only logged and never reaches the listener.
		if (resultCode == BillingResponse.OK && purchases != null) {
			mBillingUpdatesListener.onPurchasesUpdated(purchases);
		} else {
			UtilLog.LOGD(TAG, "Nenhuma compra, resultado: " + resultCode);
		}
	}

	public void initiatePurchaseFlow(String skuId, String billingType) {
		BillingFlowParams params = BillingFlowParams.newBuilder().setSku(skuId).setType(billingType).build();
		mBillingClient.launchBillingFlow(mActivity, params);
	}

	public void queryPurchases() {
		Purchase.PurchasesResult result = mBillingClient.queryPurchases(BillingClient.SkuType.INAPP);
		// Cached INAPP purchases take the same path as live updates, so the listener records them
		// the same way.
		onPurchasesUpdated(result.getResponseCode(), result.getPurchasesList());
	}

	public void consumeAsync(String purchaseToken) {
		mBillingClient.consumeAsync(purchaseToken, new ConsumeResponseListener() {
			@Override
			public void onConsumeResponse(int responseCode, String token) {
				mBillingUpdatesListener.onConsumeFinished(token, responseCode);
			}
		});
	}

	public int getBillingClientResponseCode() {
		return mBillingClientResponseCode;
	}

	public void destroy() {
		// Only a ready client is ended and cleared; otherwise the field stays set.
		if (mBillingClient != null && mBillingClient.isReady()) {
			mBillingClient.endConnection();
			mBillingClient = null;
		}
	}
}
