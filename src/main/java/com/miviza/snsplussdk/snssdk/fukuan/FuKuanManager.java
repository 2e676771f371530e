/*
 * Runs in-app purchases and consumption through the Play Billing client, with each step checked
 * against a game server over HTTP. A purchase first posts a signed order request; orderHandler
 * stores the returned order id and only then launches the billing flow. The billing result arrives
 * in onPurchasesUpdated, is posted for verification, and payVerifyHandler either reports success
 * or consumes the item. Consuming an owned item queries purchases and posts a token check, after
 * which consumeVerifyHandler runs the stored consume runnable. The current order, the pending
 * runnables, the connection flag and the token sets are mutable state shared by these callbacks,
 * and results reach the caller through PaymentUpdateListener as a code plus a JSON string.
 */
package com.miviza.snsplussdk.snssdk.fukuan;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.miviza.snsplussdk.open.Constant;
import com.miviza.snsplussdk.open.PaymentUpdateListener;
import com.miviza.snsplussdk.snssdk.api.ApiEndpoints;
import com.miviza.snsplussdk.snssdk.bean.SdkDomain;
import com.miviza.snsplussdk.snssdk.bean.PurchaseOrder;
import com.miviza.snsplussdk.snssdk.utils.HttpRequest;
import com.miviza.snsplussdk.snssdk.utils.Logger;

import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class which providing operation and interacting with Google Play Billing Library. Besides
 * it's also managing billing client connection.
 */
public class FuKuanManager implements PurchasesUpdatedListener {
    //加载jni
    static {
        // Loads the native library named fukuan when the class is first used; the three native
        // signing methods need it, and if it can't be found the class fails to initialize with
        // UnsatisfiedLinkError before any manager is built.
        System.loadLibrary("fukuan");
    }
    //======================================jni method=====================================================================
    //获取签名1
    private native String stringFromGPCmp(String source);
    //获取签名2
    private native String stringFromOTmp(String source);
    //获取签名3
    private native String stringFromVTmp(String source);

    // 签名需要3个key
    private final String orderIdKey = "O_I_D";//获取订单id

    /**
     * signFor compares its key argument against these constants with equals: orderIdKey selects
     * stringFromOTmp, productIdKey selects stringFromVTmp, and any other key, tokenKey included,
     * falls through to stringFromGPCmp.
     */
    private final String productIdKey = "P_I_D";//验证

    private final String tokenKey = "P_T_K";//消耗验证

    /**
     * Doubles as the type tag that buildResponse checks and the literal value it writes into the
     * data field, so connection failures carry "no_data" in place of a payload.
     */
    private final String noDataKey = "no_data";

    // Default value of the response code until the billing client connection is set up
    private int responseCode = -1;

    /**
     * Supplies the billing client context, the host for launchBillingFlow, the package name sent
     * in token checks, and the context for each HttpRequest.
     */
    private final Activity activity;

    /**
     * Receives the outcomes: onConnectFailed, onBillingFinished, onConsumeFinished and
     * onVerifydFinished each get a numeric code and a JSON string built by buildResponse.
     */
    private final PaymentUpdateListener listener;

    // Google Play Billing Library 核心类
    //计费客户端实例，集中处理计费操作。
    private BillingClient billingClient;

    //调用startConnection后是否已连接到Google Play
    private boolean connected = false;
    //订单对象，保存订单相关的信息
    private PurchaseOrder order;
    //一次性商品-购买回调
    private Runnable purchaseRunnable;
    //消耗商品-回调
    private Runnable consumeRunnable;

    /**
     * Tokens already sent to the consume-check endpoint; created lazily on the first
     * scheduleVerify and kept for the manager's lifetime.
     */
    private Set<String> verifyTokens;
    /**
     * Tokens already handed to consumeAsync; a token that reaches consumePurchase again, whether
     * from payVerifyHandler or from the consume runnable, is skipped.
     */
    private Set<String> consumeTokens;

