/*
 * Implements a WebView client that re-injects the stored JavaScript interfaces through
 * HandleJSInterface on page start, page finish, resource load and history update. Running the
 * injection on several callbacks means that whichever fires first after a navigation exposes the
 * interfaces again. Load errors are not acted on.
 */
package com.miviza.snsplussdk.snssdk.utils.safewebutils;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.miviza.snsplussdk.snssdk.utils.Logger;

public class WebViewClientEX extends WebViewClient {
    private HandleJSInterface handleJSInterface;

    public WebViewClientEX() {
        handleJSInterface = HandleJSInterface.getInstance();
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        Logger.debug("HandleJSInterface==3", "=========");
        // This callback fires for each resource the page loads, so injection can run many times
        // per page.
        handleJSInterface.injectJavascriptInterfaces(view);
        super.onLoadResource(view, url);
    }

    /**
     * Both error callbacks have empty bodies, so neither the default behaviour nor any injection
     * runs for failed loads.
     */
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
    }

    @Override
    public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
        Logger.debug("HandleJSInterface==4", "=========");
        // This callback also fires on history changes without a full page start, such as an
        // in-page navigation.
        handleJSInterface.injectJavascriptInterfaces(view);
        super.doUpdateVisitedHistory(view, url, isReload);
    }


    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        Logger.debug("HandleJSInterface==5", "=========");
        handleJSInterface.injectJavascriptInterfaces(view);
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        Logger.debug("HandleJSInterface==6", "=========");
        // Injecting again after the page finishes covers content the page set up during loading.
        handleJSInterface.injectJavascriptInterfaces(view);
        super.onPageFinished(view, url);
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // the default implementation cancels the load on certificate errors
        super.onReceivedSslError(view, handler, error);
    }
}
