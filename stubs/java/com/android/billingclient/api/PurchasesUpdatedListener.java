/*
 * Stand-in for Play Billing 1.x's PurchasesUpdatedListener (not served, not rebuilt): the result of a billing flow.
 */
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(int responseCode, List<Purchase> purchases);
}
