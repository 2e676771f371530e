/*
 * Stand-in for Play Billing 1.x's BillingClientStateListener (not served, not rebuilt): the connection's setup and loss.
 */
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(int responseCode);
    void onBillingServiceDisconnected();
}
