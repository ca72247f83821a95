// Stand-in for BillingClient of the Play Billing Library 1.x (no registry serves it). It connects without Google Play
// and answers unpaid: no purchases, and a purchase flow ends with USER_CANCELED. Only a test can make it report one.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BillingClient {

	public @interface BillingResponse {
		int OK = 0;
		int USER_CANCELED = 1;
		int ITEM_NOT_OWNED = 8;
	}

	public @interface SkuType {
		String INAPP = "inapp";
	}

	private static String testOrderId;

	private final PurchasesUpdatedListener listener;
	private final List<Purchase> owned = new ArrayList<>();
	private boolean ready;

	private BillingClient(PurchasesUpdatedListener listener) {
		this.listener = listener;
	}

	public static Builder newBuilder(Context context) {
		return new Builder();
	}

	public static class Builder {
		private PurchasesUpdatedListener listener;

		public Builder setListener(PurchasesUpdatedListener listener) {
			this.listener = listener;
			return this;
		}

		public BillingClient build() {
			return new BillingClient(listener);
		}
	}

	/**
	 * Reports OK at once without Google Play, while the library connects asynchronously and can
	 * fail.
	 */
	public void startConnection(BillingClientStateListener stateListener) {
		ready = true;
		stateListener.onBillingSetupFinished(BillingResponse.OK);
	}

	public boolean isReady() {
		return ready;
	}

	public void endConnection() {
		ready = false;
	}

	public int launchBillingFlow(Activity activity, BillingFlowParams params) {
		if (testOrderId == null) {
			listener.onPurchasesUpdated(BillingResponse.USER_CANCELED, null);
		} else {
			Purchase purchase = new Purchase(testOrderId, params.getSku(), System.currentTimeMillis());
			testOrderId = null;
			owned.add(purchase);
			listener.onPurchasesUpdated(BillingResponse.OK, Collections.singletonList(purchase));
		}
		return BillingResponse.OK;
	}

	/** Purchases stay owned (listed here) until consumed. */
	public Purchase.PurchasesResult queryPurchases(String skuType) {
		return new Purchase.PurchasesResult(new ArrayList<>(owned), BillingResponse.OK);
	}

	/** Answers later on the main looper, as the library does. */
	public void consumeAsync(final String purchaseToken, final ConsumeResponseListener consumeListener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				for (Purchase purchase : owned) {
					if (purchase.getPurchaseToken().equals(purchaseToken)) {
						owned.remove(purchase);
						consumeListener.onConsumeResponse(BillingResponse.OK, purchaseToken);
						return;
					}
				}
				consumeListener.onConsumeResponse(BillingResponse.ITEM_NOT_OWNED, purchaseToken);
			}
		});
	}

	/** TEST ONLY: the next purchase flow ends paid, with this order id. Nothing in the app or its start calls this. */
	public static void approveNextPurchaseForTest(String orderId) {
		testOrderId = orderId;
	}
}
