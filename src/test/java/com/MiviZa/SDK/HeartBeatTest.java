/*
 * Checks a token refresh twice against StubServer, first with a fresh refresh token and then with
 * the same, already used one. The first round must report success, store a new access token and a
 * new refresh token, and have sent the refresh-token grant. The second round must report failure
 * and leave the saved pair unchanged.
 */
package com.MiviZa.SDK;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class HeartBeatTest {
    @Test
    public void heartBeatSavesTheNewPairAndARefusalLeavesThemAsTheyWere() throws Exception {
        MenuSdkSupport.launch();
        // Signs in through the real login URL and stores the tokens from the redirect's fragment,
        // as the login page would.
        String redirect = MenuSdkSupport.signIn(NameSpace.getLogininurl(), "Google");
        String access = MenuSdkSupport.fragmentValue(redirect, "access_token");
        String refresh = MenuSdkSupport.fragmentValue(redirect, "refresh_token");
        Paramters.saveData(access, refresh);
        List<Boolean> results = new ArrayList<Boolean>();

        new HeartBeat(results::add).start();
        // HeartBeat runs on an AsyncTask; drain waits until it, and anything it queues, has
        // delivered to the listener.
        MenuSdkSupport.drain();
        assertEquals(Arrays.asList(true), results);
        assertNotEquals(access, AccessToken.get());
        assertNotEquals(refresh, Paramters.readRefreshToken());
        // The exact form body checks the grant type, the client id and that the old refresh token
        // was sent.
        assertTrue(StubServer.received.contains("POST /account/production/oauth/token "
                + "grant_type=refresh_token&client_id=android_sdk&refresh_token=" + refresh));

        // The spent refresh token is refused, and the pair stored before stays.
        Paramters.saveData(access, refresh);
        new HeartBeat(results::add).start();
        MenuSdkSupport.drain();
        assertEquals(Arrays.asList(true, false), results);
        assertEquals(Arrays.asList(access, refresh), Arrays.asList(AccessToken.get(), Paramters.readRefreshToken()));
    }
}
