/*
 * Carries the transaction id, coin id, coin amount and status shared by the order and invoice
 * items, which read them when building their maps.
 */
package com.sdk.datasense.datasensesdk.goldflow;

class SNSShoppingCartItem {

    /**
     * 交易代码
     */
    private String transactionId;
    /**
     * 金流代币ID
     */
    private String coinId;
    /**
     * 金流代币数量
     */
    private double coinNum;
    /**
     * 请求付款或成功付款
     */
    private int status;

    /**
     * status holds the SNSEnum.ChargeStatus value chosen by onCharge, or -1 when no type matched.
     */
    public SNSShoppingCartItem(String transactionId, String coinId, double coinNum, int status) {
        this.transactionId = transactionId;
        this.coinId = coinId;
        this.coinNum = coinNum;
        this.status = status;
    }

    public SNSShoppingCartItem(String transactionId, String coinId, double coinNum) {
        this.transactionId = transactionId;
        this.coinId = coinId;
        this.coinNum = coinNum;
        // Used for rewards, where no charge status applies; -1 matches the default onCharge leaves
        // for an unmatched charge type.
        this.status = -1;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    public String getCoinId() {
        return coinId;
    }

    public void setCoinId(String coinId) {
        this.coinId = coinId;
    }

    public double getCoinNum() {
        return coinNum;
    }

    public void setCoinNum(double coinNum) {
        this.coinNum = coinNum;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
