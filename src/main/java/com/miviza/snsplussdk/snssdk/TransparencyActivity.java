/*
 * Hosts the SDK's login, logout, bind and error dialogs in a separate activity. The request is
 * chosen by the transparency_intent extra in onCreate or onNewIntent and routed by dispatchIntent.
 * Login either opens a WebDialog on the login URL or sends a repeat login request whose result
 * comes back through the static loginHandler. Logout goes through PlatformLogoutDialog and
 * requestLogout, with the result arriving on logoutHandler, and results are reported through
 * SdkDomain's success and fail methods. Before showing, each dialog method removes any fragment
 * already under its tag, and closeActivity tears all dialogs down before finishing.
 */
package com.miviza.snsplussdk.snssdk;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.miviza.snsplussdk.open.Constant;
import com.miviza.snsplussdk.snssdk.api.ApiEndpoints;
import com.miviza.snsplussdk.snssdk.bean.SdkDomain;
import com.miviza.snsplussdk.snssdk.dialog.ErrorImgDialog;
import com.miviza.snsplussdk.snssdk.dialog.PlatformLogoutDialog;
import com.miviza.snsplussdk.snssdk.dialog.WebDialog;
import com.miviza.snsplussdk.snssdk.utils.HttpRequest;
import com.miviza.snsplussdk.snssdk.utils.Logger;

/**
 * <p/>
 * This activity is about Login/Logout,just want to show Login/Logout without any Activity related.
 * <p/>
 */
public class TransparencyActivity extends Activity {

    private FragmentManager fragmentManager;
    private WebDialog loginDialog;
    private WebDialog bindDialog;
    private PlatformLogoutDialog logoutDialog;
    private ErrorImgDialog errorDialog;
    private String transparencyIntent;

    /**
     * Set in onCreate so that SNSApiFactory.dismissPlatformDialog can reach the activity; it holds
     * whichever instance was created last.
     */
    public static TransparencyActivity instance = null;

    public String getTransparencyIntent() {
        return transparencyIntent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.logDebug("====TSA==", "onCreate=====");
        instance = this;
        fragmentManager = getFragmentManager();

        Intent intent = getIntent();

        // Without the extra no dialog is shown and transparencyIntent stays null, which handleBack
        // treats as its default case.
        if (intent != null && intent.hasExtra("transparency_intent")) {
            transparencyIntent = intent.getStringExtra("transparency_intent");
            dispatchIntent();
        } else {
            Logger.log("====TSA==", "  intent = null");
            return;
        }

    }

    @Override
    protected void onResume() {
        Logger.logDebug("====TSA==", "onResume===");
        super.onResume();
    }

    @Override
    protected void onNewIntent(Intent newIntent) {
        Logger.log("====TSA==", "onNewIntent===");
        super.onNewIntent(newIntent);
        // A newly delivered intent replaces transparencyIntent, so back-key handling follows the
        // latest request.
        if (newIntent != null && newIntent.hasExtra("transparency_intent")) {
            transparencyIntent = newIntent.getStringExtra("transparency_intent");
            dispatchIntent();
        } else {
            Logger.logDebug("====TSA==", "  intent = null");
            return;
        }
    }