    /**
     * The client is built with this object as its PurchasesUpdatedListener, so launchBillingFlow
     * results come back to onPurchasesUpdated; the connection starts right away.
     */
    public FuKuanManager(Activity activity, PaymentUpdateListener listener) {
        this.activity = activity;
        this.listener = listener;
        //初始化结算客服端，连接Google Play Service
        billingClient = BillingClient.newBuilder(this.activity).setListener(this).build();
        Logger.log("=====FuKuanManager", "Starting setup=========.");
        // The empty runnable means a successful first setup only sets connected; later work is
        // queued through runWhenReady.
        startConnection(new Runnable() {
            @Override
            public void run() {

            }
        });
    }

    /**
     * Binds the client to Play and reports back asynchronously; executeOnSuccess runs only when
     * setup returns OK, so on any other code the pending work is dropped and the caller hears of
     * it only via onConnectFailed.
     */
    private void startConnection(final Runnable executeOnSuccess) {
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(int billingResponseCode) {
                Logger.log("=====FuKuanManager", "ServiceConnectionSetup finished. Response code: " + billingResponseCode);
                // 连接到Google Play的结果有，成功、网络异常、不支持、用户取消、开发者错误、错误、项目或者已经拥有
                if (billingResponseCode == BillingClient.BillingResponse.OK) {
                    //设置已连接到Google Play
                    connected = true;
                    // reconnect passes null, so this guard lets a bare reconnection succeed with
                    // no work to run.
                    if (executeOnSuccess != null) {
                        executeOnSuccess.run();
                    }
                } else {
                    connected = false;//设置断开连接
                    //响应一个断开连接
                    listener.onConnectFailed(billingResponseCode, buildResponse(getErrorMessage(billingResponseCode), null, noDataKey));
                }
                // Stored for every setup result, OK included, so getResponseCode returns -1 until
                // the first setup finishes and then the latest setup code; a later disconnect
                // leaves it unchanged.
                responseCode = billingResponseCode;
            }

            @Override
            public void onBillingServiceDisconnected() {
                // Clearing connected makes the next runWhenReady reconnect before running its
                // work.
                connected = false;//设置断开连接
                //响应一个断开连接
                listener.onConnectFailed(BillingClient.BillingResponse.SERVICE_DISCONNECTED, buildResponse(getErrorMessage(BillingClient.BillingResponse.SERVICE_DISCONNECTED), null, noDataKey));
            }
        });
    }


    /**
     * Replaces any previous order, so the handlers and onPurchasesUpdated act on the most recent
     * call; the billing flow is not launched here but stored and started by orderHandler once the
     * server returns an order id.
     */
    public void purchase(String userId, String serverId, String roleId, final String SNSOrderID, final String productId, boolean needConsume) {
        order = new PurchaseOrder();
        order.setProductId(productId);
        order.getPayInfo().setNeedConsume(needConsume);

        // Invoked only from launchPurchase, which wraps it in runWhenReady so a dropped connection
        // is re-established first.
        purchaseRunnable = new Runnable() {
            @Override
            public void run() {
                BillingFlowParams purchaseParams = BillingFlowParams.newBuilder()
                        .setSku(productId)
                        .setType(BillingClient.SkuType.INAPP)
                        .build();
                billingClient.launchBillingFlow(activity, purchaseParams);
            }
        };

        // The caller's SNSOrderID is sent as the OrderID field; the id the server returns as OID
        // is the one later verification signs.
        requestOrder(userId, serverId, roleId, productId, SNSOrderID);
    }


    /**
     * Builds the order request body and posts it; orderHandler is handed to HttpRequest to receive
     * the reply, and the purchase continues there.
     */
    private void requestOrder(String userId, String serverId, String roleId, final String productId, String outTradeNo) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("GameID", SdkDomain.getInstance().getGameId());
            jsonObject.put("Payment", "2");
            jsonObject.put("SID", serverId);
            jsonObject.put("UserID", userId);
            jsonObject.put("ProductID", productId);
            jsonObject.put("OrderID", outTradeNo);
            jsonObject.put("RoleID", roleId);
            jsonObject.put("NowTime", getTimestamp());
            // The signature covers only the user id, lower-cased by signFor; if a put throws, the
            // body sent holds whatever fields were added before the failure.
            jsonObject.put("Sign", signFor(orderIdKey, userId));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String postParam = jsonObject.toString();
        new HttpRequest(orderHandler, activity).send(ApiEndpoints.getInstance().getOrderUrl(), postParam, "POST");
    }

    private String getTimestamp() {
        // Whole seconds since the epoch: integer division drops the milliseconds, so 12345678 ms
        // becomes "12345".
        return String.valueOf(new Date().getTime() / 1000);
    }

    /**
     * Lower-cases the input, picks a native routine by key and returns its result upper-cased; for
     * example signFor(orderIdKey, "AbC") passes "abc" to stringFromOTmp and returns that output in
     * upper case.
     */
    private String signFor(String key, String value) {
        value = value.toLowerCase();
        String signature;
        if (key.equals(orderIdKey)) {
            signature = stringFromOTmp(value);
        } else if (key.equals(productIdKey)) {
            signature = stringFromVTmp(value);
        } else {
            signature = stringFromGPCmp(value);
        }
        Logger.log("=====FuKuanManager", signature.toUpperCase());
        return signature.toUpperCase();
    }

    /**
     * Handle a callback( purchases updated) from the Billing Library
     */
    @Override
    public void onPurchasesUpdated(int responseCode, List<Purchase> purchaseList) {

        // Placeholder used when no order exists; it is not JSON, so buildResponse with type json
        // fails to parse it and returns the text null.
        String requestPurchaseJson = "N_A_";

        if (order != null) {
            requestPurchaseJson = buildOrderJson(order, false);
        }

        // For an OK result, each purchase's token and Play order id are written into the current
        // order and a verification request is sent, so with several purchases one request goes out
        // per purchase while the order ends up holding the last one's values.
        if (responseCode == BillingClient.BillingResponse.OK) {
            Logger.log("=====FuKuanManager", "onPurchasesUpdated onSuccess ===" + purchaseList.size());
            if (purchaseList.size() == 0) {
                // 7001 marks an OK result that carried no purchases.
                listener.onBillingFinished(7001, buildResponse("Size of purchaseList is 0", requestPurchaseJson, "json"));
            } else {
                for (Purchase purchase : purchaseList) {
                    order.getPayInfo().setPurchaseToken(purchase.getPurchaseToken());
                    order.getPayInfo().setGoogleOrderId(purchase.getOrderId());
                    //购买成功在线验证
                    verifyPurchase(purchase.getOriginalJson(), purchase.getSignature());
                }
            }

        } else if (responseCode == BillingClient.BillingResponse.USER_CANCELED) {
            //Handle an error caused by a user cancelling the purchase flow.
            listener.onBillingFinished(responseCode, buildResponse(getErrorMessage(responseCode), requestPurchaseJson, "json"));
        } else {
            // Handle any other error codes.
            listener.onBillingFinished(responseCode, buildResponse(getErrorMessage(responseCode), requestPurchaseJson, "json"));
        }
    }

    /**
     * Posts the purchase JSON and its signature to the verification endpoint, with the reply
     * handled by payVerifyHandler; a null originalJson returns at once and no callback reaches the
     * listener for that purchase.
     */
    private void verifyPurchase(String originalJson, String signature) {
        if (originalJson == null) {
            return;
        }
        JSONObject postparams = new JSONObject();
        try {
            JSONObject jsonObject = new JSONObject();
            // originalJson is parsed and nested as an object, not a string; a parse failure jumps
            // to the catch before any field of postparams is set, so an empty object is posted.
            jsonObject.put("INAPP_PURCHASE_DATA", new JSONObject(originalJson));
            jsonObject.put("INAPP_DATA_SIGNATURE", signature);

            postparams.put("OID", order.getPayInfo().getSnsOrderId());
            postparams.put("Payment", "2");
            postparams.put("validate_data", jsonObject);
            postparams.put("NowTime", getTimestamp());
            // Signed over the server order id that orderHandler stored, through the productIdKey
            // routine.
            postparams.put("Sign", signFor(productIdKey, order.getPayInfo().getSnsOrderId()));//签名验证的规则
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String params = postparams.toString();
        new HttpRequest(payVerifyHandler, activity).send(ApiEndpoints.getInstance().getPayVerifyUrl(), params, "POST");
    }

    /**
     * Public entry for consuming an owned product: the query result drives verification and, once
     * the server accepts the token, consumption.
     */
    public void consumeProduct(String productId) {
        queryPurchases(productId);
    }


    /**
     * Query Google Play Billing for existing purchases.
     * 查询已购买的商品，记录商品与令牌，并对指定商品进行验证和消耗。
     */
    private void queryPurchases(final String productId) {
        // The map is cleared before the query, so the owned purchases that the query stores stay.
        SdkDomain.getGameParams().clear();
        // The query returns its result directly, so it is handled inside the same runnable once
        // the client is connected.
        runWhenReady(new Runnable() {
            @Override
            public void run() {
                Purchase.PurchasesResult purchasesResult = billingClient.queryPurchases(BillingClient.SkuType.INAPP);
                //处理商品查询结果
                handlePurchasesResult(purchasesResult, productId);
            }
        });
    }

    /**
     * 处理商品查询结果
     **/
    private void handlePurchasesResult(Purchase.PurchasesResult purchasesResult, String productId) {

        // Any non-OK query result goes to onConsumeFinished with that code and the product id as
        // plain string data.
        if (billingClient == null || purchasesResult.getResponseCode() != BillingClient.BillingResponse.OK) {
            listener.onConsumeFinished(purchasesResult.getResponseCode(), buildResponse(getErrorMessage(purchasesResult.getResponseCode()), productId, "string"));
            return;
        }
        //查询数量为0
        if (purchasesResult.getPurchasesList().size() == 0) {
            Logger.log("=====FuKuanManager", "purchaseList.size = 0");
            //没有查询数据后，应该清空数据
            SdkDomain.getGameParams().clear();
            //指定productId
            if (productId != null) {
                // Only a named product gets the 7001 reply; a null productId just leaves the map
                // empty.
                listener.onConsumeFinished(7001, buildResponse("you don't have any product, Size of purchaseList is 0", productId, "string"));
            }
        } else {
            //查询的数据存储商品与token到HashMap
            for (Purchase purchase : purchasesResult.getPurchasesList()) {
                Logger.log("=====FuKuanManager", "purchase :" + purchase.toString());
                // Every owned sku is recorded, not only the requested one; owning a and b with
                // productId b stores both and schedules verification only for b.
                SdkDomain.getGameParams().put(purchase.getSku(), purchase.getPurchaseToken());
                //查询到的商品等于指定商品
                if (purchase.getSku().equals(productId)) {
                    //进行验证
                    scheduleVerify(productId, SdkDomain.getGameParams().get(productId), true);
                }
            }
            //指定productId
            if (productId != null && !SdkDomain.getGameParams().containsKey(productId)) {
                // Checked after the loop: owning a and b with productId c verifies nothing and
                // reports 7002; a null productId matches no sku and triggers neither verification
                // nor a callback.
                listener.onConsumeFinished(7002, buildResponse("this product is not in the consumable list", productId, "string"));
            }

        }
    }


    /**
     * 发送验证HTTP请求，验证成功后由处理程序运行消耗的runnable
     */
    public void scheduleVerify(final String productId, final String purchaseToken, final boolean consume) {
        // The set is keyed by purchase token, so each purchase is verified at most once, and a later
        // purchase of the same product is verified in its turn.
        if (verifyTokens == null) {
            verifyTokens = new HashSet<>();
        } else if (verifyTokens.contains(purchaseToken)) {
            Logger.log("=====FuKuanManager", "Token was already scheduled to be verify - skipping...");
            return;
        }
        // The token is recorded before the request is sent, so a second call with it returns early
        // even while the first request is still pending.
        verifyTokens.add(purchaseToken);
        JSONObject postparams = new JSONObject();
        try {
            postparams.put("PackageName", activity.getPackageName());
            postparams.put("ProductId", productId);
            postparams.put("PurchaseToken", purchaseToken);
            postparams.put("NowTime", getTimestamp());
            // Signed over the purchase token, reaching stringFromGPCmp through the else branch of
            // signFor.
            postparams.put("Sign", signFor(tokenKey, purchaseToken));//签名验证的规则
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String params = postparams.toString();
        // The reply goes to consumeVerifyHandler, which runs consumeRunnable when the request
        // succeeds.
        new HttpRequest(consumeVerifyHandler, activity).send(ApiEndpoints.getInstance().getConsumeVerifyUrl(), params, "POST");

        // The field holds a single runnable, replaced on each scheduleVerify call;
        // consumeVerifyHandler runs whichever one is stored when its reply arrives.
        consumeRunnable = new Runnable() {
            @Override
            public void run() {
                // With consume false the runnable does nothing, so a successful check only reports
                // onVerifydFinished.
                if (consume) {
                    consumePurchase(productId, purchaseToken);
                }
            }
        };

    }

    /**
     * @param purchaseToken:从购买回调或通过queryPurchases()返回的令牌。
     * 使用给定的purchaseToken（从调用queryPurchases或 onPurchasesUpdated回调获取）使用异步方式消耗商品 ，响应由 ConsumeResponse监听器接收
     */
    private void consumePurchase(final String productId, final String purchaseToken) {

        // The set keeps every token ever passed here, so a token is handed to consumeAsync at most
        // once per manager.
        if (consumeTokens == null) {
            consumeTokens = new HashSet<>();
        } else if (consumeTokens.contains(purchaseToken)) {
            Logger.log("=====FuKuanManager", "Token was already scheduled to be consumed - skipping...");
            return;
        }
        consumeTokens.add(purchaseToken);
        //消耗结果回调
        final ConsumeResponseListener consumeListener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(int responseCode, String purchaseToken) {
                // responseCode and purchaseToken here are the listener's own parameters, shadowing
                // the field and the outer token.
                if (responseCode == BillingClient.BillingResponse.OK) {
                    //消耗完成，代表商品使用了
                    if (order != null && order.getPayInfo().isNeedConsume()) {
                        String requestPurchaseJson = buildOrderJson(order, false);
                        if (order.getPayInfo().getPurchaseToken().equals(purchaseToken)) {
                            listener.onBillingFinished(7100, buildResponse("purchase success and consume finished", requestPurchaseJson, "json"));
                        }
                    }
                    listener.onConsumeFinished(7100, buildResponse("product consume success", productId, "string"));
                } else {
                    // On failure a needConsume order also gets onBillingFinished with the billing
                    // code, whichever token failed, and onConsumeFinished then reports the same
                    // code.
                    if (order != null && order.getPayInfo().isNeedConsume()) {
                        //购买返回
                        listener.onBillingFinished(responseCode, buildResponse(getErrorMessage(responseCode), productId, "string"));
                    }
                    //消耗返回
                    listener.onConsumeFinished(responseCode, buildResponse(getErrorMessage(responseCode), productId, "string"));
                }
            }
        };

        runWhenReady(new Runnable() {
            @Override
            public void run() {
                // consumeAsync answers on consumeListener.
                billingClient.consumeAsync(purchaseToken, consumeListener);
            }
        });
    }


    /**
     * In order to make async calls to BillingClient methods,Client must be ready.
     * 如果未就绪，则重新建立服务连接。
     */
    private void runWhenReady(final Runnable executeOnSuccess) {
        // When connected the work runs synchronously on the calling thread; otherwise it waits on
        // a new startConnection and runs only if that setup returns OK.
        if (connected) {
            executeOnSuccess.run();
        } else {
            startConnection(executeOnSuccess);
        }
    }

    /**
     * 断开与Google Play的连接
     */
    public void destroy() {
        Log.d("=====FuKuanManager", "Destroying the manager.");
        // Only a ready client is ended and cleared; a client that is not ready keeps its
        // reference.
        if (billingClient != null && billingClient.isReady()) {
            billingClient.endConnection();
            billingClient = null;
        }
    }


    public void reconnect() {
        // Reconnects with no pending work; the outcome shows in connected and responseCode, and
        // failures still go to onConnectFailed.
        startConnection(null);
    }

    /**
     * Builds the order summary passed to listeners; includeSignature adds the purchase token under
     * ProductToken, which only the verification-failure replies request.
     */
    private String buildOrderJson(PurchaseOrder order, boolean includeSignature) {
        JSONObject orderJson = new JSONObject();
        try {
            orderJson.put("googleOrderID", order.getPayInfo().getGoogleOrderId());
            orderJson.put("snsOrderID", order.getPayInfo().getSnsOrderId());
            orderJson.put("ProductID", order.getProductId());
            if (includeSignature) {
                orderJson.put("ProductToken", order.getPayInfo().getPurchaseToken());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return orderJson.toString();
    }


    /**
     * Wraps a message and payload as msg and data: type no_data writes the literal "no_data", json
     * parses data into a nested object, and any other type stores data as a string. If a step
     * throws, the initial text null is returned, so buildResponse("m", "N_A_", "json") yields
     * "null".
     */
    private String buildResponse(String message, String data, String type) {
        String jsonStr = "null";
        JSONObject returnJson = new JSONObject();
        try {
            returnJson.put("msg", message);
            if (type.equals(noDataKey)) {
                returnJson.put("data", "no_data");
                jsonStr = returnJson.toString();
            } else if (type.equals("json")) {
                returnJson.put("data", new JSONObject(data));
                jsonStr = returnJson.toString();
            } else {
                returnJson.put("data", data);
                jsonStr = returnJson.toString();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonStr;
    }

    public int getResponseCode() {
        return responseCode;
    }

    /**
     * Codes not listed here, such as OK, map to the out-of-bound message.
     */
    private String getErrorMessage(int billingResponseCode) {
        String errorMessage;
        // Maps library response codes to fixed English text for listener messages.
        switch (billingResponseCode) {
            case BillingClient.BillingResponse.BILLING_UNAVAILABLE:
                errorMessage = "Billing API version is not supported for the type requested.";
                break;
            case BillingClient.BillingResponse.DEVELOPER_ERROR:
                errorMessage = "Invalid arguments provided to the API.";
                break;
            case BillingClient.BillingResponse.ERROR:
                errorMessage = "Fatal error during the API action.";
                break;
            case BillingClient.BillingResponse.FEATURE_NOT_SUPPORTED:
                errorMessage = "Requested feature is not supported by Play Store on the current device..";
                break;
            case BillingClient.BillingResponse.ITEM_ALREADY_OWNED:
                errorMessage = "Failure to purchase since item is already owned.";
                break;
            case BillingClient.BillingResponse.ITEM_UNAVAILABLE:
                errorMessage = "Requested product is not available for purchase.";
                break;
            case BillingClient.BillingResponse.ITEM_NOT_OWNED:
                errorMessage = "Failure to consume since item is not owned.";
                break;
            case BillingClient.BillingResponse.SERVICE_DISCONNECTED:
                errorMessage = "Play Store service is not connected now - potentially transient state..";
                break;
            case BillingClient.BillingResponse.SERVICE_UNAVAILABLE:
                errorMessage = "Network connection is down.";
                break;
            case BillingClient.BillingResponse.USER_CANCELED:
                errorMessage = "User pressed back or canceled a dialog.";
                break;
            default:
                errorMessage = "billingResponseCode out of bound.";

        }
        return errorMessage;
    }


    /**
     * msg.what Constant.HTTP_SUCCESS means success and Constant.HTTP_FAIL failure, and obj must be non-null. Text that is not
     * JSON is reported as 7003. The order must already exist, as purchase() guarantees.
     */
    private Handler orderHandler = new Handler() {
        // The no-argument Handler constructor binds to the Looper of the thread that builds the
        // manager. The body is parsed before msg.what is read, so a non-JSON body reaches the
        // catch whether the request succeeded or failed.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String str = msg.obj.toString();
            try {
                JSONObject json = new JSONObject(str);
                switch (msg.what) {
                    case Constant.HTTP_SUCCESS:
                        Logger.log("=====FuKuanManager", "getOrderHandler onSuccess ===" + str);
                        // Only a success body containing OID continues the purchase; a success
                        // reply without it is reported as 7004.
                        if (json.has("OID")) {
                            String snsOrderID = json.optString("OID");
                            if (snsOrderID != null) {
                                order.getPayInfo().setSnsOrderId(snsOrderID);
                                if (purchaseRunnable != null) {
                                    // The order id is stored before launch so verifyPurchase can
                                    // send and sign it after Play returns.
                                    launchPurchase();
                                } else {
                                    listener.onBillingFinished(7006, buildResponse("purchase runnable is null", order.getProductId(), "string"));
                                }
                            } else {
                                listener.onBillingFinished(7004, buildResponse("sns orderID is null", order.getProductId(), "string"));
                            }
                        } else {
                            listener.onBillingFinished(7004, buildResponse("sns orderID is null", order.getProductId(), "string"));
                        }
                        break;
                    case Constant.HTTP_FAIL:
                        Logger.log("=====FuKuanManager", "getOrderHandler onFailed ===" + str);
                        String errorMessage = "";
                        // The failure text is "status : msg" when both are present, so status 400
                        // and msg bad give "400 : bad"; without msg the default is appended,
                        // giving "400 : get sns order ID failed".
                        if (json.has("status") && json.optString("status") != null) {
                            errorMessage = json.optString("status") + " : ";
                        }
                        if (json.has("msg") && json.optString("msg") != null) {
                            errorMessage += json.optString("msg");
                        } else {
                            errorMessage += "get sns order ID failed";
                        }
                        // 7005 carries the server's failure text with the product id as plain
                        // string data.
                        listener.onBillingFinished(7005, buildResponse(errorMessage, order.getProductId(), "string"));
                        break;
                    default:
                        break;
                }
            } catch (JSONException e) {
                listener.onBillingFinished(7003, buildResponse(str, order.getProductId(), "string"));
                e.printStackTrace();
            }

        }
    };


    private void launchPurchase() {
        runWhenReady(purchaseRunnable);
    }

    /**
     * Handles the reply to verifyPurchase: on success it marks the order verified and either
     * consumes at once or reports 7000, and on failure it reports 7007 with the order summary
     * including its token.
     */
    private Handler payVerifyHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String str = msg.obj.toString();
            try {
                JSONObject json = new JSONObject(str);
                switch (msg.what) {
                    case Constant.HTTP_SUCCESS:
                        Logger.log("=====FuKuanManager", "getPayVerifiedHandler onSuccess ===" + msg.obj.toString());

                        //标记验证已通过
                        order.getPayInfo().setVerified(true);
                        if (order.getPayInfo().isNeedConsume()) {
                            // needConsume orders go straight to consumePurchase with the token
                            // stored in onPurchasesUpdated, skipping the consume-check request
                            // that scheduleVerify sends; the final result arrives through
                            // consumeListener.
                            consumePurchase(order.getProductId(), order.getPayInfo().getPurchaseToken());
                        } else {
                            String orderJson = str;
                            if (order != null) {
                                orderJson = buildOrderJson(order, false);
                            }
                            // The 7000 data is the order summary without the token.
                            listener.onBillingFinished(7000, buildResponse("purchase success and verified", orderJson, "json"));
                        }
                        break;
                    case Constant.HTTP_FAIL:
                        order.getPayInfo().setVerified(false);
                        Logger.log("=====FuKuanManager", "getPayVerifiedHandler onFail ===" + msg.obj.toString());
                        String errorMessage = "";
                        if (json.has("status") && json.optString("status") != null) {
                            errorMessage = json.optString("status") + " : ";
                        }
                        if (json.has("msg") && json.optString("msg") != null) {
                            errorMessage += json.optString("msg");
                        } else {
                            errorMessage += "get sns verified failed";
                        }
                        String requestJson = str;
                        if (order != null) {
                            // Failure replies include the purchase token under ProductToken;
                            // status 403 and msg x give the message "403 : x".
                            requestJson = buildOrderJson(order, true);
                        }

                        listener.onBillingFinished(7007, buildResponse(errorMessage, requestJson, "json"));
                        break;
                    default:
                        break;
                }
            } catch (JSONException e) {
                String requestJson = str;
                if (order != null) {
                    requestJson = buildOrderJson(order, true);
                }
                // A non-JSON reply also yields 7007, with the order summary serving as both
                // message and data.
                listener.onBillingFinished(7007, buildResponse(requestJson, requestJson, "json"));
                e.printStackTrace();
            }

        }
    };

    /**
     * Handles the reply to scheduleVerify; the reported product id is the default product_id
     * unless the reply names one, and a ProductId inside data overrides a top-level one, so
     * top-level a and data b report b.
     */
    private Handler consumeVerifyHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String str = msg.obj.toString();
            try {
                JSONObject json = new JSONObject(str);
                String productId = "product_id";
                if (json.has("ProductId") && json.optString("ProductId") != null) {
                    productId = json.optString("ProductId");
                }
                //目前不应用该参数
                if (json.has("PurchaseToken") && json.optString("PurchaseToken") != null) {
                    json.optString("PurchaseToken");
                }

                // Starts with a single space, so a reply with neither status nor msg gives " get
                // sns consumable verified finished".
                String errorMessage = " ";
                if (json.has("status") && json.optString("status") != null) {
                    errorMessage = json.optString("status") + " : ";
                }
                if (json.has("msg") && json.optString("msg") != null) {
                    errorMessage += json.optString("msg");
                } else {
                    errorMessage += "get sns consumable verified finished";
                }
                if (json.has("data") && json.optJSONObject("data") != null) {
                    JSONObject dataJson = new JSONObject(json.optJSONObject("data").toString());
                    if (dataJson.has("PurchaseToken") && dataJson.optString("PurchaseToken") != null) {
                        //目前不应用该参数
                        dataJson.optString("PurchaseToken");
                    }
                    if (dataJson.has("ProductId") && dataJson.optString("ProductId") != null) {
                        productId = dataJson.optString("ProductId");
                    }
                }


                switch (msg.what) {
                    case Constant.HTTP_SUCCESS:
                        Logger.log("=====FuKuanManager", "getConsumeEnableHandler onSuccess ===" + msg.obj.toString());

                        // Consumption starts before onVerifydFinished fires, but its outcome comes
                        // later through onConsumeFinished; with a connected client consumeRunnable
                        // runs at once on this thread.
                        runWhenReady(consumeRunnable);
                        listener.onVerifydFinished(7000, buildResponse(errorMessage, productId, "string"));
                        break;
                    case Constant.HTTP_FAIL:
                        Logger.log("=====FuKuanManager", "getConsumeEnableHandler onFail ===" + msg.obj.toString());
                        // 7008 covers both a failed request and, in the catch, a reply that is not
                        // JSON; the catch reports the current order's product id in place of the
                        // reply's.
                        listener.onVerifydFinished(7008, buildResponse(errorMessage, productId, "string"));
                        break;
                    default:
                        break;
                }
            } catch (JSONException e) {
                listener.onVerifydFinished(7008, buildResponse(str, order.getProductId(), "string"));
                e.printStackTrace();
            }

        }
    };


}
