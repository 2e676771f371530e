package com.tw.miviza.hime2.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.app.Fragment;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.webkit.WebView;

import com.miviza.snsplussdk.open.BindUserCallback;
import com.miviza.snsplussdk.open.LoginUserCallback;
import com.miviza.snsplussdk.snssdk.TransparencyActivity;
import com.miviza.snsplussdk.snssdk.bean.SdkDomain;
import com.unity3d.player.UnityPlayer;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import stubs.server.StubServer;

/**
 * What the tests and GameActivityExample share under Robolectric: Unity's part (it creates
 * MainActivity and listens to it; the messages it gets stay in UnityPlayer.messages), the system's
 * part (it creates the activity that MainActivity starts) and the page's part (it posts a page's form
 * to the server stand-in, as the page's script does, and hands the reply to the page's bridge), which
 * U3dActivityExample shares too.
 */
public class GameHost {
    final MainActivity game;
    /**
     * The controller of the TransparencyActivity that was last run, kept so that a single-top
     * intent reaches the same instance.
     */
    private ActivityController<TransparencyActivity> top;
    /** Every ExActivityListener callback, in order. */
    final List<String> callbacks = new ArrayList<String>();
    /** The message of every login and bind result, which the listener has no parameter for. */
    final List<String> messages = new ArrayList<String>();

    final ExActivityListener listener = new ExActivityListener() {
        public void onInitSDK(String result) {
            callbacks.add("onInitSDK " + result);
        }

        public void onLogin(int code, String a, String b, String c, String d, String e, String f, String g) {
            callbacks.add("onLogin " + String.join(" ", String.valueOf(code), a, b, c, d, e, f, g));
        }

        public void onLogout(String result, String msg) {
            callbacks.add("onLogout " + result + " " + msg);
        }

        public void onBindAccount(int code, String a, String b, String c, String d, String e, String f, String g) {
            callbacks.add("onBindAccount " + String.join(" ", String.valueOf(code), a, b, c, d, e, f, g));
        }
    };

    /**
     * UnityPlayer.messages is static and would keep earlier tests' messages, so it is cleared
     * before MainActivity is created. setup() takes the activity through create, start and resume.
     */
    GameHost() throws Exception {
        StubServer.start();
        UnityPlayer.messages.clear();
        game = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Runs the main looper until the listener has had `count` callbacks (10 s at most). */
    String await(int count) throws InterruptedException {
        // Returns the count-th callback, counted from 1. If fewer arrive within the wait, get
        // throws IndexOutOfBoundsException.
        waitUntil(() -> callbacks.size() >= count);
        return callbacks.get(count - 1);
    }

    /**
     * At most 500 rounds of 20 ms, which is 10 s. The closing idle runs work posted during the
     * last round even when done is already true.
     */
    static void waitUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        ShadowLooper.idleMainLooper();
    }

    /**
     * The callbacks are read after initSDK and still called from the wrappers, so MainActivity's
     * handling is unchanged. Only the error message is recorded on the way.
     */
    String init() throws Exception {
        game.initSDK(listener);
        SdkDomain domain = SdkDomain.getInstance();
        LoginUserCallback login = domain.getLoginCallback();
        BindUserCallback bind = domain.getBindCallback();
        set(domain, "loginCallback", (LoginUserCallback) result -> {
            messages.add(result.getmErrMsg());
            login.onLoginUserFinish(result);
        });
        set(domain, "bindCallback", (BindUserCallback) result -> {
            messages.add(result.getmErrMsg());
            bind.onBindUserFinish(result);
        });
        // Waits for one callback more than is already recorded: the onInitSDK one.
        return await(callbacks.size() + 1);
    }

    /**
     * getDeclaredField only sees fields declared on the runtime class itself, not on its
     * superclasses.
     */
    private static void set(Object owner, String name, Object value) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        field.set(owner, value);
    }

    /**
     * Runs the TransparencyActivity that was last started, as the system would: a new one, or, when
     * the manifest makes it single-top and one is open on top, that one gets the intent.
     */
    TransparencyActivity platform() throws Exception {
        // Takes the started intent off the queue, so each started activity is run once. If nothing
        // was started, the intent is null and this throws.
        Intent intent = shadowOf(game).getNextStartedActivity();
        int launchMode = game.getPackageManager().getActivityInfo(intent.getComponent(), 0).launchMode;
        // Reuses the open activity only when it is not finishing and the manifest declares it
        // single-top. Otherwise a new activity is built.
        if (top != null && !top.get().isFinishing() && launchMode == ActivityInfo.LAUNCH_SINGLE_TOP) {
            top.newIntent(intent);
        } else {
            top = Robolectric.buildActivity(TransparencyActivity.class, intent).setup();
        }
        // Lets the activity's dialog fragments be added before callers look them up.
        ShadowLooper.idleMainLooper();
        return top.get();
    }

    /** initSDK, then loginPlatform, signing in on the login page with `form`; returns the user. */
    JSONObject login(String form) throws Exception {
        init();
        game.loginPlatform();
        DialogFragment page = dialog(platform(), "login_dialog");
        String reply = submit(page, form);
        bridge(page, "loginCallBack", reply);
        // The part of the reply that fields() reads.
        return new JSONObject(reply).getJSONObject("data");
    }

    /** The fields in the order that MainActivity hands them to the listener, after the code; `last` is redirect_uri or LOID. */
    static String fields(JSONObject user, String last) {
        // optString gives "" for a key the user lacks.
        return String.join(" ", user.optString("Token"), user.optString("UserID"), user.optString("OpenId"),
                user.optString("UserMail"), user.optString("Nickname"), user.optString("Name"), user.optString(last));
    }

    String stored(String key) {
        // "NA" is also what the tests expect after logout has cleared the user.
        return game.getSharedPreferences("userInfo", 0).getString(key, "NA");
    }

    public static DialogFragment dialog(TransparencyActivity platform, String tag) {
        Fragment fragment = platform.getFragmentManager().findFragmentByTag(tag);
        // A fragment that was removed, or never added, counts as no dialog.
        return fragment != null && fragment.isAdded() ? (DialogFragment) fragment : null;
    }

    public static WebView webView(DialogFragment dialog) {
        return (WebView) dialog.getView().findViewById(R.id.safe_webView);
    }

    /** The web dialog's page posts `form` to the page's own address; returns the server's reply. */
    public static String submit(DialogFragment dialog, String form) throws Exception {
        // The page posts to the address the web view last loaded, which the stub server answers.
        String url = shadowOf(webView(dialog)).getLastLoadedUrl();
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The page that the dialog asked for starts loading, then calls `method` of its bridge, snsAndroidObj. */
    public static void bridge(DialogFragment dialog, String method, String argument) throws Exception {
        WebView view = webView(dialog);
        // The client's page-start hook runs first, as on a real load, before the page's script
        // calls the bridge.
        shadowOf(view).getWebViewClient().onPageStarted(view, shadowOf(view).getLastLoadedUrl(), null);
        Object bridge = shadowOf(view).getJavascriptInterface("snsAndroidObj");
        Method call = bridge.getClass().getMethod(method, String.class);
        // The bridge's class need not be public, so the method is made accessible before invoke.
        call.setAccessible(true);
        call.invoke(bridge, argument);
    }
}