    private void dispatchIntent() {
        // An unrecognised value matches no case and shows nothing.
        switch (transparencyIntent) {
            case "login_intent":
                Logger.log("====TSA==", "START_LOGIN____");
                startLogin();
                break;
            case "logout_intent":
                Logger.log("====TSA==", "LOGOUT_IF_NOT_CUSTOM==: " + SdkDomain.getInstance().getLoid());
                Logger.log("====TSA==", "LOGOUT_IF_NOT_CUSTOM==: " + SdkDomain.getInstance().getUserId());
                // A user id still at "NA" fails the logout at once with the "user info is wrong"
                // message, and no dialog is shown.
                if (SdkDomain.getInstance().getUserId().equals("NA")) {
                    SdkDomain.getInstance().onLogoutFail("user info is wrong");
                } else if (SdkDomain.getInstance().getLoid().equals("4")) {
                    showBindAccountDialog();
                    //将intent值还原
                    transparencyIntent = "logout_intent";
                } else {
                    showLogoutDialog();
                }
                break;
            case "bind_intent":
                Logger.logDebug("====TSA==", "BIND_____ ");
                Logger.logDebug("====TSA==", "BIND_ACC_INTENT==: " + SdkDomain.getInstance().getLoid());
                Logger.logDebug("====TSA==", "BIND_ACC_INTENT==: " + SdkDomain.getInstance().getUserId());
                showBindAccountDialog();
                break;

            case "error_dialog_intent":
                Logger.log("====TSA==", "ERROR__INITSDK");
                showErrorMsgDialog("from_initsdk");
                break;

        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * errorType is stored on ApiEndpoints before the dialog is built, and the login, logout and
     * bind dialogs are removed first so only the error dialog stays up.
     */
    public void showErrorMsgDialog(final String errorType) {
        Logger.logDebug("====TSA==", "showErrorMsgDialog===============" );
        ApiEndpoints.getInstance().errorMessage = errorType;
        if (loginDialog != null) {
            fragmentManager.beginTransaction().remove(loginDialog).addToBackStack(null)
                    .commitAllowingStateLoss();
            loginDialog.dismissAllowingStateLoss();
        }

        if (logoutDialog != null) {
            fragmentManager.beginTransaction().remove(logoutDialog).addToBackStack(null)
                    .commitAllowingStateLoss();
            logoutDialog.dismissAllowingStateLoss();
        }

        if (bindDialog != null) {
            fragmentManager.beginTransaction().remove(bindDialog).addToBackStack(null)
                    .commitAllowingStateLoss();
            bindDialog.dismissAllowingStateLoss();
        }


        // The error dialog is looked up by tag rather than taken from the field, so one already in
        // the fragment manager is removed before the new one is added under the same tag.
        errorDialog = (ErrorImgDialog) fragmentManager
                .findFragmentByTag("error_dialog");
        if (errorDialog != null) {
            fragmentManager.beginTransaction().remove(errorDialog)
                    .addToBackStack(null).commitAllowingStateLoss();
            errorDialog.dismissAllowingStateLoss();
        }
        errorDialog = ErrorImgDialog.newInstance(errorType);
        // Because the dialog is not cancelable, touching outside it or pressing back inside it
        // does not dismiss it.
        errorDialog.setCancelable(false);
        errorDialog.show(fragmentManager, "error_dialog");

    }

    public void startLogin() {
        // A loid of "999" or "NA" opens the web login dialog; any other value tries a repeat login
        // over HTTP without showing a dialog.
        if (SdkDomain.getInstance().getLoid().equals("999") || SdkDomain.getInstance().getLoid().equals("NA")) {
            showLoginDialog();
        } else {
            requestSecondLogin(loginHandler);
        }
    }

    /**
     * show a login dialog.
     */
    private void showLoginDialog() {
        Logger.log("====TSA==", "showLoginDialog");
        // Any earlier login dialog under the same tag is removed first, so repeated login requests
        // leave a single dialog.
        loginDialog = (WebDialog) fragmentManager.findFragmentByTag("login_dialog");
        if (loginDialog != null) {
            fragmentManager.beginTransaction().remove(loginDialog).addToBackStack(null)
                    .commitAllowingStateLoss();
            loginDialog.dismissAllowingStateLoss();
        }
        loginDialog = WebDialog.newInstance(SdkDomain.getInstance().getLoginUrl());
        loginDialog.show(fragmentManager, "login_dialog");

    }

    /**
     * Because the handler is static it is not tied to one activity, and it reports only through
     * SdkDomain. A null msg.obj becomes a fixed failure string: a success message with no object
     * is reported as the failure secondLoginNoMsg.
     */
    public static Handler loginHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case Constant.HTTP_SUCCESS: {
                    Logger.log("====TSA==", "secondLogin onSuccess ===" + msg.obj);
                    if (msg.obj != null) {
                        SdkDomain.getInstance().onLoginSuccess(msg.obj.toString());
                    } else {
                        Logger.log("====TSA==", "secondLogin onSuccess == msg= null");
                        SdkDomain.getInstance().onLoginFail("secondLoginNoMsg");
                    }
                    break;
                }
                case Constant.HTTP_FAIL: {
                    if (msg.obj != null) {
                        Logger.log("====TSA==", "secondLogin onFAIL=== " + msg);
                        SdkDomain.getInstance().onLoginFail(msg.obj.toString());
                    } else {
                        Logger.log("====TSA==", "secondLogin onFAIL == msg= null");
                        SdkDomain.getInstance().onLoginFail("secondLoginFailandNoMsg");
                    }
                    break;
                }
            }
        }
    };



    /**
     * try 2 login
     */
    private void requestSecondLogin(Handler handler) {
        Logger.log("====TSA==", "secondLogin");
        // The login URL string is passed as the second argument, where requestLogout passes its
        // JSON text, and the result returns on loginHandler as HTTP_SUCCESS or HTTP_FAIL.
        new HttpRequest(loginHandler, this).send(ApiEndpoints.getInstance().getRequestUrl(),
                SdkDomain.getInstance().getLoginUrl(),
                "POST");

    }

    /**
     * show a logout dialog.
     */
    public void showLogoutDialog() {
        logoutDialog = (PlatformLogoutDialog) fragmentManager
                .findFragmentByTag("logout_dialog");
        if (logoutDialog != null) {
            fragmentManager.beginTransaction().remove(logoutDialog).addToBackStack(null)
                    .commitAllowingStateLoss();
            logoutDialog.dismissAllowingStateLoss();
        }
        logoutDialog = PlatformLogoutDialog.newInstance(null);
        logoutDialog.show(fragmentManager, "logout_dialog");

    }


    /**
     * request for logout.
     */
    public void requestLogout() {
        // Posts a fixed logout JSON string to the request URL, and logoutHandler handles the
        // outcome.
        new HttpRequest(logoutHandler, this).send(ApiEndpoints.getInstance()
                        .getRequestUrl(),
                "{\"response_type\":\"logout\"}",
                "POST");

    }

    /**
     * do with the result of the logout request
     */
    private Handler logoutHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case Constant.HTTP_SUCCESS:
                    Logger.logDebug("====TSA==", "logouthandler onSuccess ===" + msg.obj);
                    // On success SdkDomain is told first and only then is the logout dialog
                    // removed; on failure the dialog stays up.
                    SdkDomain.getInstance().onLogoutSuccess(TransparencyActivity.this);
                    if (logoutDialog != null) {
                        fragmentManager.beginTransaction().remove(logoutDialog)
                                .addToBackStack(null).commitAllowingStateLoss();
                        logoutDialog.dismissAllowingStateLoss();
                    }

                    break;
                case Constant.HTTP_FAIL:
                    Logger.log("====TSA==", "logouthandler onFAIL=== " + msg);
                    SdkDomain.getInstance().onLogoutFail(msg.obj.toString());
                    break;
                default:
                    break;
            }
        }

    };

    /**
     * 帳號以存在 打開Bind Dialog
     */
    public void showBindAccountDialog() {
        // There are three outcomes: a user id of "NA" fails with "user info is wrong", a loid
        // other than "4" fails with a status 5003 JSON message, and only a loid of "4" shows the
        // bind dialog.
        if (SdkDomain.getInstance().getUserId().equals("NA")) {
            SdkDomain.getInstance().onBindFail("user info is wrong");
        } else if (!SdkDomain.getInstance().getLoid().equals("4")) {
            String bindResultFail = "{\"status\":\"5003\",\"msg\":\"此帳號已綁定\"}" ;
            SdkDomain.getInstance().onBindFail(bindResultFail);
        } else {
            bindDialog = (WebDialog) fragmentManager.findFragmentByTag("bind_dialog");
            if (bindDialog != null) {
                fragmentManager.beginTransaction().remove(bindDialog).addToBackStack(null)
                        .commitAllowingStateLoss();
                bindDialog.dismissAllowingStateLoss();
            }
            // The bind URL is the ApiEndpoints bind address with user_id, token and device_id
            // appended as query parameters in that order.
            String tmpURL = ApiEndpoints.getInstance().getBindUrl() + "?user_id=" + SdkDomain.getInstance().getUserId() +
                    "&token=" + SdkDomain.getInstance().getToken() + "&device_id=" + SdkDomain.getInstance().getDeviceId(this);
            // the full url carries the session token, so only the user id is logged
            Logger.log("====TSA==", "bindAccounturl== user_id=" + SdkDomain.getInstance().getUserId());
            bindDialog = WebDialog.newInstance(tmpURL);
            //dialog以显示的方式显示dialogfragment
            bindDialog.show(fragmentManager, "bind_dialog");
        }


    }


    @Override
    protected void onPause() {
        Logger.logDebug("====TSA==", "====onPause");
        super.onPause();
    }


    @Override
    protected void onDestroy() {
        Logger.logDebug("====TSA==", "====onDestroy");
        super.onDestroy();
    }

    /**
     * close this Activity
     */
    public void closeActivity() {
        Logger.log("====TSA==", "====closeActivity");
        // Each dialog field that was ever set is removed and dismissed, whether or not it is still
        // showing, before the activity finishes.
        if (loginDialog != null) {
            fragmentManager.beginTransaction().remove(loginDialog).addToBackStack(null)
                    .commitAllowingStateLoss();
            loginDialog.dismissAllowingStateLoss();
        }

        if (logoutDialog != null) {
            fragmentManager.beginTransaction().remove(logoutDialog).addToBackStack(null)
                    .commitAllowingStateLoss();
            logoutDialog.dismissAllowingStateLoss();
        }

        if (bindDialog != null) {
            fragmentManager.beginTransaction().remove(bindDialog).addToBackStack(null)
                    .commitAllowingStateLoss();
            bindDialog.dismissAllowingStateLoss();
        }
        if (errorDialog != null) {
            fragmentManager.beginTransaction().remove(errorDialog).addToBackStack(null)
                    .commitAllowingStateLoss();
            errorDialog.dismissAllowingStateLoss();
        }

        // finish is skipped when the activity is already finishing, so a second close call does
        // not finish it again.
        if (!isFinishing()) {
            this.finish();
        }

    }

    @Override
    public void onBackPressed() {
        handleBack();
    }

    /**
     * Routes back presses by the current request: logout, bind and error requests close everything
     * through closeActivity, and String.valueOf lets a null request reach the default case instead
     * of throwing.
     */
    public void handleBack() {
        // Started without the extra, the intent is null and falls to default.
        switch (String.valueOf(transparencyIntent)) {
            // Back during login takes no action, leaving the activity and any login dialog in
            // place.
            case "login_intent":

                break;
            case "logout_intent":
                Logger.log("====TSA==", "LOGOUT_INTENT");
                closeActivity();
                break;
            case "bind_intent":
                Logger.log("====TSA==", "BIND_ACC_INTENT");
                closeActivity();
                break;
            case "error_dialog_intent":
                Logger.log("====TSA==", "ERROR_DIA_INTENT");
                closeActivity();
                break;
            default:
                Log.e("===", String.valueOf(transparencyIntent));
                break;
        }
    }
}
