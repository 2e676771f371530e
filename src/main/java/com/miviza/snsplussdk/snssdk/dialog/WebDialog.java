/*
 * Shows a web page in a dialog fragment for SDK login or account binding, and reports the outcome
 * to SdkDomain. The URL given to newInstance is loaded into a WebView, and the page reports back
 * through a JavaScript bridge. The bridge only acts while the current page's host matches the
 * loaded URL's host; it then parses the JSON result, reports success or failure, and dismisses the
 * dialog on success. Whether a back press or a load error counts as a login or a bind failure
 * depends on whether loadUrl contains "verification" or "lightBoxConnectMail". The dialog is sized
 * on start and on configuration change: fixed sizes on large screens, fractions of the screen
 * width otherwise.
 */
package com.miviza.snsplussdk.snssdk.dialog;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.miviza.snsplussdk.snssdk.bean.DeviceIdProvider;
import com.miviza.snsplussdk.snssdk.bean.SdkDomain;
import com.miviza.snsplussdk.snssdk.utils.Logger;
import com.miviza.snsplussdk.snssdk.utils.ResourceUtils;
import com.miviza.snsplussdk.snssdk.utils.ScreenUtils;
import com.miviza.snsplussdk.snssdk.utils.safewebutils.SafeWebView;
import com.miviza.snsplussdk.snssdk.utils.safewebutils.WebChromeClientEX;
import com.miviza.snsplussdk.snssdk.utils.safewebutils.WebViewClientEX;

import org.json.JSONException;
import org.json.JSONObject;

public class WebDialog extends BaseDialogFragment {

    /**
     * Tag passed to Logger by the layout code and the bridge methods.
     */
    private final String logTag = "====WED: ";

    /**
     * URL read from the "load_url" argument in onCreateView; every later check of which flow is
     * running (login or bind) looks for a substring in it.
     */
    private String loadUrl;

    /**
     * Last screen size read by layoutDialog, used there only for the landscape test and the log;
     * the layout methods each read the screen size again for themselves.
     */
    private float width;

    private float height;
    /**
     * Set once in onCreateView; when true, both layoutDialog and onConfigurationChanged use the
     * fixed tablet sizes and ignore orientation.
     */
    private boolean isTablet;

    private SafeWebView webView;

    /**
     * Parent of the WebView; the layout methods resize the dialog's visible panel by replacing its
     * layout params.
     */
    private RelativeLayout container;
    /**
     * Time of the last back press on a verification page. It starts at 0, so the first press is
     * always treated as a single press.
     */
    private long lastBackClickTime;

    /**
     * Written by PageViewClient on the UI thread and read by JsBridge methods, which the WebView
     * calls on a different thread, hence volatile. It stays null until the first page starts
     * loading.
     */
    private volatile String pageUrl;

    /**
     * The fragment must be built here so that getArguments() in onCreateView holds "load_url"; the
     * framework's default constructor alone would leave no arguments.
     */
    public static WebDialog newInstance(String loadUrl) {
        WebDialog dialogFragment = new WebDialog();
        Bundle args = new Bundle();
        args.putString("load_url", loadUrl);
        dialogFragment.setArguments(args);
        return dialogFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.debug("=====web=dialog=========  ", "onCreate");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.debug("=====web=dialog=========  ", "onCreateView");
        // Called here, before the fragment's view is placed in the dialog, as requestWindowFeature
        // must precede setting the content. Touches outside cannot close the dialog, so only the
        // back key and the bridge end it.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setOnKeyListener(keyListener);
        View view = inflater.inflate(ResourceUtils.getLayoutId(getActivity(), "dialog_sns_web_login"), container, false);
        this.container = view.findViewById(ResourceUtils.getResourceId(getActivity(), "id", "safe_webView_container"));
        webView = view.findViewById(ResourceUtils.getResourceId(getActivity(), "id", "safe_webView"));
        // Read before any layout call, since onStart and onConfigurationChanged branch on it
        // first.
        isTablet= DeviceIdProvider.isLargeScreen(getActivity());

        loadUrl = getArguments().getString("load_url");
        setupWebView();
        return view;
    }

    /**
     * True only when both URLs are known and their hosts match, ignoring case. Bridge calls made
     * before onPageStarted has run, or after the page navigated to another host, are ignored. If
     * loadUrl has no host, this is always false.
     */
    private boolean isPageFromLoadHost() {
        String current = pageUrl;
        if (current == null || loadUrl == null) {
            return false;
        }
        String loadHost = Uri.parse(loadUrl).getHost();
        return loadHost != null && loadHost.equalsIgnoreCase(Uri.parse(current).getHost());
    }

