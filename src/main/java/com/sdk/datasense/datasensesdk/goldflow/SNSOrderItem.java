/*
 * Holds one charge event, payment details around a shared cart item, and flattens it into the
 * string map sent to the payment API by SNSGoldFlowController.onCharge.
 */
package com.sdk.datasense.datasensesdk.goldflow;

import com.sdk.datasense.datasensesdk.SNSDataSenseSession;

import java.util.HashMap;

class SNSOrderItem {

    private SNSShoppingCartItem mSNSShoppingCartItem;
    /**
     * 购买商品的ID
     */
    private String productId;
    /**
     * 付款管道
     */
    private String paymentChannel;
    /**
     * 所使用货币
     */
    private String currency;
    /**
     * 金额
     */
    private double amount;

    SNSOrderItem(SNSShoppingCartItem mSNSShoppingCartItem,
                 String productId,
                 String paymentChannel,
                 String currency,
                 Double amount) {
        this.mSNSShoppingCartItem = mSNSShoppingCartItem;
        this.productId = productId;
        this.paymentChannel = paymentChannel;
        this.currency = currency;
        // amount arrives as a Double and is unboxed into the primitive field, so a null amount
        // throws NullPointerException at construction.
        this.amount = amount;
    }

    public SNSShoppingCartItem getmSNSShoppingCartItem() {
        return mSNSShoppingCartItem;
    }

    public void setmSNSShoppingCartItem(SNSShoppingCartItem mSNSShoppingCartItem) {
        this.mSNSShoppingCartItem = mSNSShoppingCartItem;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getPaymentChannel() {
        return paymentChannel;
    }

    public void setPaymentChannel(String paymentChannel) {
        this.paymentChannel = paymentChannel;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public double getAmount() {
        return amount;
    }

    /**
     * An int overload beside setAmount(double): setAmount(3) binds here and widens, storing 3.0,
     * the same result as the double version.
     */
    public void setAmount(int amount) {
        this.amount = amount;
    }

    /**
     * Unlike the invoice map, no gameID key is added; the account id is read from the session at
     * call time.
     */
    HashMap<String,String> map() {
        HashMap<String,String> map = new HashMap<>();
        map.put("AccountID", SNSDataSenseSession.getInstance().getmSNSAccountItem().getAccountId());
        map.put("TransactionID", this.mSNSShoppingCartItem.getTransactionId());
        map.put("PaymentChannel", this.paymentChannel);
        map.put("ProductID", this.productId);
        // String.valueOf(double) turns an amount of 30 into "30.0" and 9.99 into "9.99".
        map.put("Amount", String.valueOf(this.amount));
        map.put("Currency", this.currency);
        map.put("CoinNumber", String.valueOf(this.mSNSShoppingCartItem.getCoinNum()));
        map.put("CoinID", this.mSNSShoppingCartItem.getCoinId());
        // Status is the cart item's int: the request or success code, or -1 when onCharge got
        // another charge type, which is sent as "-1".
        map.put("Status", String.valueOf(this.mSNSShoppingCartItem.getStatus()));

        return map;

    }
}
