/*
 * Passes in-app billing calls through to FuKuanManager. The constructor builds one manager bound
 * to the activity and the PaymentUpdateListener, and each later call forwards to it. Results
 * therefore come back on the listener rather than as return values.
 */
package com.miviza.snsplussdk.open;

import android.app.Activity;

import com.miviza.snsplussdk.snssdk.fukuan.FuKuanManager;
import com.miviza.snsplussdk.snssdk.utils.Logger;

public class FuKuanAdapter {

    private static final String TAG = "=====FuKuanAdapter";

    private FuKuanManager billManager;

    public FuKuanAdapter(Activity context, PaymentUpdateListener billObserver) {
        billManager = new FuKuanManager(context, billObserver);
        Logger.log(TAG, "fukuanAdapter start================");
    }

    /**
     * Forwards a null token to the manager's consume call and, unlike consumeProduct below, skips
     * the response-code check.
     */
    public void queryProductPurchesed() {
        billManager.consumeProduct(null);
    }

    public void buyProduct(String gameId, String productId, String productName, String productPrice, String extraInfo, boolean isConsume) {
        billManager.purchase(gameId, productId, productName, productPrice, extraInfo, isConsume);
    }

    public void verifyProduct(String productId, String orderId) {
        billManager.scheduleVerify(productId, orderId, false);
    }

    public void consumeProduct(String token) {
        if (null != billManager) {
            // A response code of -1 or lower drops the request silently, and this method makes no
            // listener callback.
            if (billManager.getResponseCode() > -1) {
                billManager.consumeProduct(token);
            }
        }

    }

    public void reConnectIABService() {
        billManager.reconnect();
    }

    public void destroyFuKuanManager() {
        if (null != billManager) {
            billManager.destroy();
        }
    }



}
