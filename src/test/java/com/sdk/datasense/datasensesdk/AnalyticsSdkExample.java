/*
 * Drives the analytics SDK through a short play session under Robolectric against StubServer, then
 * prints the device id and every request StubServer recorded. The ANDROID_ID is set before the
 * singleton is initialized. The session then reports account, level, sign-in, a charge, a stage, a
 * currency gain and a custom event, and finally signs out.
 */
package com.sdk.datasense.datasensesdk;

import android.content.Context;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;

import stubs.server.StubServer;

/**
 * Uses the analytics SDK as a game would, against the server stand-in, and prints what the server
 * received. Run: mvn -q -B test -Dtest=AnalyticsSdkExample
 */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsSdkExample {

    @Test
    public void playSession() throws Exception {
        StubServer.start();
        Context context = RuntimeEnvironment.getApplication();
        // A device has an ANDROID_ID; Robolectric's has none until one is given.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        SNSDataSenseAnalysisCenter sdk = SNSDataSenseAnalysisCenter.getInstance();
        sdk.init(context, "game-1", "google-play");
        // Calls onBegin before any account is set and prints what it returns in that state.
        System.out.println("onBegin before setAccount: " + sdk.onBegin("stage-1"));
        sdk.setAccount("player-42");
        sdk.setAccountName("Player");
        sdk.setLevel(7);
        sdk.onSignIn("s1", "Sakura");
        sdk.onChargeSucess("order-9", "TWD", "gem-pack", 90, "google", 600, "2024-01-01T00:00:00Z");
        sdk.onBegin("stage-1");
        sdk.onCompleted("stage-1");
        sdk.obtain("gem", 600, "GoldFlow");
        sdk.onEvent("tutorial_done", Collections.singletonMap("step", "3"));
        sdk.onSignOut();
        // Waits up to 1000 rounds of 10 ms, about 10 s, while SNSConnection.cnt stays above zero.
        // Each round idles the main looper so work posted to it runs before the received requests
        // are printed.
        for (int i = 0; i < 1000 && SNSConnection.cnt > 0; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        System.out.println("device id: " + sdk.getDeviceId());
        System.out.println("the server received:");
        for (String request : StubServer.received) {
            System.out.println("  " + request);
        }
        StubServer.stop();
    }
}
