/*
 * Shows a full-screen web login page and turns its redirect into stored tokens. onCreate calls
 * init to build the layout, then loads a login URL carrying the Base64-encoded game id, the device
 * id and the language. It then watches each finished page for the login redirect address. When
 * that page's fragment carries both an access and a refresh token, it saves them through
 * Paramters, reports success to ProcessControl and closes. The close button reports a cancel to
 * ProcessControl's login listener, if one is set, and closes as well.
 */
package com.MiviZa.SDK;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.net.UrlQuerySanitizer;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import java.net.URI;
import java.net.URISyntaxException;

public class LoginActivity extends Activity {
    /**
     * Prefix for every log line from this activity: the simple class name plus a space, giving
     * "LoginActivity ".
     */
    private String message = this.getClass().getSimpleName() + " ";
    private WebView webView;
    private Button btnClose;
    ProgressDialog dialog;

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        LogManager.printLog(message + " onCreate");

        // Indeterminate dialog shown while the first page loads; onPageFinished dismisses it.
        this.dialog = ProgressDialog.show(LoginActivity.this, "", "Loading...", true);

        // Must run before any use of webView or btnClose, because init is what assigns both from
        // the new layout.
        init();

        String id = Paramters.Base64encode(Paramters.gameID);
        String deviceId = Paramters.Base64encode(Paramters.GetDeviceID());
        // The parameters start with "&", so the base login URL must already hold a query string; a
        // base of ".../auth?x=1" gives ".../auth?x=1&device_id=...&game_id=...&ui_locales=...".
        String url = NameSpace.getLogininurl() + "&device_id=" + deviceId + "&game_id=" + id + "&ui_locales=" + Paramters.getLanguage();
        LogManager.printLog(message + " Language:" + Paramters.getLanguage());

        webView.loadUrl(url);
        LogManager.printLog(message + " WebViewLogin:" + url);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String URL) {

                // Every redirect fires onPageFinished again, so the dialog is only dismissed while
                // it is still showing.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                // Runs on every finished page and sets the page's hashchange handler to call
                // myjsi.doStuff().
                view.loadUrl("javascript:window.onhashchange = function() { myjsi.doStuff(); };");

                //get current URL without querystring
                String URIpath = "";
                try {
                    URI uri = new URI(URL);
                    LogManager.printLog(message + " uri:" + uri.getScheme() + "://" + uri.getHost() + uri.getPath());
                    URIpath = uri.getScheme() + "://" + uri.getHost() + uri.getPath();
                    Log.v("URIpath :", URIpath);

                } catch (URISyntaxException e) {
                    Log.e("WebView", "URISyntaxException");
                    // finish only schedules the close, so the checks below still run with URIpath
                    // left empty.
                    finish();
                }

                // A substring match: any page whose scheme, host and path contain the redirect
                // string counts. For example "cb#access_token=a&refresh_token=b" is parsed as
                // "cb?access_token=a&refresh_token=b". Replace swaps every "#", not just the
                // first.
                if (URIpath.contains(NameSpace.getLoginredirect())) {

                    // the tokens arrive in the fragment, so turn it into a query string to parse them
                    UrlQuerySanitizer sanitizer = new UrlQuerySanitizer(URL.replace("#", "?"));

                    LogManager.printLog(message + " URL:" + URIpath);

                    // getValue returns null when the parameter is absent, as after an error or a
                    // denial: then nothing is saved and the page stays until the user closes it.
                    String accessToken = sanitizer.getValue("access_token");
                    LogManager.printLog(message + " accessToken received:" + (accessToken != null));

                    String refreshToken = sanitizer.getValue("refresh_token");
                    LogManager.printLog(message + " refreshToken received:" + (refreshToken != null));

                    // Both tokens are needed; they are stored before success is reported and the
                    // activity closes.
                    if (accessToken != null && refreshToken != null) {
                        Paramters.saveData(accessToken, refreshToken);
                        ProcessControl.LoginSucess();
                        finish();
                    }
                }
            }
        });

        btnClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // The login listener is optional, so a cancel is only reported when one is
                // registered; the activity closes either way.
                if (ProcessControl.loginListener != null) {
                    ProcessControl.loginListener.userCancel();
                }
                finish();
            }
        });
    }


    /**
     * requestWindowFeature must come before setContentView, or Android throws, so the title is
     * removed before the layout is set. JavaScript is on so the login page and the injected
     * hashchange script can run, and a fixed custom user agent string is sent.
     */
    @SuppressLint("JavascriptInterface")
    private void init() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        MyWebViewLayout myWebViewLayout = new MyWebViewLayout(this);
        this.setContentView(myWebViewLayout);
        btnClose = (Button) myWebViewLayout.getBtnClose();
        webView = (WebView) myWebViewLayout.getWebView();
        WebSettings webSettings = webView.getSettings();
        webSettings.setSupportZoom(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUserAgentString("Mozilla/Whatever version 913.6.beta");
    }

}
