/*
 * Drives the login page under Robolectric against StubServer. A redirect carrying tokens must save
 * them, call loginEnd once, close the page and show the floating button as an overlay. A redirect
 * with an error must leave the page open until its close button cancels, with nothing saved and no
 * button made. A logout must empty both tokens and hide the button until a new login shows it
 * again.
 */
package com.MiviZa.SDK;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    @Test
    public void redirectSavesTheTokensEndsTheLoginAndShowsTheMenuButton() throws Exception {
        Activity game = MenuSdkSupport.launch();
        MenuSdkSupport.Calls listener = new MenuSdkSupport.Calls();
        LoginActivity page = MenuSdkSupport.openLogin(game, listener);
        WebView web = MenuSdkSupport.webView(page);
        String loginUrl = shadowOf(web).getLastLoadedUrl();
        // The login URL must use the production base, since launch clears the other environment
        // flags.
        assertTrue(loginUrl, loginUrl.startsWith("http://127.0.0.1:18080/account/production/oauth/authorize?"));
        // The URL must end with the Base64 form of the game ID and the language "en".
        assertTrue(loginUrl, loginUrl.endsWith("&game_id=" + Paramters.Base64encode("1001") + "&ui_locales=en"));

        String redirect = MenuSdkSupport.signIn(loginUrl, "Google");
        // Calling the page's WebViewClient directly plays the WebView's part of reaching the
        // redirect.
        shadowOf(web).getWebViewClient().onPageFinished(web, redirect);

        assertEquals(MenuSdkSupport.fragmentValue(redirect, "access_token"), AccessToken.get());
        assertEquals(MenuSdkSupport.fragmentValue(redirect, "refresh_token"), Paramters.readRefreshToken());
        assertEquals(Collections.singletonList("loginEnd"), listener.calls);
        // These checks hold before drain, so saving the tokens, calling loginEnd and finishing all
        // happen inside onPageFinished. Only the button waits for the menu fetch, which is why
        // drain comes next.
        assertTrue(page.isFinishing());
        MenuSdkSupport.drain();
        assertEquals(View.VISIBLE, MenuSdkSupport.floatButton().getVisibility());
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                ((WindowManager.LayoutParams) MenuSdkSupport.floatButton().getLayoutParams()).type);
    }

    @Test
    public void aRedirectWithoutTokensWaitsAndCloseCancelsAndSavesNothing() throws Exception {
        Activity game = MenuSdkSupport.launch();
        MenuSdkSupport.Calls listener = new MenuSdkSupport.Calls();
        LoginActivity page = MenuSdkSupport.openLogin(game, listener);
        WebView web = MenuSdkSupport.webView(page);
        String redirect = MenuSdkSupport.signIn(shadowOf(web).getLastLoadedUrl(), "Google");
        // Keeps the redirect's address but replaces its fragment with an error, so no tokens reach
        // the page.
        shadowOf(web).getWebViewClient().onPageFinished(web, redirect.substring(0, redirect.indexOf('#')) + "#error=access_denied");
        assertFalse(page.isFinishing());
        ((MyWebViewLayout) MenuSdkSupport.webView(page).getParent()).getBtnClose().performClick();

        // The close button must produce exactly one userCancel and no loginEnd.
        assertEquals(Collections.singletonList("userCancel"), listener.calls);
        assertTrue(page.isFinishing());
        assertEquals("", AccessToken.get());
        MenuSdkSupport.drain();
        // Even after draining, the button field is still null, so no menu fetch was started.
        assertNull(MenuSdkSupport.floatButton());
    }

    @Test
    public void logoutClearsTheSessionAndHidesTheButtonUntilTheNextLogin() throws Exception {
        Activity game = MenuSdkSupport.launch();
        MenuSdkSupport.login(game, "Google", null);
        String token = AccessToken.get();
        assertFalse(token.isEmpty());

        Logout.logout();
        assertEquals(Arrays.asList("", ""), Arrays.asList(AccessToken.get(), Paramters.readRefreshToken()));
        // The button is hidden rather than removed, so the next login reuses it and makes it
        // visible again.
        assertEquals(View.GONE, MenuSdkSupport.floatButton().getVisibility());

        MenuSdkSupport.login(game, "Google", null);
        // A new login must give a token that is non-empty and different from the one before.
        assertTrue(!AccessToken.get().isEmpty() && !AccessToken.get().equals(token));
        assertEquals(View.VISIBLE, MenuSdkSupport.floatButton().getVisibility());
    }
}
