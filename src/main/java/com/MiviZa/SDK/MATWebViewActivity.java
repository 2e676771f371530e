package com.MiviZa.SDK;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import java.util.HashMap;

/**
 * Shows one full-screen web page chosen by the "urlType" intent extra, which MenuActivity sets to
 * a button name. Each case builds its URL from a NameSpace base and the stored access token,
 * mostly as an "st" query parameter; the chat and third-party cases also send request headers. A
 * HeartBeat starts on each creation. init builds the layout and caches the token before the switch
 * runs. The WebViewClient keeps every link inside this WebView and dismisses the loading dialog
 * when a page finishes.
 */
public class MATWebViewActivity extends Activity {

    private WebView webView;
    private Button btnClose;
    private String accessToken;
    String message = "MATWebViewActivity ";
    ProgressDialog dialog;

    /**
     * These values equal MenuButton's names, which MenuActivity passes as urlType, so a renamed
     * constant here must change there too.
     */
    public static final String TALKING = "ItemSettingTypeTalking";
    public static final String THIRDPARTY = "ItemSettingTypeThirdparty";
    public static final String BINDING="ItemSettingTypeBinding";
    public static final String WEBMASTERZONE="ItemSettingTypeMerchantSystem";
    public static final String VIRTUALTREASUREEXCHANGE = "ItemSettingTypeVirtualtreasureexchange";
    public static final String MEMBERCENTRE = "ItemSettingTypeMemberCentre";
    public static final String CUSTOMERSERVICE="ItemSettingTypeCustomerService";


    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        LogManager.printLog(message + "MATWebViewActivity:onCreate");
        this.dialog = ProgressDialog.show(MATWebViewActivity.this, "", "Loading...", true);

        // A new HeartBeat is started every time this activity is created.
        HeartBeat beat = new HeartBeat();
        beat.start();

        // Runs before the switch, which needs webView and, for the third-party case, the
        // accessToken field that init reads.
        init();
        Intent intent = getIntent();
        String urlType = intent.getStringExtra("urlType");
        // A type that matches no case loads no page.
        switch (urlType){
            case TALKING :
                // Extra headers passed to loadUrl go only with this first request, not with later
                // navigations.
                HashMap<String, String> extraHeaders = new HashMap<>();
                extraHeaders.put("AccessToken", Paramters.readAccessToken());
                extraHeaders.put("GameName",Paramters.gameName);
                extraHeaders.put("GameID",Paramters.gameID);

                // The token travels twice, in the AccessToken header and in the "st" parameter.
                String urlTalking = NameSpace.getChatroomurl() + "?st=" + Paramters.readAccessToken();
                webView.loadUrl(urlTalking, extraHeaders);
                LogManager.printLog(message + "WebViewUrlChatroom=" + NameSpace.getChatroomurl());
                break;

            case THIRDPARTY :
                // Encodes the whole pair; gameID "7" and serverID "2" encode
                // "game_id=7&server_id=2". The base URL must already hold a query string, since
                // "&state=" is appended.
                String gameidandserverid = Paramters.Base64encode("game_id=" + Paramters.gameID + "&" + "server_id=" + Paramters.serverID);
                String url = NameSpace.getThirdpartyurl() + "&state=" + gameidandserverid;
                HashMap<String, String> header = new HashMap<>();
                header.put("Authorization", "Bearer " + accessToken);
                LogManager.printLog(message + "WebView ThridParty:" + url);
                webView.loadUrl(url, header);
                break;

            case BINDING:
                // The token is appended straight after the base with no parameter name, so the
                // base must end where the token belongs.
                String urlString=NameSpace.getBindingurl()+Paramters.readAccessToken();
                webView.loadUrl(urlString);
                break;

            case WEBMASTERZONE:
                // Same pattern as the next two cases: base + "?st=" + access token.
                String urlWebmasterzone=NameSpace.getWebmasterZone()+"?st="+Paramters.readAccessToken();
                webView.loadUrl(urlWebmasterzone);
                break;

            case VIRTUALTREASUREEXCHANGE:
                String urlEchange = NameSpace.getVirtualtreasureexchange() + "?st=" + Paramters.readAccessToken();
                webView.loadUrl(urlEchange);
                break;

            case MEMBERCENTRE:
                String urlMember = NameSpace.getMemberCentre() + "?st=" + Paramters.readAccessToken();
                webView.loadUrl(urlMember);
                break;

            case CUSTOMERSERVICE:
                String urlCustomer = NameSpace.getCustomerService() + "?st=" + Paramters.readAccessToken();
                webView.loadUrl(urlCustomer);
                break;
        }

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            @TargetApi(Build.VERSION_CODES.N)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                view.loadUrl(request.getUrl().toString());
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String URL) {
                // Fires for each finished page, including redirects, and dismisses the dialog each
                // time.
                dialog.dismiss();
            }
        });

        btnClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing just ends the activity; unlike login, no listener is told.
                finish();
            }
        });
    }

    /**
     * Called from onCreate before the URL is built. It removes the title before setContentView,
     * turns off saved form data and zoom, and caches the access token for the third-party header.
     */
    protected void init() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        MyWebViewLayout myMatWebViewLayout = new MyWebViewLayout(this);
        this.setContentView(myMatWebViewLayout);
        btnClose = (Button) myMatWebViewLayout.getBtnClose();
        webView = (WebView) myMatWebViewLayout.getWebView();
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSaveFormData(false);
        webSettings.setSupportZoom(false);
        accessToken = Paramters.readAccessToken();
    }

}
