/*
 * Connects a Unity player activity to the login, bind, logout and purchase calls of the SNS SDK.
 * onCreate builds an SNSApiFactory that holds four callbacks. The init callback reads the device
 * id from the status JSON and then starts login. A successful login creates the payment adapter,
 * and a successful logout starts login again. Failure texts arrive as JSON and pass through
 * parseErrorMsg, which hands their status to handleCallbackStatus for toasts or closing the
 * platform dialog. The view-click methods buyProductOne and buyProductTwo depend on the payment
 * adapter already existing.
 */
package com.miviza.snsplussdk.snssdk;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.miviza.snsplussdk.open.BindUserCallback;
import com.miviza.snsplussdk.open.FuKuanAdapter;
import com.miviza.snsplussdk.open.LoginUserCallback;
import com.miviza.snsplussdk.open.LoginUserResult;
import com.miviza.snsplussdk.open.LogoutCallback;
import com.miviza.snsplussdk.open.PaymentUpdateListener;
import com.miviza.snsplussdk.open.SNSApiFactory;
import com.miviza.snsplussdk.open.SnsSdkInitObsv;
import com.unity3d.player.UnityPlayerActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Android端登陆平台
 */

public class U3dActivity extends UnityPlayerActivity {
    /**
     * 登陆回调相关
     */

    private  String userData;
    /**
     * Created in onCreate; logoutPlatform, bindAccount and loginPlatform call through it.
     */
    private SNSApiFactory apiFactory;

    /**
     * 内购支付相关
     */
    private FuKuanAdapter paymentAdapter;
    /**
     * 设备及购买参数
     */
    private String deviceId = "NA";
    /**
     * These purchase parameters go to buyProduct exactly as stored. describeUser replaces userId
     * with the platform user id after each successful login or bind.
     */
    private String quantity = "1";
    private String userId = "13577930545167";
    private String secretKey = "YOUR_SECRET_KEY";
    private String channelId = "1";
    private String productId = "";


    /**
     * The only assignment sets it to true, on login success.
     */
    private  boolean loggedIn = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userData = "";
        // This version is sent to the SDK when the package lookup throws NameNotFoundException.
        String verName = "1.0";
        try {
            verName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // The factory keeps all four callbacks. Login is not started here; initCallback starts it
        // once init reports a device id.
        apiFactory = new SNSApiFactory(this, initCallback, true, "YOUR_PROJECT_ID", "YOUR_LAYER_ID", verName, loginCallback, logoutCallback, bindCallback);
    }

    public void logoutPlatform(View view) {
        Log.e("UnityInterfaceActivity", "logoutPlatform======start");
        apiFactory.logOut();
    }

    public void bindAccount(View view) {
        Log.e("UnityInterfaceActivity", "bindAccount======start");
        apiFactory.bindAccount();
    }

    /**
     * paymentAdapter exists only after initPayment has run on init success or login success.
     * productId is overwritten before each purchase, so the two buttons differ only in the product
     * they send.
     */
    public void buyProductOne(View view) {
        Log.e("UnityInterfaceActivity", "userid: " + userId + " buyProduct one ======start");
        productId = "android_test_1";
        paymentAdapter.buyProduct(userId, quantity, channelId, secretKey, productId, true);
    }

    public void buyProductTwo(View view) {
        Log.e("UnityInterfaceActivity", "userid: " + userId + " buyProduct two ======start");
        productId = "android_test_2";
        paymentAdapter.buyProduct(userId, quantity, channelId, secretKey, productId, true);
    }


    /**
     * 功能：初始化回调接口
     */
    private SnsSdkInitObsv initCallback = new SnsSdkInitObsv() {
        /**
         * SDK初始化的回调
         */
        @Override
        public void onInitFinish(String status) {
            Log.e("UnityInterfaceActivity", "init finish#0 callback: " + status);
            // parseInitResult returns "NA" for empty input, for text that is not JSON, or for any
            // status other than init_success. On success it also creates the payment adapter.
            deviceId = parseInitResult(status);
            if (deviceId.equals("NA")) {
                Log.e("UnityInterfaceActivity", "init finish#2 wrong device id");
                Toast.makeText(U3dActivity.this, "init failed", Toast.LENGTH_SHORT).show();
            } else {
                // Login is requested only when a real device id came back.
                loginPlatform();
                Log.e("UnityInterfaceActivity", "init finish#2 succ device id: " + deviceId);
                Toast.makeText(U3dActivity.this, "init success", Toast.LENGTH_SHORT).show();
            }
        }
    };


