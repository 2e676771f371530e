/*
 * Checks MainActivity's logoutPlatform and bindAccount under Robolectric. Each test builds a
 * GameHost and usually logs in on the login page first. It then calls the game method, runs the
 * started TransparencyActivity with host.platform() and drives its dialog or web page. Results
 * come from the listener callbacks, read by count with host.await, from the login and bind
 * messages GameHost records, from the userInfo preferences and from whether the platform activity
 * is finishing.
 */
package com.tw.miviza.hime2.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.view.KeyEvent;

import com.miviza.snsplussdk.snssdk.TransparencyActivity;
import com.miviza.snsplussdk.snssdk.api.ApiEndpoints;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** logoutPlatform and bindAccount: the logout dialog, the bind page and their failures. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityAccountTest {
    /**
     * A cancelled logout reports this message as onLogout's second argument; a cancelled bind
     * reports it only through the recorded messages.
     */
    private static final String CANCEL = "{\"status\":\"B2\",\"msg\":\"user cancle\"}";

    @Test
    public void confirmingTheLogoutDialogLogsOutAndClearsTheUser() throws Exception {
        GameHost host = new GameHost();
        host.login("mail=a@example.com");
        host.game.logoutPlatform();
        TransparencyActivity platform = host.platform();
        GameHost.dialog(platform, "logout_dialog").getDialog().findViewById(R.id.logout_confirm).performClick();
        // await(3) because init and login gave callbacks one and two. Unity's messages run init at
        // 0, login at 1 and this logout at 2.
        assertEquals("onLogout logut_success NA", host.await(3));
        assertEquals("GameManager.SNSCB_log: onLogout: logut_success:null", UnityPlayer.messages.get(2));
        // Logout clears user_id and LOID, so stored() falls back to its NA default.
        assertEquals("NA", host.stored("user_id"));
        assertEquals("NA", host.stored("LOID"));
        assertTrue(platform.isFinishing());
    }

    @Test
    public void cancelOrBackOnTheLogoutDialogGivesB2() throws Exception {
        GameHost host = new GameHost();
        JSONObject user = host.login("mail=a@example.com");
        host.game.logoutPlatform();
        // Cancel gives logout_fail with B2 and keeps the user stored, unlike confirm.
        GameHost.dialog(host.platform(), "logout_dialog").getDialog().findViewById(R.id.logout_cancel).performClick();
        assertEquals("onLogout logout_fail " + CANCEL, host.await(3));
        host.game.logoutPlatform();
        DialogFragment dialog = GameHost.dialog(host.platform(), "logout_dialog");
        // A back key on the second logout dialog ends the same way as the cancel button.
        dialog.getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("onLogout logout_fail " + CANCEL, host.await(4));
        assertEquals(user.getString("UserID"), host.stored("user_id"));
    }

    @Test
    public void logoutOrBindWithoutUserFailsAndCloses() throws Exception {
        GameHost host = new GameHost();
        // Only init runs, so no user is stored and both calls fail and close without a page.
        host.init();
        host.game.logoutPlatform();
        TransparencyActivity platform = host.platform();
        assertEquals("onLogout logout_fail user info is wrong", host.await(2));
        assertTrue(platform.isFinishing());
        host.game.bindAccount();
        platform = host.platform();
        // A failed bind passes -1 and NA in every field; the reason reaches only the recorded
        // messages, at index 0 because no login was recorded.
        assertEquals("onBindAccount -1 NA NA NA NA NA NA NA", host.await(3));
        assertEquals("user info is wrong", host.messages.get(0));
        assertTrue(platform.isFinishing());
    }

    @Test
    public void aGuestBindsOnTheBindPage() throws Exception {
        GameHost host = new GameHost();
        // An empty form logs in as a guest, stored with LOID 4; binding with a mail later changes
        // the stored LOID to 1.
        JSONObject guest = host.login("");
        assertEquals("4", host.stored("LOID"));
        host.game.bindAccount();
        TransparencyActivity platform = host.platform();
        DialogFragment page = GameHost.dialog(platform, "bind_dialog");
        String url = shadowOf(GameHost.webView(page)).getLastLoadedUrl();
        // The bind page's query begins with the guest's user_id and token.
        assertTrue(url, url.startsWith(ApiEndpoints.getInstance().getBindUrl() + "?user_id=" + guest.getString("UserID")
                + "&token=" + guest.getString("Token")));
        String reply = GameHost.submit(page, "mail=b@example.com");
        GameHost.bridge(page, "bindAccoundCallBack", reply);
        // A bind hands the listener code 1 and the user fields from the reply's data, with LOID
        // last.
        assertEquals("onBindAccount 1 " + GameHost.fields(new JSONObject(reply).getJSONObject("data"), "LOID"), host.await(3));
        assertEquals("1", host.stored("LOID"));
        assertTrue(platform.isFinishing());
    }

    @Test
    public void aBindResultWithoutDataFailsAndClosingTheBindPageIsACancel() throws Exception {
        GameHost host = new GameHost();
        host.login("");
        host.game.bindAccount();
        TransparencyActivity platform = host.platform();
        // Here data is a string, not an object, so the result is rejected as N1 wrong json. It is
        // recorded at index 1, after the login message.
        GameHost.bridge(GameHost.dialog(platform, "bind_dialog"), "bindAccoundCallBack", "{\"status\":\"0\",\"data\":\"x\"}");
        assertEquals("onBindAccount -1 NA NA NA NA NA NA NA", host.await(3));
        assertEquals("{\"status\":\"N1\",\"msg\":\"wrong json\"}", host.messages.get(1));
        assertTrue(platform.isFinishing());
        host.game.bindAccount();
        platform = host.platform();
        // Status -3 is reported as the B2 cancel, and the guest keeps LOID 4.
        GameHost.bridge(GameHost.dialog(platform, "bind_dialog"), "bindAccoundCallBack", "{\"status\":\"-3\"}");
        assertEquals("onBindAccount -1 NA NA NA NA NA NA NA", host.await(4));
        assertEquals(CANCEL, host.messages.get(2));
        assertEquals("4", host.stored("LOID"));
        assertTrue(platform.isFinishing());
    }

    @Test
    public void anotherLoidCannotBind() throws Exception {
        GameHost host = new GameHost();
        host.login("mail=a@example.com");
        host.game.bindAccount();
        TransparencyActivity platform = host.platform();
        // A user logged in with a mail has LOID 1, so no bind page opens and the 5003 result comes
        // back as a failed bind.
        assertNull(GameHost.dialog(platform, "bind_dialog"));
        assertEquals("onBindAccount -1 NA NA NA NA NA NA NA", host.await(3));
        assertEquals("{\"status\":\"5003\",\"msg\":\"此帳號已綁定\"}", host.messages.get(1));
        assertTrue(platform.isFinishing());
    }

    @Test
    public void aGuestLoggingOutBindsFirstThenLogsOut() throws Exception {
        GameHost host = new GameHost();
        host.login("");
        host.game.logoutPlatform();
        TransparencyActivity platform = host.platform();
        // For a guest, logoutPlatform opens the bind page instead of the logout dialog.
        assertNull(GameHost.dialog(platform, "logout_dialog"));
        DialogFragment page = GameHost.dialog(platform, "bind_dialog");
        GameHost.bridge(page, "bindAccoundCallBack", GameHost.submit(page, "mail=b@example.com"));
        assertTrue(host.await(3).startsWith("onBindAccount 1 "));
        // After the bind, the logout request goes to the same open platform activity rather than a
        // new one.
        assertEquals(platform, host.platform());
        GameHost.dialog(platform, "logout_dialog").getDialog().findViewById(R.id.logout_confirm).performClick();
        assertEquals("onLogout logut_success NA", host.await(4));
        assertTrue(platform.isFinishing());
    }
}
