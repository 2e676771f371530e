/*
 * Receives purchase, consume, verify and connection-failure results from FuKuanManager, which
 * FuKuanAdapter hands this listener to, each with a code and a string.
 */
package com.miviza.snsplussdk.open;

public interface PaymentUpdateListener {


    public void  onBillingFinished(int responseCode,String responseState);
    public void  onConsumeFinished(int responseCode,String purchaseToken);
    public void  onVerifydFinished(int responseCode,String orderID);
    public void  onConnectFailed(int responseCode,String responseState);

}
