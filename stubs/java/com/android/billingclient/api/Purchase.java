// Stand-in for Purchase of the Play Billing Library 1.x (no registry serves it).
package com.android.billingclient.api;

import java.util.List;
import java.util.UUID;

/**
 * Holds one purchase; its token is a random UUID, whereas the library takes it from Google Play's
 * purchase data.
 */
public class Purchase {

	private final String orderId;
	private final String sku;
	private final long purchaseTime;
	private final String purchaseToken = UUID.randomUUID().toString();

	Purchase(String orderId, String sku, long purchaseTime) {
		this.orderId = orderId;
		this.sku = sku;
		this.purchaseTime = purchaseTime;
	}

	public String getOrderId() {
		return orderId;
	}

	public String getSku() {
		return sku;
	}

	public long getPurchaseTime() {
		return purchaseTime;
	}

	public String getPurchaseToken() {
		return purchaseToken;
	}

	public static class PurchasesResult {
		private final List<Purchase> purchasesList;
		private final int responseCode;

		PurchasesResult(List<Purchase> purchasesList, int responseCode) {
			this.purchasesList = purchasesList;
			this.responseCode = responseCode;
		}

		public int getResponseCode() {
			return responseCode;
		}

		public List<Purchase> getPurchasesList() {
			return purchasesList;
		}
	}
}
