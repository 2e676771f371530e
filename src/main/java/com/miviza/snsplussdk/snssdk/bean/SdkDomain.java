/*
 * Holds the SDK's shared login state in a lazily created singleton and turns platform responses
 * into callback results. init stores the contexts and callbacks, then requests game info.
 * SdkHandler receives that HTTP result, records game_url and country, and reports success or an
 * error code to the init observer. The login, bind and logout handlers parse the response JSON,
 * persist or reset user_id, LOID and token through PrefsStore, and close TransparencyActivity.
 * Failures are normalised into {"status","msg"} JSON before they reach the callbacks.
 * buildLoginUrl reads the stored LOID to choose between a first-login query URL and a JSON payload
 * carrying the saved credentials.
 */
package com.miviza.snsplussdk.snssdk.bean;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.miviza.snsplussdk.open.BindUserCallback;
import com.miviza.snsplussdk.open.Constant;
import com.miviza.snsplussdk.open.LoginUserCallback;
import com.miviza.snsplussdk.open.LoginUserResult;
import com.miviza.snsplussdk.open.LogoutCallback;
import com.miviza.snsplussdk.open.SNSApiFactory;
import com.miviza.snsplussdk.snssdk.TransparencyActivity;
import com.miviza.snsplussdk.snssdk.api.ApiEndpoints;
import com.miviza.snsplussdk.snssdk.callback.GPSDKInitResult;
import com.miviza.snsplussdk.snssdk.callback.IGPSDKInitObsv;
import com.miviza.snsplussdk.snssdk.utils.HttpRequest;
import com.miviza.snsplussdk.snssdk.utils.Logger;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Login, device and game-info state lives here. Part of it is static, so the static SdkHandler and
 * checkResponseError can reach it without an instance.
 */
public class SdkDomain {
    public SdkDomain() {
        // The constructor replaces the static collections, so each new instance empties ipParams,
        // gameParams and pendingCallbacks for every caller.
        pendingCallbacks = new HashSet<>();
        ipParams = new HashMap<>();
        gameParams = new HashMap<>();
    }

    private static SdkDomain instance;

    /**
     * The instance is created on the first call and reused afterwards; the handlers in this class
     * all reach shared state through it.
     */
    public static SdkDomain getInstance() {
        if (instance == null) {
            instance = new SdkDomain();
        }
        return instance;
    }

    private Context appContext;
    /**
     * The context as passed in is kept because it is used to start TransparencyActivity and to
     * create the HttpRequest.
     */
    private Context activityContext;
    private LoginUserCallback loginCallback;
    private BindUserCallback bindCallback;
    private LogoutCallback logoutCallback;
    /**
     * The observer is static so that the static SdkHandler can report the init result to it.
     */
    private static IGPSDKInitObsv initObserver;

    /**
     * For a loid of "999" or "NA", buildLoginUrl and getResponseType treat the user as having no
     * saved login.
     */
    private String token = "token", loid = "999", loginUrl = "NA", clientId = "NA", gameId = "NA", responseType = "NA", redirectUri = "redirect", scope = "mail", userId = "NA";

    /**
     * ipParams receives "ip_address" from game_url. country and gameUrl keep their values between
     * responses, so a later response that lacks those keys still sees the earlier values.
     */
    private static Map<String, String> ipParams = null;
    private static String country = "NA";
    private static String gameUrl = "NA";

    /**
     * When true, init failures are also passed to checkResponseError, which may show the error
     * dialog.
     */
    private static boolean debugMode = false;

    private static Set<PurchaseOrder> pendingCallbacks = null;


    public void init(Context applicationContext, String deviceId, String gameId, String version, LoginUserCallback loginCallback, LogoutCallback logoutCallback, BindUserCallback bindAccountCallback, IGPSDKInitObsv initObserver) {
        // A missing context or observer returns silently, and no init result is ever delivered.
        if (applicationContext == null) {
            Logger.info("====SdkD==", "初始化上下文为空");
            return;
        }
        if (initObserver == null) {
            Logger.info("====SdkD==", "初始回呼为空");
            return;
        }

        // An empty deviceId keeps the static value that was already there.
        if (!TextUtils.isEmpty(deviceId)) {
            SdkDomain.deviceId = deviceId;
        }
        // <设置> Context
        this.appContext = applicationContext.getApplicationContext();
        this.activityContext = applicationContext;
        // <设置> CallBack
        this.loginCallback = loginCallback;
        this.logoutCallback = logoutCallback;
        this.bindCallback = bindAccountCallback;
        SdkDomain.initObserver = initObserver;

        Logger.debug("====SdkD==", "init===");

        // 请求游戏信息
        SdkHandler sdkInitHandler = new SdkHandler();

        // The result arrives asynchronously in SdkHandler through message Constant.HTTP_SUCCESS or
        // Constant.HTTP_FAIL.
        requestGameInfo(sdkInitHandler, gameId, version);
    }


