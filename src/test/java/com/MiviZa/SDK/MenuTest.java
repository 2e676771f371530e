/*
 * Robolectric tests of the SDK's floating menu. Each test launches the game activity through
 * MenuSdkSupport and logs in, or drives the login web page by hand. It then checks the static
 * state the login left behind: the Paramters flags, the MenuButton list and its bitmaps, and the
 * float button. It also checks the pages that the menu buttons open. The tests share static state
 * in Paramters and MenuButton, so each test reads that state only after its own login has
 * finished.
 */
package com.MiviZa.SDK;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {
    /**
     * The seven button names in the order a full menu lists them; the tests compare
     * MenuButton.buttons against this list by index.
     */
    static final List<String> ALL = Arrays.asList(MenuButton.TALKING, MenuButton.THIRDPARTY, MenuButton.BINDING,
            MenuButton.WEBMASTERZONE, MenuButton.VIRTUALTREASUREEXCHANGE, MenuButton.MEMBERCENTRE, MenuButton.CUSTOMERSERVICE);

    /**
     * Collects the names of the current MenuButton.buttons in list order, so a test can compare
     * the menu the SDK built with ALL.
     */
    static List<String> names() {
        List<String> names = new ArrayList<String>();
        for (MenuButton button : MenuButton.buttons)
            names.add(button.getName());
        return names;
    }

    /**
     * Counts the buttons an open menu shows by reading myMenuLayout as two row groups and adding
     * their child counts. For example, this gives 7 after a Google login and 5 when both third
     * party and binding are off.
     */
    static int menuButtonCount(MenuActivity menu) {
        ViewGroup rows = menu.myMenuLayout;
        return ((ViewGroup) rows.getChildAt(0)).getChildCount() + ((ViewGroup) rows.getChildAt(1)).getChildCount();
    }

    @Test
    public void afterLoginTheChecksSetTheFlagsAndTheMenuIsFetchedAndCached() throws Exception {
        Activity game = MenuSdkSupport.launch();
        MenuSdkSupport.login(game, "Google", null);

        // After a Google login with the default game, both checks succeed, so third party and
        // binding are on.
        assertTrue(Paramters.canOpenThird);
        assertTrue(Paramters.showBinding);
        assertEquals(ALL, names());
        // url and base64 images are the server's 40-pixel squares, "default" the 48-pixel assets
        int[] widths = {40, 40, 40, 40, 48, 40, 40};
        for (int i = 0; i < widths.length; i++)
            assertEquals(names().get(i), widths[i], MenuButton.buttons.get(i).getBitmap().getWidth());
        assertEquals(40, MenuButton.foreground.getBitmap().getWidth());
        assertEquals(32, MenuButton.closebutton.getBitmap().getWidth());
        assertEquals(View.VISIBLE, MenuSdkSupport.floatButton().getVisibility());
        // The button API version stored for "en" after the fetch; the refetch below sees the same
        // version again.
        assertEquals(2, Paramters.readBtnAPIVersion("en"));

        // The same version again reads the images from the disk cache.
        File cached = new File(Environment.getExternalStorageDirectory(), "Miviza/item_setting_talking_en.png");
        assertTrue(cached.exists());
        // Overwrites the cached talking image with a 7x7 PNG. A width of 7 after the refetch then
        // shows the image came from disk and not from the server's 40-pixel one.
        try (FileOutputStream out = new FileOutputStream(cached)) {
            Bitmap.createBitmap(7, 7, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The callback sets done[0], and waitFor polls it; a one-element array is used because a
        // lambda can only capture effectively final locals.
        boolean[] done = {false};
        new MenuConnection(() -> done[0] = true);
        MenuSdkSupport.waitFor(() -> done[0]);
        assertEquals(7, MenuButton.buttons.get(0).getBitmap().getWidth());
    }

    @Test
    public void withoutTheServerThirdPartyIsOffAndTheMenuHasTheTwoDefaultButtons() throws Exception {
        Activity game = MenuSdkSupport.launch();
        // The login is driven by hand so the server can be stopped between sign-in and the page
        // finishing. signIn returns the redirect URL, and calling the WebView client's
        // onPageFinished with it runs the post-login work.
        LoginActivity page = MenuSdkSupport.openLogin(game, null);
        WebView web = MenuSdkSupport.webView(page);
        String redirect = MenuSdkSupport.signIn(shadowOf(web).getLastLoadedUrl(), "Google");
        // Set to true first, so the false asserted below shows that the failed check cleared the
        // flag.
        Paramters.canOpenThird = true;
        StubServer.stop();
        try {
            shadowOf(web).getWebViewClient().onPageFinished(web, redirect);
            MenuSdkSupport.drain();
        } finally {
            StubServer.start();
        }
        assertFalse(Paramters.canOpenThird);
        // With no server reply the menu holds customer service and then member centre, and the
        // first has a 48-pixel image.
        assertEquals(Arrays.asList(MenuButton.CUSTOMERSERVICE, MenuButton.MEMBERCENTRE), names());
        assertEquals(48, MenuButton.buttons.get(0).getBitmap().getWidth());
        assertEquals(View.VISIBLE, MenuSdkSupport.floatButton().getVisibility());
    }

    @Test
    public void bindingIsHiddenForTheListedProvidersAndThirdPartyForGamesOffItsList() throws Exception {
        Activity game = MenuSdkSupport.launch();
        // A game ID other than the default, together with a Fungame login, turns off both flags.
        InitParameters.setgameID(game, "2002", "Other Game");
        MenuSdkSupport.login(game, "Fungame", null);
        assertFalse(Paramters.canOpenThird);
        assertFalse(Paramters.showBinding);
        MenuActivity menu = MenuSdkSupport.tapFloatButton(game);
        assertEquals(5, menuButtonCount(menu));
    }

    @Test
    public void theFloatingButtonOpensTheMenuWhosePagesGetTheTokenAndASecondTapClosesIt() throws Exception {
        Activity game = MenuSdkSupport.launch();
        InitParameters.setgameServer("s9");
        MenuSdkSupport.login(game, "Google", null);

        MenuActivity menu = MenuSdkSupport.tapFloatButton(game);
        assertEquals(7, menuButtonCount(menu));
        // A second tap while the menu is open returns no new menu and finishes the open one.
        assertNull(MenuSdkSupport.tapFloatButton(game));
        assertTrue(menu.isFinishing());

        String server = "http://127.0.0.1:18080/account/production/";
        // The third-party page gets its state as Base64 of the game and server IDs; here the
        // server ID is "s9" from setgameServer above.
        String state = Paramters.Base64encode("game_id=1001&server_id=s9");
        String[] pages = {"chatroom?st=", "thirdparty?client_id=android_sdk&state=" + state, "binding?st=",
                "webmasterzone?st=", "virtualtreasureexchange?st=", "membercentre?st=", "customerservice?st="};
        // For each of the seven buttons, the loop opens the menu, clicks the button, and builds
        // MATWebViewActivity from the started intent to read the URL it loaded. Every page except
        // index 1, the third-party one, has the access token appended to its URL. That page gets
        // the token as a Bearer Authorization header instead.
        for (int i = 0; i < pages.length; i++) {
            menu = MenuSdkSupport.tapFloatButton(game);
            MenuButton.buttons.get(i).getiBtn().performClick();
            assertTrue(menu.isFinishing());
            Intent intent = shadowOf(menu).getNextStartedActivity();
            assertEquals(ALL.get(i), intent.getStringExtra("urlType"));
            String token = AccessToken.get();
            ShadowWebView web = shadowOf(MenuSdkSupport.webView(
                    Robolectric.buildActivity(MATWebViewActivity.class, intent).setup().get()));
            assertEquals(server + pages[i] + (i == 1 ? "" : token), web.getLastLoadedUrl());
            if (i == 1)
                assertEquals("Bearer " + token, web.getLastAdditionalHttpHeaders().get("Authorization"));
            // Resets the menu-open flag before the next round taps the float button again; the tap
            // logic reads this flag, as the closing tap above shows.
            Paramters.menuIsOpen = false;
            MenuSdkSupport.drain();
        }
    }
}