    private void setupWebView() {
        // JavaScript must be on for the page to reach JsBridge, which is exposed to scripts as the
        // global "snsAndroidObj", for example snsAndroidObj.loginCallBack(json).
        webView.setWebViewClient(new PageViewClient());
        webView.setWebChromeClient(new AlertChromeClient());
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        webView.getSettings().setJavaScriptEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        }
        // The user agent is built from the device's OS version and model from DeviceIdProvider,
        // inside a fixed browser-style string.
        String agent = "Mozilla/5.0 (Linux; " + DeviceIdProvider.getInstance().getOsVersion() + "; " + DeviceIdProvider.getInstance().getDeviceModel() + " Build) AppleWebKit/535.19 (KHTML, like Gecko)";

        Logger.info("===============  ", agent);
        webView.getSettings().setUserAgentString(agent);
        webView.addJavascriptInterface(new JsBridge(), "snsAndroidObj");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Logger.debug("=====web=dialog=========  ", "onViewCreated");
        super.onViewCreated(view, savedInstanceState);
        // Lifecycle callbacks run on the UI thread, so runOnUiThread executes the load at once
        // rather than queuing it.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl(loadUrl);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        Logger.debug("=====web=dialog=========  ", "onStart");
        // Layout is applied before super.onStart, which is where DialogFragment shows the dialog.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                layoutDialog();
            }
        });
        super.onStart();
    }

    /**
     * Tablets always get the fixed sizes. Otherwise a screen at least as wide as it is tall counts
     * as landscape, so a square screen uses the landscape sizing.
     */
    private void layoutDialog() {
        width = ScreenUtils.getScreenWidth(getActivity());
        height = ScreenUtils.getScreenHeight(getActivity());

        Logger.info(logTag, "width +height: " + width + " : " + height);
        if (isTablet) {
            layoutTablet();
        } else if (width >= height) {
            layoutLandscape();
        } else {
            layoutPortrait();
        }
    }

    @Override
    public void onConfigurationChanged(final Configuration config) {
        super.onConfigurationChanged(config);
        // Here the choice follows config.orientation rather than comparing width and height. An
        // orientation that is neither landscape nor portrait leaves the layout as it was.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isTablet) {
                    layoutTablet();
                } else if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    layoutLandscape();
                } else if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
                    layoutPortrait();
                }
            }
        });
    }

    /**
     * Sets fixed pixel sizes by screen width. Below 1500 it uses 570x453, from 1900 to 1999 it
     * uses 760x604, and from 2300 up it uses 950x755. Widths from 1500 to 1899 and from 2000 to
     * 2299 keep whatever params the container already has. The window attributes are not changed
     * on this path.
     */
    private void layoutTablet() {
        int width = (int) ScreenUtils.getScreenWidth(getActivity());
        if (width < 1500) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(570, 453);

            container.setLayoutParams(layoutParams);
        } else if (width >= 1900 && width < 2000) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(760, 604);
            container.setLayoutParams(layoutParams);
        }
        else if (width>= 2300) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(950, 755);
            container.setLayoutParams(layoutParams);
        }
    }

    private void layoutLandscape() {
        applyWindowSize();
        final int width = (int) ScreenUtils.getScreenWidth(getActivity());

        // The panel is 68% of the screen width, with a height 72% of that width. For example,
        // width 2000 gives 1360 x 979 after the int casts truncate.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int) (width * 0.68f), (int) (width * 0.68f * 0.72f));

        container.setLayoutParams(layoutParams);
    }

    private void layoutPortrait() {
        applyWindowSize();
        final int width = (int) ScreenUtils.getScreenWidth(getActivity());
        final int height = (int) ScreenUtils.getScreenHeight(getActivity());
        // Screens 2000 to 2099 tall get a larger panel. For example, width 1080 and height 2040
        // give 1026 x 1468. Otherwise width 1080 and height 2340 give 972 x 1193. Both heights
        // derive from the width, not the height.
        if(height >= 2000 && height <2100){
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int) (width * 0.95f), (int) (width * 1.7f * 0.8f));
            container.setLayoutParams(layoutParams);
        }else {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int) (width * 0.9f), (int) (width * 1.7f * 0.65f));
            container.setLayoutParams(layoutParams);
        }
    }

    /**
     * Stretches the dialog window to the full screen size and makes its background transparent, so
     * only the container set by the caller shows as a panel. Both phone layouts call this before
     * sizing the container.
     */
    private void applyWindowSize() {
        final WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        params.width = (int) ScreenUtils.getScreenWidth(getActivity());
        params.height = (int) ScreenUtils.getScreenHeight(getActivity());
        getDialog().getWindow().setAttributes(params);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    public void onPause() {
        Logger.debug("=====web=dialog=========  ", "onPause");
        super.onPause();
    }

    @Override
    public void onDestroy() {
        Logger.debug("=====web=dialog=========  ", "onDestroy");
        super.onDestroy();
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Adds a fixed entry before super runs, so the saved bundle is never empty.
        outState.putString("WORKAROUND_FOR_BUG_19917_KEY", "WORKAROUND_FOR_BUG_19917_VALUE");
        super.onSaveInstanceState(outState);
    }

    /**
     * Only back key-down events are handled; key-up and other keys return false and get default
     * handling.
     */
    private DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
            if (keyCode == KeyEvent.KEYCODE_BACK && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {

                // On a verification page, back never closes the dialog, because the event is
                // consumed. A press more than 500 ms after the last recorded one reports a login
                // failure, stores the time and reloads the start page. A second press within 500
                // ms reports "user cancle" instead and does not update the time, so further quick
                // presses keep reporting that.
                if (loadUrl.contains("verification")) {
                    if (System.currentTimeMillis() - lastBackClickTime > 500) {

                        SdkDomain.getInstance().onLoginFail("user cancle click one time");
                        lastBackClickTime = System.currentTimeMillis();
                        webView.loadUrl(loadUrl);
                    } else {
                        SdkDomain.getInstance().onLoginFail("user cancle");
                    }
                    return true;
                }

                // On a bind page, the failure is reported and false is returned, so the dialog's
                // default back handling still runs.
                if (loadUrl.contains("lightBoxConnectMail")) {
                    SdkDomain.getInstance().onBindFail("user cancle");

                }
                return false;
            } else {
                return false;
            }
        }
    };

    class PageViewClient extends WebViewClientEX {

        @Override
        public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
            super.onPageStarted(webView, url, bitmap);
            // Recorded before the page's scripts run, so the bridge's host check sees the page
            // that is now loading.
            pageUrl = url;
            Logger.debug("==0==onPageStarted: ", "url: " + url);
        }

        @Override
        public void onLoadResource(WebView webView, String url) {
            super.onLoadResource(webView, url);
        }

        @Override
        public void onPageFinished(WebView webView, String url) {
            super.onPageFinished(webView, url);
            Logger.debug("==0==onPageFinished: ", "url: " + url);
        }

        /**
         * Older error callback, for the main page before API 23; from API 23 on the newer overload
         * below reports instead, as WebViewClientEX's version of it does not call this one. The
         * login or bind failure chosen follows loadUrl, not the page that failed.
         */
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            Logger.info("==0==onReeivedError: ", "errorCode: " + errorCode + " _description: " + description);
            // The two checks are independent; a loadUrl containing both substrings reports both a
            // login and a bind failure.
            if (loadUrl.contains("verification")) {
                SdkDomain.getInstance().onLoginFail("network problem: " + description);
            }
            if (loadUrl.contains("lightBoxConnectMail")) {
                SdkDomain.getInstance().onBindFail("network problem: " + description);

            }
        }

        @Override
        @TargetApi(Build.VERSION_CODES.M)
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            // The newer overload also fires for subresource requests, so only the main page's errors
            // are reported.
            super.onReceivedError(view, request, error);
            Logger.info("==1==onReeivedError: ", "errorCode: " + error.getErrorCode() + "_description: " + error.getDescription());
            if (!request.isForMainFrame()) {
                return;
            }
            if (loadUrl.contains("verification")) {
                SdkDomain.getInstance().onLoginFail("network problem: " + error.getDescription());
            }
            if (loadUrl.contains("lightBoxConnectMail")) {
                SdkDomain.getInstance().onBindFail("network problem: " + error.getDescription());

            }
        }
    }

    class AlertChromeClient extends WebChromeClientEX {

        @Override
        public boolean onJsAlert(WebView webView, String url, String message, final JsResult jsResult) {
            // With an activity, the page's alert() is shown as a native dialog whose title is the
            // message, or "Please try again" when it is empty. Both OK and cancel call
            // jsResult.cancel(), which ends the wait in the page's script. Returning true tells
            // the WebView the alert was handled, so its own dialog is not shown.
            if (getActivity() != null) {
                Logger.debug("=====onJsAlert=0========", "url: " + url);
                String title = message;
                if (TextUtils.isEmpty(message)) {
                    title = "Please try again";
                }
                new AlertDialog.Builder(getActivity()).setTitle(title).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        jsResult.cancel();
                        dialogInterface.dismiss();
                    }
                }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        // Back or a touch outside closes the alert without OK.
                        jsResult.cancel();
                    }
                }).create().show();
            } else {
                // Without an activity no dialog can be built, so the alert is cancelled at once to
                // keep the page's script from waiting.
                if (!TextUtils.isEmpty(message)) {
                    Logger.debug("======onJsAlert=1=======", "==========" + message);
                }
                if (jsResult != null)
                    jsResult.cancel();

            }

            return true;
        }
    }

    class JsBridge {
        @JavascriptInterface
        public void loginCallBack(final String result) {
            // Each bridge method first checks the page's host, so a page from another host cannot
            // report results.
            if (!isPageFromLoadHost()) {
                Logger.info(logTag, "loginCallBack ignored for page: " + pageUrl);
                return;
            }
            if (result == null || TextUtils.isEmpty(result)) {
                Logger.info(logTag, "loginCallBack jsonString===null");
                SdkDomain.getInstance().onLoginFail("result is empty");
                return;
            }


            // A missing "status" substring is only logged here; parsing still goes ahead, and the
            // status check below decides the result.
            if (!result.contains("status")) {
                Logger.info(logTag, "loginCallBack jsonObject not format");
                Logger.info(logTag, "loginCallBack0: " + result);
            }

            // Outcomes: {"status":"0","data":{...}} passes data's JSON text to onLoginSuccess.
            // Status "0" without a data object, or any other status, reports a failure; the latter
            // passes the whole JSON. optString also turns a numeric 0 into "0". Input that is not
            // valid JSON lands in the catch and reports nothing.
            JSONObject jsonObject = null;
            try {
                Logger.info(logTag, "loginCallBack: " + result);
                jsonObject = new JSONObject(result);

                if (jsonObject == null) {
                    Logger.info(logTag, "loginCallBack jsonObject is null");
                    SdkDomain.getInstance().onLoginFail("json is null");

                } else {
                    // Only status "0" with a "data" object counts as success. The dialog is then
                    // dismissed allowing state loss, because the callback can arrive after state
                    // has been saved.
                    if (jsonObject.optString("status").equals("0")) {

                        if (jsonObject.optJSONObject("data") == null) {
                            Logger.info(logTag, "loginCallBack jsonObject no data");
                            SdkDomain.getInstance().onLoginFail("wrong json");
                        } else {
                            Logger.info(logTag, "成功登入");

                            JSONObject dataObject = jsonObject.optJSONObject("data");

                            SdkDomain.getInstance().onLoginSuccess(dataObject.toString());
                            dismissAllowingStateLoss();
                        }

                    } else {
                        Logger.info(logTag, "result_has_error_code");
                        SdkDomain.getInstance().onLoginFail(jsonObject.toString());
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        @JavascriptInterface
        public void bindAccoundCallBack(final String result) {
            if (!isPageFromLoadHost()) {
                Logger.info(logTag, "bindCallBack ignored for page: " + pageUrl);
                return;
            }
            if (result == null || TextUtils.isEmpty(result)) {
                Logger.info(logTag, "bindCallBack jsonString===null");
                SdkDomain.getInstance().onBindFail("result is empty");
                return;
            }

            // Unlike loginCallBack, a result without a "status" substring is reported as a bind
            // failure and never parsed.
            if (!result.contains("status")) {
                Logger.info(logTag, "bindCallBack jsonObject not format");
                Logger.info(logTag, "bindCallBack1: " + result);
                SdkDomain.getInstance().onBindFail("wrong json");
            } else {

                JSONObject jsonObject = null;
                try {
                    Logger.info(logTag, "bindCallBack: " + result);
                    jsonObject = new JSONObject(result);

                    if (jsonObject == null) {
                        Logger.info(logTag, "bindCallBack jsonObject is null");
                        SdkDomain.getInstance().onBindFail("json is null");

                    } else {
                        // Status "0" with a data object passes data's JSON text and the current
                        // activity to onBindSuccess and closes the dialog. Status "-3" is reported
                        // as a user cancel. Any other status passes the whole JSON to onBindFail.
                        // Invalid JSON reaches the catch and reports nothing.
                        if (jsonObject.optString("status").equals("0")) {

                            if (jsonObject.optJSONObject("data") == null) {
                                Logger.info(logTag, "bindCallBack jsonObject no data");
                                SdkDomain.getInstance().onBindFail("wrong json");
                            } else {
                                Logger.info(logTag, "綁定成功");

                                JSONObject dataObject = jsonObject.optJSONObject("data");

                                SdkDomain.getInstance().onBindSuccess(getActivity(), dataObject.toString());
                                dismissAllowingStateLoss();
                            }

                        } else if (jsonObject.optString("status").equals("-3")) {
                            SdkDomain.getInstance().onBindFail("user cancle");//用户手动点击了关闭
                        } else {
                            SdkDomain.getInstance().onBindFail(jsonObject.toString());
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }


        }

        /**
         * Exposed to the page but only logs its argument; it neither dismisses the dialog nor
         * reports to SdkDomain.
         */
        @JavascriptInterface
        public void backToGame(String para) {
            Logger.info(logTag, "backToGame: " + para);
        }
    }
}