    /**
     * 返回 ip 参数集
     *
     * @return
     */
    public Map<String, String> getIpParams() {
        // The result is never null: without ipParams, a new empty map is returned, and anything
        // put into that map is not kept.
        return ipParams == null ? new HashMap<String, String>() : ipParams;
    }

    public Context getAppContext() {
        return appContext;
    }

    public static Map<String, String> getGameParams() {
        return gameParams == null ? new HashMap<String, String>() : gameParams;
    }

    private static Map<String, String> gameParams = null;

    public LoginUserCallback getLoginCallback() {
        return loginCallback;
    }

    public BindUserCallback getBindCallback() {
        return bindCallback;
    }

    public LogoutCallback getLogoutCallback() {
        return logoutCallback;
    }

    // ====================================================================
    // ===========================  登录  ===================================
    // ====================================================================
    // 登陆成功
    public void onLoginSuccess(String response) {
        // The overlay is closed before parsing, so it is gone even when the response turns out to
        // be invalid.
        TransparencyActivity.instance.closeActivity();

        Logger.debug("====SdkD==", "loginSuccess = " + response);
        LoginUserResult loginUserResult = new LoginUserResult();
        try {
            JSONObject jsonObject = new JSONObject(response);
            // optString stores an empty string for each missing key. A response that is not JSON
            // is a failure, and nothing is stored.
            loginUserResult.setOpenId(jsonObject.optString("OpenId"));
            loginUserResult.setUserMail(jsonObject.optString("UserMail"));
            loginUserResult.setNickname(jsonObject.optString("Nickname"));
            loginUserResult.setName(jsonObject.optString("Name"));
            loginUserResult.setLoginName(jsonObject.optString("LoginName"));
            loginUserResult.setRedirect_url(jsonObject.optString("redirect_uri"));
            loginUserResult.setLOID(jsonObject.optString("LOID"));
            loginUserResult.setToken(jsonObject.optString("Token"));
            loginUserResult.setUserID(jsonObject.optString("UserID"));
        } catch (JSONException e) {
            e.printStackTrace();
            onLoginFail("wrong json");
            return;
        }

        // =========================================================================================
        // 将登录成功数据保存在本地
        // user_id LOID Token
        PrefsStore.putValue("user_id", loginUserResult.getUserID(), appContext);
        PrefsStore.putValue("LOID", loginUserResult.getLOID(), appContext);
        PrefsStore.putValue("token", loginUserResult.getToken(), appContext);
        // =========================================================================================
        loginUserResult.setmErrCode(LoginUserResult.USER_RESULT_SUCC);
        if (getLoginCallback() != null) {
            Logger.info("====SdkD==", "onLoginUserFinish=======");
            Logger.debug("====SdkD==", "onLoginUserSUCC: " + getInstance().getUserId());
            Logger.debug("====SdkD==", "onLoginUserSUCC: " + getInstance().getLoid());
            // These getters read back from PrefsStore, so they show the values just saved.
            Logger.debug("====SdkD==", "onLoginUserSUCC: " + (getInstance().getToken() != null ? "***" : null));
            getLoginCallback().onLoginUserFinish(loginUserResult);
        } else {
            Logger.info("====SdkD==", "loginCallBack===null");
        }
    }

    /**
     * For example, "timeout" becomes {"status":"N1","msg":"timeout"}. The three fixed parse-error
     * texts and null produce a failure with no message.
     */
    public void onLoginFail(String response) {
        Logger.info("loginFail: ", "==============" + response);

        if (response == null) {
            notifyLoginFailed(null);
        } else if (response.equals("wrong json") || response.equals("json is null") || response.equals("result is empty")) {
            notifyLoginFailed(null);
        } else if (response.equals("user cancle")) {
            notifyLoginFailed("{\"status\":\"B2\",\"msg\":\"user cancle\"}");
        } else if (response.equals("user cancle click one time")) {
            notifyLoginFailed("{\"status\":\"B1\",\"msg\":\"user cancle click one time\"}");
        } else if (response.contains("status")) {
            notifyLoginFailed(response);
        } else {
            // JSONObject.quote escapes and quotes the raw text, so the built string stays valid
            // JSON.
            notifyLoginFailed("{\"status\":\"N1\",\"msg\":" + JSONObject.quote(response) + "}");
        }
    }

