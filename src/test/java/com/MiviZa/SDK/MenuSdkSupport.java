package com.MiviZa.SDK;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.UrlQuerySanitizer;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import stubs.server.StubServer;

/**
 * Shared steps of the SDK's tests and example: the server stand-in, a game that has just called
 * setgameID, and what the login page and the user would do.
 */
final class MenuSdkSupport {
    /**
     * Matches the game id that MenuTest builds into the third-party page's state, and that gets
     * the third-party check set by login.
     */
    static final String GAME_ID = "1001";

    /** Records the login listener's calls. */
    static class Calls implements Login.LoginListener {
        /**
         * The order of entries is the order in which the SDK called the listener.
         */
        final List<String> calls = new ArrayList<String>();
        public void loginEnd() { calls.add("loginEnd"); }
        public void userCancel() { calls.add("userCancel"); }
    }

    /** Starts the stand-in and a game activity, with the SDK as at a fresh launch. */
    static Activity launch() throws Exception {
        // Started before relaunch and setgameID, so the first requests they make find the server
        // up.
        StubServer.start();
        relaunch();
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        InitParameters.setgameID(game, GAME_ID, "Demo Game");
        return game;
    }

    /** Clears what the SDK keeps in memory, as a new launch does (the preferences stay). */
    static void relaunch() throws Exception {
        // CreateView's instance outlives each test, so its button is cleared; otherwise a test
        // would find the previous test's button.
        Field button = CreateView.class.getDeclaredField("floatButton");
        button.setAccessible(true);
        button.set(CreateView.getInstance(), null);
        Paramters.language = null;
        Paramters.canOpenThird = Paramters.showBinding = Paramters.menuIsOpen = false;
        // These lists are static and filled at login; clearing them makes each test read only the
        // buttons of its own login.
        MenuButton.buttons.clear();
        MenuButton.foreground = MenuButton.background = MenuButton.closebutton = null;
        ProcessControl.loginListener = null;
        // Both flags are reset so the environment chosen by an earlier test does not pick this
        // launch's server.
        InitParameters.setMATSpecialEnvironment(false);
        InitParameters.setOLDMATAPI(false);
    }

    static Button floatButton() {
        try {
            Field button = CreateView.class.getDeclaredField("floatButton");
            button.setAccessible(true);
            return (Button) button.get(CreateView.getInstance());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Login.openlogin, and the LoginActivity that it starts. */
    static LoginActivity openLogin(Activity game, Login.LoginListener listener) {
        // Earlier starts are dropped, so the intent read below is the one openlogin started.
        shadowOf(game).clearNextStartedActivities();
        Login.openlogin(game, listener);
        return Robolectric.buildActivity(LoginActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
    }

    static WebView webView(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        return (WebView) ((MyWebViewLayout) content.getChildAt(0)).getWebView();
    }

    /** What the browser does on the login page: signs in with the provider, returns the redirect URL. */
    static String signIn(String loginUrl, String provider) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(loginUrl + "&provider=" + provider).openConnection();
        // Redirects are not followed so the 302 and its Location header can be read; following
        // them would load the redirect target instead.
        connection.setInstanceFollowRedirects(false);
        assertEquals(302, connection.getResponseCode());
        return connection.getHeaderField("Location");
    }

    static String fragmentValue(String redirect, String name) {
        // The tokens come in the fragment, which UrlQuerySanitizer does not parse;
        // "cb#access_token=a&refresh_token=b" becomes "cb?access_token=a&refresh_token=b", and
        // "access_token" gives "a".
        return new UrlQuerySanitizer(redirect.replace("#", "?")).getValue(name);
    }

    /** Logs in through the page as the provider's account and waits for the floating button. */
    static LoginActivity login(Activity game, String provider, Login.LoginListener listener) throws Exception {
        LoginActivity page = openLogin(game, listener);
        WebView web = webView(page);
        String redirect = signIn(shadowOf(web).getLastLoadedUrl(), provider);
        // Robolectric's WebView loads nothing, so the redirect is handed to the page's client as a
        // finished load would be.
        shadowOf(web).getWebViewClient().onPageFinished(web, redirect);
        drain();
        return page;
    }

    /** Runs the main looper until done holds (the SDK's I/O runs on other threads). */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // 1000 rounds with a 10 ms sleep give about ten seconds before the test fails.
        for (int i = 0; i < 1000; i++) {
            // Idled before the check, so results that worker threads posted to the main thread are
            // delivered first.
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("timed out");
    }

    /** Waits until the AsyncTasks queued so far, and those that they queue, have run and delivered. */
    static void drain() throws InterruptedException {
        // The serial executor runs the latch only after the tasks queued before it. Tasks those
        // tasks queue from the main thread are queued before the second round's latch, so the
        // second round waits for them too. Deeper chains are not waited for.
        for (int round = 0; round < 2; round++) {
            CountDownLatch latch = new CountDownLatch(1);
            AsyncTask.SERIAL_EXECUTOR.execute(latch::countDown);
            waitFor(() -> latch.getCount() == 0);
        }
    }

    /** Taps the floating button; returns the MenuActivity it starts, or null when it closed one. */
    static MenuActivity tapFloatButton(Activity game) throws Exception {
        // With earlier starts cleared, a null intent means that this tap started nothing.
        shadowOf(game).clearNextStartedActivities();
        floatButton().performClick();
        Intent intent = shadowOf(game).getNextStartedActivity();
        return intent == null ? null : Robolectric.buildActivity(MenuActivity.class, intent).setup().get();
    }
}
