package com.tw.miviza.hime2.android;

import android.app.DialogFragment;

import com.miviza.snsplussdk.snssdk.TransparencyActivity;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The game's activity as Unity runs it, against the server stand-in: the game's script calls
 * initSDK, logs in as a guest on the login page, binds the guest to a mail on the bind page, logs in
 * again (through the server), logs out, opens the login page and leaves the game. Prints each
 * listener callback, then the messages Unity received.
 * Run: mvn -q -B test -Dtest=GameActivityExample
 */
@RunWith(RobolectricTestRunner.class)
public class GameActivityExample {
    @Test
    public void run() throws Exception {
        GameHost host = new GameHost();
        // Each await takes the running total of callbacks: init 1, guest login 2, bind 3, second
        // login 4, logout 5.
        print(host.init());

        host.game.loginPlatform();
        DialogFragment page = GameHost.dialog(host.platform(), "login_dialog");
        // An empty form signs in as a guest.
        GameHost.bridge(page, "loginCallBack", GameHost.submit(page, ""));
        print(host.await(2));

        host.game.bindAccount();
        page = GameHost.dialog(host.platform(), "bind_dialog");
        GameHost.bridge(page, "bindAccoundCallBack", GameHost.submit(page, "mail=player@example.com"));
        print(host.await(3));

        // A LOID is stored now, so this login goes through the server and opens no page;
        // platform() only runs the started activity.
        host.game.loginPlatform();
        host.platform();
        print(host.await(4));

        host.game.logoutPlatform();
        DialogFragment logout = GameHost.dialog(host.platform(), "logout_dialog");
        // Confirming the dialog is what logs out. Cancel or back would report a failure instead.
        logout.getDialog().findViewById(R.id.logout_confirm).performClick();
        print(host.await(5));

        host.game.loginPlatform();
        TransparencyActivity platform = host.platform();
        print("login page open: " + (GameHost.dialog(platform, "login_dialog") != null));
        host.game.leaveGame();
        // Runs what leaveGame queued on the main looper, so the checks below see its effect.
        ShadowLooper.idleMainLooper();
        print("after leaveGame: login page open " + (GameHost.dialog(platform, "login_dialog") != null)
                + ", platform activity finishing " + platform.isFinishing());

        print("Unity received:");
        for (String message : UnityPlayer.messages) {
            print("  " + message);
        }
    }

    private static void print(String line) {
        System.out.println(line);
    }
}
