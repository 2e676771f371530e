/*
 * Checks loginPlatform and leaveGame. With no stored LOID, the platform activity opens the login
 * page; its form is posted to StubServer and the reply is handed to the page's bridge. With a
 * stored LOID, login goes through the server and no page opens. Failure paths cover the back key,
 * a result whose data is not an object, load errors, a page alert and leaveGame closing the page
 * and activity.
 */
package com.tw.miviza.hime2.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.miviza.snsplussdk.snssdk.TransparencyActivity;
import com.miviza.snsplussdk.snssdk.api.ApiEndpoints;
import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import stubs.server.StubServer;

/** loginPlatform, on the login page or through the server, and leaveGame. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityLoginTest {
    @Test
    public void firstLoginOnThePageGivesAndStoresTheUser() throws Exception {
        GameHost host = new GameHost();
        host.init();
        host.game.loginPlatform();
        TransparencyActivity platform = host.platform();
        DialogFragment page = GameHost.dialog(platform, "login_dialog");
        String url = shadowOf(GameHost.webView(page)).getLastLoadedUrl();
        // The page URL starts with the login base URL, then the project id, game id and
        // response_type=token.
        assertTrue(url, url.startsWith(ApiEndpoints.getInstance().getLoginBaseUrl() + "?client_id=YOUR_PROJECT_ID&game_id=YOUR_LAYER_ID&response_type=token"));
        View box = page.getView().findViewById(R.id.safe_webView_container);
        View screen = (View) box.getParent();
        // The page box is narrower than the screen and centred: left and top are half the free
        // width and height. For example, a 1080-wide screen with a 900-wide box gives left 90.
        assertTrue(box.getWidth() < screen.getWidth());
        assertEquals((screen.getWidth() - box.getWidth()) / 2, box.getLeft());
        assertEquals((screen.getHeight() - box.getHeight()) / 2, box.getTop());

        String reply = GameHost.submit(page, "mail=a@example.com");
        GameHost.bridge(page, "loginCallBack", reply);
        JSONObject user = new JSONObject(reply).getJSONObject("data");
        // await(2) because initSDK gave the first callback; a page login ends its fields with
        // redirect_uri.
        assertEquals("onLogin 1 " + GameHost.fields(user, "redirect_uri"), host.await(2));
        assertEquals(user.getString("UserID"), host.stored("user_id"));
        assertEquals("1", host.stored("LOID"));
        assertEquals(user.getString("Token"), host.stored("token"));
        // For a login, Unity gets only the code, after the init message at index 0.
        assertEquals("GameManager.SNSCB_log: onLogin: 1", UnityPlayer.messages.get(1));
        assertTrue(platform.isFinishing());
    }

    @Test
    public void aStoredLoidLogsInAgainThroughTheServer() throws Exception {
        GameHost host = new GameHost();
        JSONObject first = host.login("mail=a@example.com");
        host.game.loginPlatform();
        TransparencyActivity platform = host.platform();
        // With a LOID stored, no login page opens.
        assertNull(GameHost.dialog(platform, "login_dialog"));
        String result = host.await(3);
        // The server login exchanges the token: the stored token changes while the UserID and
        // OpenId stay those of the first login.
        assertNotEquals(first.getString("Token"), host.stored("token"));
        assertTrue(result, result.startsWith("onLogin 1 " + host.stored("token") + " " + first.getString("UserID") + " " + first.getString("OpenId")));
        assertEquals("1", host.stored("LOID"));
        assertTrue(StubServer.received.get(StubServer.received.size() - 1).contains("\"response_type\":\"exchange_token\""));
        assertTrue(platform.isFinishing());
    }

    @Test
    public void backOnceOnTheLoginPageGivesB1AndTwiceB2() throws Exception {
        GameHost host = new GameHost();
        host.init();
        host.game.loginPlatform();
        DialogFragment page = GameHost.dialog(host.platform(), "login_dialog");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The first back press reports -1 with B1; a second press on the same dialog reports B2.
        page.getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("onLogin -1 NA NA NA NA NA NA NA", host.await(2));
        page.getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("onLogin -1 NA NA NA NA NA NA NA", host.await(3));
        assertEquals(Arrays.asList("{\"status\":\"B1\",\"msg\":\"user cancle click one time\"}",
                "{\"status\":\"B2\",\"msg\":\"user cancle\"}"), host.messages);
        // Neither cancel stores a user.
        assertEquals("NA", host.stored("user_id"));
    }

    @Test
    public void aResultWithoutDataOrAMainPageErrorFailsOnceAndAnAlertClosedWithBackLetsThePageGoOn() throws Exception {
        GameHost host = new GameHost();
        host.init();
        host.game.loginPlatform();
        DialogFragment page = GameHost.dialog(host.platform(), "login_dialog");
        // The data field is not an object, so this result fails with -1; its recorded message is
        // NA.
        GameHost.bridge(page, "loginCallBack", "{\"status\":\"0\",\"data\":\"x\"}");
        assertEquals("onLogin -1 NA NA NA NA NA NA NA", host.await(2));

        WebView view = GameHost.webView(page);
        WebResourceError refused = new WebResourceError() {
            public int getErrorCode() {
                return WebViewClient.ERROR_CONNECT;
            }

            public CharSequence getDescription() {
                return "refused";
            }
        };
        // Sends the same connect error for a sub-resource and then for the main frame. The proxy
        // answers every WebResourceRequest method with mainFrame, so isForMainFrame returns false,
        // then true.
        for (boolean mainFrame : new boolean[] {false, true}) {
            shadowOf(view).getWebViewClient().onReceivedError(view, (WebResourceRequest) Proxy.newProxyInstance(
                    getClass().getClassLoader(), new Class<?>[] {WebResourceRequest.class}, (proxy, method, args) -> mainFrame), refused);
        }
        // Only the main-frame error adds a callback, making 3: init, the bad result and that
        // error. Its N1 message carries the error's description.
        assertEquals(3, host.callbacks.size());
        assertEquals(Arrays.asList("NA", "{\"status\":\"N1\",\"msg\":\"network problem: refused\"}"), host.messages);

        JsResult alert = new JsResult(null);
        shadowOf(view).getWebChromeClient().onJsAlert(view, "page", "Try again", alert);
        // Cancelling the page's alert dialog must cancel its JsResult, which lets the page go on.
        ShadowAlertDialog.getLatestAlertDialog().cancel();
        ShadowLooper.idleMainLooper();
        assertTrue(shadowOf(alert).wasCancelled());
    }

    @Test
    public void leaveGameClosesTheLoginPageAndThePlatformActivity() throws Exception {
        GameHost host = new GameHost();
        host.init();
        host.game.loginPlatform();
        TransparencyActivity platform = host.platform();
        assertNotNull(GameHost.dialog(platform, "login_dialog"));
        host.game.leaveGame();
        // Idling the main looper runs any posted work before checking that the login dialog is
        // gone and the activity is finishing.
        ShadowLooper.idleMainLooper();
        assertNull(GameHost.dialog(platform, "login_dialog"));
        assertTrue(platform.isFinishing());
    }
}
