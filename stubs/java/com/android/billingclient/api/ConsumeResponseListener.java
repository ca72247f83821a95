// Stand-in for ConsumeResponseListener of the Play Billing Library 1.x (no registry serves it).
package com.android.billingclient.api;

public interface ConsumeResponseListener {

	void onConsumeResponse(int responseCode, String purchaseToken);
}
