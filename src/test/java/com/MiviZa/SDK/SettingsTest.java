/*
 * Robolectric tests of the SDK's init settings. The environment type selects the server path in
 * the login URL, and a language that was set survives a relaunch. Setting the game ID starts a
 * token refresh that fires only after thirty minutes of main-looper time.
 */
package com.MiviZa.SDK;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * Opens the login page and returns the URL its WebView last loaded, which carries both the
     * server path and the locale.
     */
    static String loginUrl(Activity game) {
        return shadowOf(MenuSdkSupport.webView(MenuSdkSupport.openLogin(game, null))).getLastLoadedUrl();
    }

    @Test
    public void theEnvironmentChoosesTheServerAndTheLanguageIsKeptAcrossLaunches() throws Exception {
        Activity game = MenuSdkSupport.launch();
        assertSame(game, DataSession.getInstance().getContext());
        NameSpace.EnvironmentType[] types = {NameSpace.EnvironmentType.PRODUCTION,
                NameSpace.EnvironmentType.OLDMATAPI, NameSpace.EnvironmentType.SPECIAL};
        String[] servers = {"production", "oldmatapi", "special"};
        // Each environment type maps to its own path segment under /account/; for example, SPECIAL
        // maps to "special".
        for (int i = 0; i < types.length; i++) {
            InitParameters.setEnviroment(types[i]);
            String url = loginUrl(game);
            assertTrue(url, url.startsWith("http://127.0.0.1:18080/account/" + servers[i] + "/oauth/authorize?"));
        }
        // Turning the special environment off leaves the oldmatapi path.
        InitParameters.setMATSpecialEnvironment(false);
        assertTrue(loginUrl(game).startsWith("http://127.0.0.1:18080/account/oldmatapi/"));

        InitParameters.setLanguage("th_TH");
        InitParameters.setLanguage("");
        // After the relaunch, setgameID is called again, and the login URL still ends with th_TH
        // despite the empty setLanguage call above.
        MenuSdkSupport.relaunch();
        InitParameters.setgameID(game, "1001", "Demo Game");
        assertTrue(loginUrl(game).endsWith("&ui_locales=th_TH"));
    }

    @Test
    public void setgameIDStartsTheThirtyMinuteTokenRefresh() throws Exception {
        MenuSdkSupport.launch();
        String redirect = MenuSdkSupport.signIn(NameSpace.getLogininurl(), "Google");
        String access = MenuSdkSupport.fragmentValue(redirect, "access_token");
        Paramters.saveData(access, MenuSdkSupport.fragmentValue(redirect, "refresh_token"));

        // After 29 minutes the token must be unchanged; one more minute makes 30, and then it must
        // have been refreshed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(29));
        MenuSdkSupport.drain();
        assertEquals(access, AccessToken.get());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        MenuSdkSupport.drain();
        assertNotEquals(access, AccessToken.get());
    }
}