    private void notifyLoginFailed(String errMsg) {
        Logger.debug("loginFail: ", "=========================");
        LoginUserResult result = new LoginUserResult();
        // =========================================================================================
        // 重置本地保存的登录数据
        // user_id LOID Token
        PrefsStore.putValue("token", "token", appContext);
        PrefsStore.putValue("user_id", "NA", appContext);
        PrefsStore.putValue("LOID", "NA", appContext);
        // =========================================================================================
        result.setmErrCode(LoginUserResult.USER_RESULT_FAIL);
        if (errMsg != null) {
            result.setmErrMsg(errMsg);
        }
        // A failed result always carries the token "NA", whatever was stored before.
        result.setToken("NA");
        if (getLoginCallback() != null) {
            getLoginCallback().onLoginUserFinish(result);
        } else {
            Logger.info("====SdkD==", "loginCallBack===null");
        }
    }

    // ====================================================================
    // ===========================  绑定  ===================================
    // ====================================================================
// 绑定账号回调结果通知
    public void onBindSuccess(Context context, String response) {
        Logger.info("====SdkD==", "bindSuccess==" + response);
        LoginUserResult loginUserResult = new LoginUserResult();
        // jsonObj to obj
        try {
            // Unlike login, bind does not read redirect_uri, and only LOID is persisted
            // afterwards.
            JSONObject jsonObject = new JSONObject(response);
            loginUserResult.setOpenId(jsonObject.optString("OpenId"));
            loginUserResult.setUserMail(jsonObject.optString("UserMail"));
            loginUserResult.setNickname(jsonObject.optString("Nickname"));
            loginUserResult.setName(jsonObject.optString("Name"));
            loginUserResult.setLoginName(jsonObject.optString("LoginName"));

            loginUserResult.setLOID(jsonObject.optString("LOID"));
            loginUserResult.setToken(jsonObject.optString("Token"));
            loginUserResult.setUserID(jsonObject.optString("UserID"));
        } catch (JSONException e) {
            e.printStackTrace();
            onBindFail("wrong json");
            return;
        }

        // =========================================================================================
        // 将绑定账号成功后的 LOID 保存在本地
        PrefsStore.putValue("LOID", loginUserResult.getLOID(), appContext);
        // =========================================================================================
        loginUserResult.setmErrCode(LoginUserResult.USER_RESULT_SUCC);

        // If the overlay was opened for logout, a successful bind continues into logOut; otherwise
        // the overlay closes. With no bind callback, neither step happens.
        if (getBindCallback() != null) {
            getBindCallback().onBindUserFinish(loginUserResult);
            if (TransparencyActivity.instance.getTransparencyIntent().equals("logout_intent")) {
                if (getLogoutCallback() != null) {
                    new SNSApiFactory(context).logOut();
                }
            } else {
                TransparencyActivity.instance.closeActivity();
            }
        } else {
            Logger.info("====SdkD==", "bindAccountCallback===null");
        }
    }

