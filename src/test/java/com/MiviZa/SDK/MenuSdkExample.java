/*
 * Walks the SDK the way a game would and prints each step. It sets the server, environment and
 * language, then logs in through the page. It lists the menu items fetched after login, opens the
 * menu from the floating button and opens the first item's page. It lets that page refresh the
 * token, then logs out. Nothing is asserted, so a failure shows only as an exception.
 */
package com.MiviZa.SDK;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The account-and-menu SDK used as a game uses it, against the server stand-in; prints what comes
 * back. Run: mvn -q -B test -Dtest=MenuSdkExample
 */
@RunWith(RobolectricTestRunner.class)
public class MenuSdkExample {
    @Test
    public void run() throws Exception {
        Activity game = MenuSdkSupport.launch();
        InitParameters.setgameServer("s1");
        InitParameters.setEnviroment(NameSpace.EnvironmentType.PRODUCTION);
        InitParameters.setLanguage("en");

        MenuSdkSupport.Calls listener = new MenuSdkSupport.Calls();
        // openLogin starts LoginActivity through the game activity and builds it, so the page's
        // WebView can be read.
        WebView page = MenuSdkSupport.webView(MenuSdkSupport.openLogin(game, listener));
        String loginUrl = shadowOf(page).getLastLoadedUrl();
        System.out.println("login page: " + loginUrl);
        String redirect = MenuSdkSupport.signIn(loginUrl, "Google");
        System.out.println("redirect:   " + redirect);
        // As in LoginTest, the redirect is handed straight to the page's WebViewClient.
        shadowOf(page).getWebViewClient().onPageFinished(page, redirect);
        // drain lets the third-party check, the binding check and the menu fetch finish, so the
        // flags and buttons printed below are filled in.
        MenuSdkSupport.drain();
        System.out.println("listener:   " + listener.calls + ", access token " + AccessToken.get());
        System.out.println("flags:      canOpenThird=" + Paramters.canOpenThird + " showBinding=" + Paramters.showBinding);
        // Each button prints its name, its type and its bitmap's width in pixels.
        for (MenuButton button : MenuButton.buttons)
            System.out.println("menu item:  " + button.getName() + " (" + button.getType() + ", "
                    + button.getBitmap().getWidth() + "px)");
        System.out.println("float button visible: " + MenuSdkSupport.floatButton().isShown());

        // A null result here would mean the tap closed an already open menu.
        MenuActivity menu = MenuSdkSupport.tapFloatButton(game);
        System.out.println("menu opened: " + (menu != null));
        MenuButton.buttons.get(0).getiBtn().performClick();
        // The first item's click starts MATWebViewActivity; its intent is built into an activity
        // so the page's URL and extra headers can be read.
        Intent intent = shadowOf(menu).getNextStartedActivity();
        WebView web = MenuSdkSupport.webView(Robolectric.buildActivity(MATWebViewActivity.class, intent).setup().get());
        System.out.println("page:       " + shadowOf(web).getLastLoadedUrl() + " " + shadowOf(web).getLastAdditionalHttpHeaders());
        // drain lets the refresh started by the page finish before the token is printed.
        MenuSdkSupport.drain();
        System.out.println("refreshed by the page's heartbeat: access token " + AccessToken.get());

        Logout.logout();
        System.out.println("logout:     access token '" + AccessToken.get() + "', float button visibility "
                + MenuSdkSupport.floatButton().getVisibility());
    }
}
