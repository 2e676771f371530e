/*
 * Holds one coin-reward event, the cart item with transaction, coin id and amount plus the reason,
 * and turns it into the string map that SNSGoldFlowController.onReward posts.
 */
package com.sdk.datasense.datasensesdk.goldflow;

import com.sdk.datasense.datasensesdk.SNSDataSenseSession;

import java.util.HashMap;

/**
 * Invoice企药的发票(请求或成功付款）
 */

class SNSInvoiceItem {

    private SNSShoppingCartItem mSNSShoppingCartItem;
    /**
     * 获得蔻贴代币的理由
     */
    private String cause;

    SNSInvoiceItem(SNSShoppingCartItem mSNSShoppingCartItem,
                   String cause) {
        this.mSNSShoppingCartItem = mSNSShoppingCartItem;
        this.cause = cause;
    }

    public SNSShoppingCartItem getSNSShoppingCartItem() {
        return mSNSShoppingCartItem;
    }

    public void setSNSShoppingCartItem(SNSShoppingCartItem mSNSShoppingCartItem) {
        this.mSNSShoppingCartItem = mSNSShoppingCartItem;
    }

    public String getCause() {
        return cause;
    }

    public void setCause(String cause) {
        this.cause = cause;
    }

    /**
     * gameID and AccountID are read from the session singleton when map() runs, not when the
     * invoice is built, so they reflect the session at send time; CoinNumber uses String.valueOf,
     * so 20.0 gives "20.0".
     */
    HashMap<String,String> map() {
        HashMap<String,String> map = new HashMap<>();
        map.put("gameID", SNSDataSenseSession.getInstance().getGameId());
        map.put("AccountID", SNSDataSenseSession.getInstance().getmSNSAccountItem().getAccountId());
        map.put("TransactionID", this.mSNSShoppingCartItem.getTransactionId());
        map.put("CoinID", this.mSNSShoppingCartItem.getCoinId());
        map.put("CoinNumber", String.valueOf(this.mSNSShoppingCartItem.getCoinNum()));
        map.put("Cause",this.cause);
        return map;

    }
}
