package com.miviza.snsplussdk.snssdk;

import static com.miviza.snsplussdk.snssdk.U3dActivityTest.paymentMessages;
import static com.miviza.snsplussdk.snssdk.U3dActivityTest.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;

import com.android.billingclient.api.BillingClient;
import com.tw.miviza.hime2.android.GameHost;
import com.tw.miviza.hime2.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import stubs.server.StubServer;

/**
 * U3dActivity as Unity runs it, against the server stand-in: Unity creates it, its init opens the
 * login page and the player signs in there. Then the game's script logs out (the activity opens the
 * login page again, where the player signs in as a guest), binds the guest to a mail on the bind
 * page, buys product one (the billing stand-in answers unpaid) and, once the purchase is recorded,
 * product two. Prints what U3dActivity logged, then what the server stand-in received.
 * Run: mvn -q -B test -Dtest=U3dActivityExample
 */
@RunWith(RobolectricTestRunner.class)
public class U3dActivityExample {
    @Test
    public void run() throws Exception {
        StubServer.start();
        U3dActivity game = U3dActivityTest.initialised();
        onPage(game, "login_dialog", "loginCallBack", "mail=player@example.com");
        // Counted by prefix, because each login, including the guest one below, adds one such
        // line.
        waitFor(() -> logs("login finish# SUCC") == 1);

        game.logoutPlatform(null);
        // Logging out waits for this confirm button; only after it does the activity open the
        // login page again.
        GameHost.dialog(platform(game), "logout_dialog").getDialog().findViewById(R.id.logout_confirm).performClick();
        // Waits for the login page's platform start before onPage builds the activity from it.
        waitFor(() -> shadowOf(game).peekNextStartedActivity() != null);
        // An empty form signs in as a guest.
        onPage(game, "login_dialog", "loginCallBack", "");
        waitFor(() -> logs("login finish# SUCC") == 2);

        game.bindAccount(null);
        onPage(game, "bind_dialog", "bindAccoundCallBack", "mail=player@example.com");
        waitFor(() -> logs("bind finish#") == 1);

        game.buyProductOne(null);
        waitFor(() -> paymentMessages(BillingClient.BillingResponse.USER_CANCELED).size() == 1);
        BillingClient.recordPurchase("android_test_2");
        game.buyProductTwo(null);
        // One paid buy logs two 7100 messages: one with the order data and one with the product
        // id.
        waitFor(() -> paymentMessages(7100).size() == 2);

        System.out.println("U3dActivity logged:");
        for (ShadowLog.LogItem log : ShadowLog.getLogsForTag("UnityInterfaceActivity")) {
            System.out.println("  " + log.msg);
        }
        System.out.println("The server stand-in received:");
        // The server's threads add to received, so the list is locked while it is read.
        synchronized (StubServer.received) {
            for (String request : StubServer.received) {
                System.out.println("  " + request);
            }
        }
        StubServer.stop();
    }

    /** The system's part: it creates the platform activity that U3dActivity started last. */
    private static TransparencyActivity platform(U3dActivity game) {
        TransparencyActivity platform = Robolectric.buildActivity(TransparencyActivity.class,
                shadowOf(game).getNextStartedActivity()).setup().get();
        // Idled so the dialog that the platform activity shows is attached before it is looked up.
        ShadowLooper.idleMainLooper();
        return platform;
    }

    /** The page's part: the page in the dialog posts the form and hands the reply to its bridge. */
    private static void onPage(U3dActivity game, String dialog, String callback, String form) throws Exception {
        DialogFragment page = GameHost.dialog(platform(game), dialog);
        GameHost.bridge(page, callback, GameHost.submit(page, form));
    }

    private static long logs(String start) {
        return ShadowLog.getLogsForTag("UnityInterfaceActivity").stream().filter(log -> log.msg.startsWith(start)).count();
    }
}