    public void onBindFail(String response) {
        Logger.info("bindFail: ", "==============" + response);
        // A stored user id of "NA" means no logged-in user: the failure is handed on as it came.
        if (response == null || getInstance().getUserId().equals("NA")) {
            Logger.info("bindFail: ", "========1======");
            notifyBindFailed(response);
        } else if (response.equals("user cancle")) {
            notifyBindFailed("{\"status\":\"B2\",\"msg\":\"user cancle\"}");
        } else if (response.contains("status")) {
            // status and msg are only logged here; the response is forwarded unchanged.
            try {
                JSONObject result = new JSONObject(response);
                String status = "errorCode: " + result.optString("status");
                String msg = "MSG: NA";
                if (result.has("msg")) {
                    msg = "MSG: " + result.optString("msg");
                }
                Logger.info("bindFail: ", status + " _ " + msg);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            notifyBindFailed(response);
        } else {
            // For example, "timeout" becomes {"status":"N1","msg":"timeout"}.
            notifyBindFailed("{\"status\":\"N1\",\"msg\":" + JSONObject.quote(response) + "}");
        }
    }

    private void notifyBindFailed(String errMsg) {
        if (getBindCallback() != null) {
            LoginUserResult result = new LoginUserResult();
            result.setmErrCode(LoginUserResult.USER_RESULT_FAIL);
            if (errMsg != null) {
                result.setmErrMsg(errMsg);
            }
            getBindCallback().onBindUserFinish(result);
        } else {
            Logger.info("====SdkD==", "bindAccountCallback===null");
        }
        // The overlay closes only for these cases, matched as substrings anywhere in the text;
        // other bind failures leave it open for another attempt.
        if (!TextUtils.isEmpty(errMsg)) {
            if (
                    errMsg.contains("B2") ||
                            errMsg.contains("N1") ||
                            errMsg.contains("5003") ||
                            errMsg.equals("user info is wrong")
                    ) {
                TransparencyActivity.instance.closeActivity();
            }
        }
    }

    // ====================================================================
    // ============================= 注销 ==================================
    // ====================================================================
// 注销回调结果通知
    public void onLogoutSuccess(Context context) {
        // Stored credentials are reset before the callback runs, so a login it triggers starts as
        // a first login.
        clearUserData();
        TransparencyActivity.instance.closeActivity();
        if (getLogoutCallback() != null) {
            // U3dActivity matches this exact string to start login again.
            getLogoutCallback().onExitFinish("logut_success", null);
        }
    }

    public void onLogoutFail(String response) {
        if (getLogoutCallback() != null) {
            String filerResponse = response;
            // For example, any text containing "user cancle" is replaced by the B2 JSON; text
            // containing "network problem: " is wrapped as N1.
            if (response.contains("user cancle")) {
                filerResponse = "{\"status\":\"B2\",\"msg\":\"user cancle\"}";
            } else if (response.contains("network problem: ")) {
                filerResponse = "{\"status\":\"N1\",\"msg\":" + JSONObject.quote(response) + "}";
            }
            getLogoutCallback().onExitFinish("logout_fail", filerResponse);
        }
        Logger.debug("====SdkD==", "logoutFail ======");
        // The overlay closes whether or not a logout callback is set.
        TransparencyActivity.instance.closeActivity();
    }

    // ====================================================================
    // =========================== clear data =============================
    // ====================================================================
    public void clearUserData() {
        // The token is reset to "NA" here but to "token" in notifyLoginFailed; getToken maps "NA"
        // to "token", so callers see the same value.
        PrefsStore.putValue("token", "NA", appContext);
        PrefsStore.putValue("LOID", "NA", appContext);
        PrefsStore.putValue("user_id", "NA", appContext);

        // These checks only log the values read back and change nothing.
        if (PrefsStore.getValue("token", appContext) == null) {
            Logger.info("====SdkD==", "clearUserData = null");
        } else {
            Logger.info("====SdkD==", "clearUserData KEY_TOKEN= " + PrefsStore.getValue("token", appContext));
        }
        if (PrefsStore.getValue("LOID", appContext) == null) {
            Logger.info("====SdkD==", "clearUserData = null");
        } else {
            Logger.info("====SdkD==", "clearUserData KEY_LO_ID= " + PrefsStore.getValue("LOID", appContext));
        }
        if (PrefsStore.getValue("user_id", appContext) == null) {
            Logger.info("====SdkD==", "clearUserData = null");
        } else {
            Logger.info("====SdkD==", "clearUserData KEY_USER_ID= " + PrefsStore.getValue("user_id", appContext));
        }

    }

    // ====================================================================
    // ===========================  init  ===================================
    // ====================================================================
    public static class SdkHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Messages that arrive before init has stored a context are dropped without notifying
            // the observer.
            if (getInstance().appContext == null) {
                return;
            }

            final GPSDKInitResult result = new GPSDKInitResult();
            // The network error code is the default until a branch sets another.
            result.mInitErrCode = GPSDKInitResult.GPInitErrorCodeNet;
            switch (msg.what) {
                case Constant.HTTP_SUCCESS: // 请求成功
                    Logger.info("====SdkD==", "sdkinit onSuccess ===" + msg.obj);
                    String gameAPI = msg.obj.toString();
                    // This text is used as the ip value in the country-error result when the
                    // response has no ip key.
                    String ip = "network problem: ";
                    if (!TextUtils.isEmpty(gameAPI)) {
                        try {
                            JSONObject gameInfo = new JSONObject(gameAPI);

                            if (gameInfo.has("game_url")) {
                                Logger.debug("====SdkD==", "game_url !=null");
                                gameUrl = gameInfo.optString("game_url");
                                ipParams.put("ip_address", gameUrl);
                            }
                            if (gameInfo.has("country")) {
                                country = gameInfo.optString("country");
                            }
                            if (gameInfo.has("ip")) {
                                ip = gameInfo.optString("ip");
                            }
                            // For example, {"game_url":"u","country":"tw"} succeeds and reports
                            // the device id as msg, while {"country":"false"} reports a config
                            // error.
                            if (!gameUrl.equals("NA") && !country.equals("NA") && !country.equals("false")) {
                                Logger.debug("====SdkD==", "init success");
                                result.mInitErrCode = GPSDKInitResult.GPInitErrorCodeNone;
                                result.msg = deviceId;

                                // 初始化成功
                                initObserver.onInitFinish(result);
                            } else if (country.equals("false")) {
                                Logger.debug("====SdkD==", "sdkinit onSuccess === country error");
                                result.mInitErrCode = GPSDKInitResult.GPInitErrorCodeConfig;
                                // With no ip key, this yields {"status":"1","ip":"network problem:
                                // ","country":"country error"}.
                                result.msg = "{\"status\":\"1\",\"ip\":\"" + ip + "\",\"country\":\"country error\"}";
                                initObserver.onInitFinish(result);
                                if (debugMode) {
                                    checkResponseError(gameAPI);
                                }
                            } else {
                                // Any other combination, such as a missing game_url, passes the
                                // raw response on with the config error code.
                                result.mInitErrCode = GPSDKInitResult.GPInitErrorCodeConfig;
                                result.msg = gameAPI;
                                initObserver.onInitFinish(result);
                                if (debugMode) {
                                    checkResponseError(gameAPI);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A body that is not JSON is also reported as a config error carrying
                            // the raw text.
                            result.mInitErrCode = GPSDKInitResult.GPInitErrorCodeConfig;
                            result.msg = gameAPI;
                            initObserver.onInitFinish(result);

                            if (debugMode) {
                                checkResponseError(gameAPI);
                            }
                        }
                    } else {
                        Logger.info("====SdkD==", "sdkinit onSuccess : msg.obj == null ");
                        // This branch handles an empty body, which is reported with a config error
                        // code.
                        result.mInitErrCode = GPSDKInitResult.GPInitErrorCodeConfig;
                        result.msg = "msg.obj == null";
                        initObserver.onInitFinish(result);

                        if (debugMode) {
                            checkResponseError(gameAPI);
                        }
                    }
                    break;
                case Constant.HTTP_FAIL: // 请求失败
                    Logger.info("====SdkD==", "sdkinit onFAIL=== " + msg.obj);
                    // A failure text that contains "status" is treated as a server-side config
                    // error; any other failure keeps the network code.
                    result.mInitErrCode = GPSDKInitResult.GPInitErrorCodeNet;
                    if (msg.obj != null) {
                        result.msg = "" + msg.obj;
                        if (msg.obj.toString().contains("status")) {
                            result.mInitErrCode = GPSDKInitResult.GPInitErrorCodeConfig;
                            initObserver.onInitFinish(result);

                            if (debugMode) {
                                checkResponseError(msg.obj.toString());
                            }
                        } else {
                            initObserver.onInitFinish(result);
                        }
                    } else {
                        result.msg = "msg.obj == null";
                        initObserver.onInitFinish(result);
                    }
                    break;
            }
        }
    }

    private void requestGameInfo(Handler handler, String gameId, String versionCode) {
        // The base URL is used as given, so it must already end with the query separator before
        // "game_id=".
        String url = ApiEndpoints.getInstance().getGameInfoUrl() + "game_id=" + gameId + "&version=" + versionCode;
        Logger.debug("====SdkD==", "getDeviceNationality===");
        HttpRequest request = new HttpRequest(handler, activityContext);
        request.send(url, null, "GET");
    }

    // ====================================================================
    // =========================== util ===================================
    // ====================================================================
    public static boolean checkResponseError(String result) {
        // Returns false without a dialog for a numeric status of 5000 or more, and for text that
        // is not JSON. Empty text, a missing status or a lower status opens the error dialog and
        // returns true. For example, {"status":"5003"} gives false; {"status":"1"} gives true and
        // shows the dialog.
        boolean isOk = true;
        if (TextUtils.isEmpty(result)) {
            Logger.info("parseResonese", " is null");
            Intent intent = new Intent(getInstance().activityContext, TransparencyActivity.class);
            intent.putExtra("transparency_intent", "error_dialog_intent");
            getInstance().activityContext.startActivity(intent);
        } else {
            try {
                JSONObject json = new JSONObject(result);
                String status = json.optString("status");
                if (!TextUtils.isEmpty(status) && Integer.valueOf(status) >= 5000) {
                    isOk = false;
                } else {
                    Intent intent = new Intent(getInstance().activityContext, TransparencyActivity.class);
                    intent.putExtra("transparency_intent", "error_dialog_intent");
                    getInstance().activityContext.startActivity(intent);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                isOk = false;
            }
        }
        return isOk;
    }

    public void buildLoginUrl() {
        // A LOID of "999" or "NA" means no saved login, so a query URL is built; any other LOID
        // sends the stored credentials instead.
        if (getLoid().equals("999") || getLoid().equals("NA")) {
            loginUrl = ApiEndpoints.getInstance().getLoginBaseUrl() + "?client_id=" + getClientId() +
                    "&game_id=" + getGameId() +
                    "&response_type=" + getResponseType() +
                    "&ui_locales=" + country +
                    "&redirect_uri=" + redirectUri +
                    "&scope=" + scope +
                    "&device_id=" + getDeviceId(appContext);
            Logger.info("====SdkD==", "===第一次LOGIN " + loginUrl);
        } else {
            // The same branch condition makes getResponseType return "exchange_token" here.
            final JSONObject json = new JSONObject();
            try {
                json.put("client_id", getClientId());
                json.put("game_id", getGameId());
                json.put("response_type", getResponseType());
                json.put("user_id", getUserId());
                json.put("token", getToken());
                json.put("LOID", getLoid());
                json.put("device_id", getDeviceId(appContext));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // In this branch loginUrl holds JSON text rather than a URL.
            loginUrl = json.toString();
            Logger.info("====SdkD==", "===第二次LOGIN");
        }
    }

    public String getClientId() {
        // Map.get returns null when the key is absent, and that null overwrites the field.
        clientId = getIpParams().get("client_id");
        return clientId;
    }

    public String getGameId() {
        gameId = getIpParams().get("game_id");
        return gameId;
    }

    public String getUserId() {
        userId = PrefsStore.getValue("user_id", appContext);
        return userId;
    }

    public String getToken() {
        token = PrefsStore.getValue("token", appContext);
        // A reset token of "NA" is reported as "token", matching the value notifyLoginFailed
        // stores.
        if (token.equals("NA")) {
            token = "token";
        }
        return token;
    }

    public String getLoid() {
        loid = PrefsStore.getValue("LOID", appContext);
        return loid;
    }

    public String getResponseType() {
        if (getLoid().equals("999") || getLoid().equals("NA")) {
            responseType = "token";
        } else {
            responseType = "exchange_token";
        }
        return responseType;
    }

    private static String deviceId = "NA";

    /**
     * An id is derived only when the stored value is "NA". The Android id, or a generated UUID if
     * that id is empty or "NA", is joined with the game id, so "abc" and "g7" give "abc-g7". The
     * result is then persisted, so later calls reuse it.
     */
    public String getDeviceId(Context context) {
        deviceId = PrefsStore.getValue("device_id", context);
        if (deviceId.equals("NA")) {
            String androidId = DeviceIdProvider.getInstance().getAndroidId(context);
            if (TextUtils.isEmpty(androidId) || androidId.equals("NA")) {
                androidId = DeviceIdProvider.getInstance().createUuid(context);
            } else {
                // Only the hash of the Android id is logged, not the id itself.
                Logger.debug("====SdkD==", "android id: " + androidId.hashCode());
            }
            deviceId = androidId + "-" + getGameId();
            PrefsStore.putValue("device_id", deviceId, context);
        }
        Logger.info("====SdkD==", "deviceId: " + deviceId);
        return deviceId;
    }


    /**
     * Returns whatever buildLoginUrl last built, or "NA" if it has not run yet.
     */
    public String getLoginUrl() {
        return loginUrl;
    }

}