    /**
     * 初始化成功后，初始化登陆的回调接口，与登陆功能搭配使用
     * 功能：进行游戏的登陆
     */
    private LoginUserCallback loginCallback = new LoginUserCallback() {
        @Override
        public void onLoginUserFinish(LoginUserResult result) {
            // Error codes other than SUCC and FAIL fall to default and produce no toast or log.
            switch (result.getmErrCode()) {
                case LoginUserResult.USER_RESULT_SUCC:
                    loggedIn=true;
                    Toast.makeText(U3dActivity.this, "login success", Toast.LENGTH_SHORT).show();
                    //登陆成功后，初始化支付相关api
                    initPayment();
                    // Besides building the log text, describeUser stores the user id that later
                    // purchases use.
                    Log.e("UnityInterfaceActivity", "login finish# SUCC: " + describeUser(result));
                    break;
                case LoginUserResult.USER_RESULT_FAIL:
                    Toast.makeText(U3dActivity.this, "login failed", Toast.LENGTH_SHORT).show();
                    // parseErrorMsg returns the msg field and, through handleCallbackStatus,
                    // reacts to the status; for example, B2 dismisses the platform dialog.
                    Log.e("UnityInterfaceActivity", "login finish# error msg: " + parseErrorMsg(result.getmErrMsg()));
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * 功能：进行游戏的绑定
     */
    private BindUserCallback bindCallback = new BindUserCallback() {
        @Override
        public void onBindUserFinish(LoginUserResult loginResult) {
            switch (loginResult.getmErrCode()) {
                case LoginUserResult.USER_RESULT_SUCC:
                    Toast.makeText(U3dActivity.this, "bind success", Toast.LENGTH_SHORT).show();
                    Log.e("UnityInterfaceActivity", "bind finish# SUCC: " + describeUser(loginResult));
                    break;
                case LoginUserResult.USER_RESULT_FAIL:
                    Toast.makeText(U3dActivity.this, "bind failed", Toast.LENGTH_SHORT).show();
                    Log.e("UnityInterfaceActivity", "bind finish# error msg: " + parseErrorMsg(loginResult.getmErrMsg()));
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * 功能：进行游戏的登出
     */
    private LogoutCallback logoutCallback = new LogoutCallback() {
        @Override
        public void onExitFinish(String status, String msg) {
            // Statuses are compared as exact strings, so they must match the SDK's text literally,
            // including "logut_success" as SdkDomain sends it.
            switch (status) {
                case "logut_success":
                    // After a logout succeeds, login starts again straight away.
                    Toast.makeText(U3dActivity.this, "logout success", Toast.LENGTH_SHORT).show();
                    //退出成功后重新登陆
                    loginPlatform();
                    break;
                case "logout_fail":
                    Toast.makeText(U3dActivity.this, "logout failed", Toast.LENGTH_SHORT).show();
                    Log.e("UnityInterfaceActivity", "logout finish# error msg: " + parseErrorMsg(msg));
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 根据回调返回的 status 做相应提示
     */
    private void handleCallbackStatus(String status) {
        // Statuses come from the SDK's error JSON. B1 asks for a second tap, B2 closes the
        // platform dialog, N1 is only logged, and -1, -2, 1 and 2 show a contact message. Any
        // other status does nothing.
        switch (status) {
            case "B1":
                Toast.makeText(this, "click again for back to the game", Toast.LENGTH_SHORT).show();
                Log.e("UnityInterfaceActivity", "callback finish# click once");
                break;
            case "B2":
                apiFactory.dismissPlatformDialog();
                Log.e("UnityInterfaceActivity", "callback finish# click twice");
                break;
            case "N1":
                Log.e("UnityInterfaceActivity", "callback finish# internet not available");
                break;
            case "-1":
            case "-2":
            case "1":
            case "2":
                Toast.makeText(this, "contact us", Toast.LENGTH_SHORT).show();
                Log.e("UnityInterfaceActivity", "callback finish# contact us");
                break;
        }
    }

    /**
     * For example, {"status":"init_success","device_id":"d1"} returns "d1", while {"status":"N1"}
     * logs the network case and returns "NA".
     */
    private String parseInitResult(String str) {
        String deviceId = "NA";
        if (TextUtils.isEmpty(str)) {
            return deviceId;
        }
        try {
            JSONObject objectResult = new JSONObject(str);
            String status = objectResult.optString("status");
            if (status.equals("init_success")) {
                deviceId = objectResult.optString("device_id");
                // Creating the adapter here makes it exist before login; a later login success
                // replaces it with a new one.
                initPayment();
            } else {
                if (status.equals("N1")){
                    Log.e("UnityInterfaceActivity", "init finish#1 internet not available");
                }
                else {
                    Log.e("UnityInterfaceActivity", "init finish#1 " + objectResult.optString("msg"));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return deviceId;
    }

    private String describeUser(LoginUserResult loginResult) {
        String resultStr;
        // The token is masked in the text; the other fields are printed as the result holds them.
        resultStr = "openid: " + loginResult.getOpenId() +
                ", usermail: " + loginResult.getUserMail() +
                ", userid: " + loginResult.getUserID() +
                ", nickname: " + loginResult.getNickname() +
                ", name: " + loginResult.getName() +
                ", loginname: " + loginResult.getLoginName() +
                ", loid: " + loginResult.getLOID() +
                ", token: ***" +
                ", redirect_uri: " + loginResult.getRedirect_url();
        // Side effect: bind results overwrite the purchase user id as well as login results.
        userId = loginResult.getUserID();
        return resultStr;
    }

    /**
     * For example, {"status":"B2","msg":"user cancle"} returns "user cancle" and dismisses the
     * dialog. Empty input returns "NA" without calling handleCallbackStatus, and so does text that
     * is not JSON.
     */
    private String parseErrorMsg(String errStr) {
        String msg = "NA";
        if (TextUtils.isEmpty(errStr)) {
            return msg;
        }
        try {
            JSONObject objectException = new JSONObject(errStr);
            String status = objectException.optString("status");
            msg = objectException.optString("msg");
            handleCallbackStatus(status);
        } catch (JSONException e) {
            e.printStackTrace();
        }
       return msg;
    }

    /**
     * 内购初始化
     */
    private void initPayment() {
        // Each call builds a new adapter that replaces the previous one, reusing the same
        // listener.
        paymentAdapter = new FuKuanAdapter(this, paymentListener);
    }

    /**
     * 平台购买接口回调
     */

    private PaymentUpdateListener paymentListener = new PaymentUpdateListener() {

        @Override
        public void onVerifydFinished(int status, String msg) {
            // All four listener methods only log status and msg; no state in this class changes on
            // purchase events.
            Log.e("UnityInterfaceActivity", "ConnectF___status : " + status);
            Log.e("UnityInterfaceActivity", "ConnectF___msg : " + msg);
        }

        @Override
        public void onConsumeFinished(int status, String msg) {
            Log.e("UnityInterfaceActivity", "ConnectF___status : " + status);
            Log.e("UnityInterfaceActivity", "ConnectF___msg : " + msg);
        }

        @Override
        public void onBillingFinished(int status, String msg) {
            Log.e("UnityInterfaceActivity", "ConnectF___status : " + status);
            Log.e("UnityInterfaceActivity", "ConnectF___msg : " + msg);
        }

        @Override
        public void onConnectFailed(int status, String msg) {
            Log.e("UnityInterfaceActivity", "ConnectF___status : " + status);
            Log.e("UnityInterfaceActivity", "ConnectF___msg : " + msg);
        }
    };


    public void loginPlatform() {
        Log.e("UnityInterfaceActivity", "loginPlatform======start");
        // The outcome arrives in loginCallback, which creates the payment adapter on success.
        apiFactory.startlogin();
    }
}
