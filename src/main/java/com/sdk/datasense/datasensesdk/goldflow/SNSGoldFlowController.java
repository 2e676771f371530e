/*
 * Reports coin flows to the analytics service: a paid or attempted charge, coins granted as a
 * reward, and coins spent on items. onCharge and onReward wrap their arguments in an
 * SNSShoppingCartItem. They pass it into an SNSOrderItem or SNSInvoiceItem and send that object's
 * map() to the payment or coin-reward API through SNSConnection.connect. onPurchase builds its map
 * directly for the coin-consumption API. No state is kept between calls, and the game and account
 * ids are pulled from the SNSDataSenseSession singleton when each map is built.
 */
package com.sdk.datasense.datasensesdk.goldflow;

import com.sdk.datasense.datasensesdk.SNSConnection;
import com.sdk.datasense.datasensesdk.SNSDataSenseAPIManager;
import com.sdk.datasense.datasensesdk.SNSDataSenseSession;
import com.sdk.datasense.datasensesdk.SNSEnum;
import com.sdk.datasense.datasensesdk.tools.LogManager;

import java.util.HashMap;

/**
 * 金流
 */

public class SNSGoldFlowController {
    /**
     * 立约，建立订单
     */
    private SNSOrderItem initOrder(SNSShoppingCartItem mSNSShoppingCartItem,
                                   String productId, String paymentChannel, String currency, Double amount) {

        return new SNSOrderItem(mSNSShoppingCartItem, productId, paymentChannel, currency, amount);
    }

    private SNSInvoiceItem initInvoice(SNSShoppingCartItem mSNSShoppingCartItem, String cause) {
        return new SNSInvoiceItem(mSNSShoppingCartItem, cause);
    }

    /**
     * 玩家成功付费或请求付费都会呼叫此函数，
     * 因为要计算游戏内购买的数量，所以当玩家付费后，游戏内道具都会更新。
     * 而将移动基数归类为请求付费及成功付费。
     *
     * @param transactionId 交易代码
     * @param paymentChannel 付款管道
     * @param productId 商品ID
     * @param amount 付款金额
     * @param currency 货币
     * @param coinNumber 蔻募代币数量
     * @param coinID 蔻募代币ID
     * @param chargeType 当玩家尝试付费时，此参数为request，成功付费时，此参数为sucess
     */
    public void onCharge(final String transactionId, final String paymentChannel,
                         final String productId, double amount,
                         final String currency,
                         double coinNumber, final String coinID,
                         SNSEnum.ChargeType chargeType) {
        LogManager.printLog("onCharge()");
        // -1 stays as the status when chargeType is neither chargeRequest nor chargeSucess,
        // including null, since both == checks then fail; the order map then carries Status "-1".
        int playerChargeStatus = -1;
        if (chargeType == SNSEnum.ChargeType.chargeRequest) {
            playerChargeStatus = SNSEnum.ChargeStatus.Request.value();
        } else if (chargeType == SNSEnum.ChargeType.chargeSucess) {
            playerChargeStatus = SNSEnum.ChargeStatus.Sucess.value();
        }

        SNSShoppingCartItem mSNSShoppingCartItem = new SNSShoppingCartItem(transactionId,
                coinID,
                coinNumber, playerChargeStatus);
        SNSOrderItem mSNSOrderItem =
                initOrder(mSNSShoppingCartItem, productId, paymentChannel, currency, amount);
        // The order map holds only strings, so an amount of 9.99 goes out as "9.99" and a
        // coinNumber of 100 as "100.0" via String.valueOf(double).
        SNSConnection.connect(SNSDataSenseAPIManager.paymentAPI(),mSNSOrderItem.map());

    }

    /**
     * 当玩家获得蔻募代币时使用，
     * cause为获得蔻募代币的原因，分别通过任务获得的任务名称、连续登入奖励领取、看广告、活动。
     *
     * @param transactionId 交易代码
     */
    public void onReward(String transactionId, String coinID, Double value, String cause) {
        LogManager.printLog("onReward()");
        // value is a Double unboxed into the double constructor parameter, so a null value throws
        // NullPointerException here before anything is sent.
        SNSShoppingCartItem mSNSShoppingCartItem =
                new SNSShoppingCartItem(transactionId, coinID, value);
        SNSInvoiceItem mSNSInvoiceItem =
                initInvoice(mSNSShoppingCartItem, cause);

        HashMap<String, String> map = new HashMap<>();
        map.put("gameID", SNSDataSenseSession.getInstance().getGameId());
        map.put("AccountID", SNSDataSenseSession.getInstance().getmSNSAccountItem().getAccountId());
        map.put("TransactionID", transactionId);
        map.put("CoinID", coinID);
        map.put("CoinNumber", String.valueOf(String.format("%.0f", value)));
        map.put("Cause", cause);

        // Only the invoice's map is sent; it formats CoinNumber with String.valueOf, so a value of
        // 50 arrives as "50.0".
        SNSConnection.connect(SNSDataSenseAPIManager.coinRewardAPI(),mSNSInvoiceItem.map());

    }

    /**
     * 当玩家使用蔻募代币时使用，
     * item为购买后得到的道具名称，itemNum为购买得到的道具数量，如果玩家以蔻募代币换取蔻募代币时，此参数为0
     *
     * @param coinID      蔻募代币ID
     * @param coinNumber 蔻募代币数量
     * @param item       得到的道具名称
     * @param itemNum    道具数量
     */
    public void onPurchase(String coinID, Double coinNumber, String item, int itemNum) {
        LogManager.printLog("onPurchase()");
        HashMap<String, String> map = new HashMap<>();
        map.put("AccountID", SNSDataSenseSession.getInstance().getmSNSAccountItem().getAccountId());
        map.put("CoinID", coinID);
        // coinNumber is a Double passed as an object, so 3 becomes "3.0" and a null becomes the
        // string "null" rather than throwing.
        map.put("CoinNumber", String.valueOf(coinNumber));
        map.put("Item", item);
        map.put("ItemNumber", String.valueOf(itemNum));
        SNSConnection.connect(SNSDataSenseAPIManager.CoinConsumptions(),map);
    }
}
