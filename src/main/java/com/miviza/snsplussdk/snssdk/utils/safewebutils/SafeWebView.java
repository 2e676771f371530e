/*
 * Implements a WebView that turns off file, content and password-saving settings when built, and
 * changes how JavaScript interfaces are exposed depending on API level. From API 17 up, calls pass
 * straight to WebView. Below that, interfaces are kept in a map handed to the HandleJSInterface
 * instance, which the required client subclasses WebChromeClientEX and WebViewClientEX use to
 * inject them and to answer prompts.
 */
package com.miviza.snsplussdk.snssdk.utils.safewebutils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.miviza.snsplussdk.snssdk.utils.Logger;

import java.util.HashMap;

public class SafeWebView extends WebView {
    /**
     * Holds the interfaces registered below API 17, keyed by their JavaScript name; the same map
     * object is passed to HandleJSInterface on each change.
     */
    private HashMap<String, Object> mJsInterfaceMap = new HashMap<String, Object>();
    private HandleJSInterface handleJSInterface;

    public SafeWebView(Context context) {
        super(context);
        init();
    }

    public SafeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SafeWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * All three constructors run this, so the settings and removals apply however the view is
     * inflated or created.
     */
    private void init() {
        handleJSInterface = HandleJSInterface.getInstance();
        safeSetting();
        removeUnSafeJavascriptImpl();
    }

    private void safeSetting() {
        //禁止明文保存密码
        getSettings().setSavePassword(false);
        //禁止webview加载任何文件 供js读取
        getSettings().setAllowFileAccess(false);
        //禁止webview访问系统内容提供者和其他程序提供的数据
        getSettings().setAllowContentAccess(false);
        //禁止跨协议访问
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            getSettings().setAllowFileAccessFromFileURLs(false);
            getSettings().setAllowUniversalAccessFromFileURLs(false);
        }
    }

    /**
     * 在Android 3.0到4.2以下的系统上移除系统默认注入的JavascriptInterface接口
     */
    private boolean removeUnSafeJavascriptImpl() {
        boolean succeed = false;
        // Only API 11 through 16 take the removal path; on other levels the method returns false
        // and changes nothing.
        if (!hasHoneycomb() || hasJellyBeanMR1()) {
            return succeed;
        }

        super.removeJavascriptInterface("searchBoxJavaBridge_");
        super.removeJavascriptInterface("accessibility");
        super.removeJavascriptInterface("accessibilityTraversal");

        succeed = true;
        return succeed;

    }

    /**
     * 判断系统版本是否大等于3.0
     */
    private boolean hasHoneycomb() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    /**
     * 判断系统版本是否大等于4.2
     */
    private boolean hasJellyBeanMR1() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1;
    }

    @Override
    @SuppressLint("JavascriptInterface")
    public void addJavascriptInterface(Object object, String name) {
        // An empty or null name is ignored without notice.
        if (TextUtils.isEmpty(name)) {
            return;
        }

        if (hasJellyBeanMR1()) {
            super.addJavascriptInterface(object, name);
        } else {
            // Below API 17 the object is not registered with WebView. It is only stored, and
            // reaches the page through HandleJSInterface.
            mJsInterfaceMap.put(name, object);
            handleJSInterface.setmJsInterfaceMap(mJsInterfaceMap);
        }
    }

    @Override
    @SuppressLint("NewApi")
    public void removeJavascriptInterface(String name) {
        if (hasJellyBeanMR1()) {
            super.removeJavascriptInterface(name);
        } else {
            mJsInterfaceMap.remove(name);
            handleJSInterface.setmJsInterfaceMap(mJsInterfaceMap);
            Logger.debug("HandleJSInterface==0", "=========");
            // The interfaces are injected again straight after removal, so the page receives the
            // reduced set.
            handleJSInterface.injectJavascriptInterfaces(SafeWebView.this);
        }
    }

    @Override
    public void setWebChromeClient(WebChromeClient client) {
        if (hasJellyBeanMR1()) {
            super.setWebChromeClient(client);
        } else {
            // Below API 17, a non-null client must be a WebChromeClientEX, because its callbacks
            // perform the injection and prompt handling; null is still accepted.
            if (client instanceof WebChromeClientEX) {
                super.setWebChromeClient(client);
            } else if (client != null) {
                throw new IllegalArgumentException("the 'WebChromeClient' must be a subclass of the " +
                        "'WebChromeClientEx'");
            } else {
                super.setWebChromeClient(client);
            }
        }
    }

    @Override
    public void setWebViewClient(WebViewClient client) {
        if (hasJellyBeanMR1()) {
            super.setWebViewClient(client);
        } else {
            // The same rule applies here: below API 17 only WebViewClientEX or null is accepted,
            // and any other client throws IllegalArgumentException.
            if (client instanceof WebViewClientEX) {
                super.setWebViewClient(client);
            } else if (client != null) {
                throw new IllegalArgumentException("the 'WebViewClient' must be a subclass of the " +
                        "'WebViewClientEx'");
            } else {
                super.setWebViewClient(client);
            }
        }
    }
}
