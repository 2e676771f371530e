/*
 * Implements a chrome client that re-injects the stored JavaScript interfaces on progress and
 * title callbacks, and gives HandleJSInterface the first chance to answer JavaScript prompts from
 * a SafeWebView.
 */
package com.miviza.snsplussdk.snssdk.utils.safewebutils;

import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.miviza.snsplussdk.snssdk.utils.Logger;

public class WebChromeClientEX extends WebChromeClient {
    private HandleJSInterface handleJSInterface;

    public WebChromeClientEX() {
        handleJSInterface = HandleJSInterface.getInstance();
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        Logger.debug("HandleJSInterface==1", "=========");
        handleJSInterface.injectJavascriptInterfaces(view);
        super.onProgressChanged(view, newProgress);
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String
            defaultValue, JsPromptResult result) {
        if (view instanceof SafeWebView) {
            // A true result means the prompt was handled as an interface call and the default
            // dialog is skipped.
            if (handleJSInterface.handleJavascriptInterface(
                    view, url, message, defaultValue, result)) {
                return true;
            }
        }

        return super.onJsPrompt(view, url, message, defaultValue,
                result);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        Logger.debug("HandleJSInterface==2", "=========");
        // super is not called, so the default title handling does not run.
        handleJSInterface.injectJavascriptInterfaces(view);
    }
}
