// Stand-in for PurchasesUpdatedListener of the Play Billing Library 1.x (no registry serves it).
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {

	void onPurchasesUpdated(int responseCode, List<Purchase> purchases);
}
