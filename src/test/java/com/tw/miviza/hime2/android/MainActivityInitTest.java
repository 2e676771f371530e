/*
 * Checks MainActivity.initSDK against StubServer. On success, init returns the stored device id,
 * requests the game info for the game id and points the request URL at StubServer.ADDRESS. A
 * refused country comes back as a status 1 result with the IP, and an unreachable server gives N1
 * with a "NO Connection" message.
 */
package com.tw.miviza.hime2.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.android.volley.CacheDispatcher;
import com.android.volley.NetworkDispatcher;
import com.miviza.snsplussdk.snssdk.api.ApiEndpoints;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.SnsService;
import stubs.server.StubServer;

/** MainActivity.initSDK asks the SNS server for the game info. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityInitTest {
    @Test
    public void initGivesTheDeviceIdAndBasesTheEndpointsOnTheGameUrl() throws Exception {
        // Counts the request queue's dispatcher threads beforehand, so the test can check that
        // init leaves no extra ones running.
        long threads = volleyThreads();
        GameHost host = new GameHost();
        String result = host.init();
        GameHost.waitUntil(() -> volleyThreads() <= threads);
        assertTrue(volleyThreads() <= threads);
        // An id starting with NA- would mean no id was derived; the id also ends with the game id.
        assertFalse(host.stored("device_id").startsWith("NA-"));
        String expected = "{\"status\":\"init_success\",\"device_id\":\"" + host.stored("device_id") + "\"}";
        assertEquals("onInitSDK " + expected, result);
        assertTrue(host.stored("device_id").endsWith("-YOUR_LAYER_ID"));
        assertEquals("GameManager.SNSCB_log: onInitSDK: " + expected, UnityPlayer.messages.get(0));
        // The game_info request line carries the game id and an android-prefixed version.
        assertTrue(StubServer.received.contains("GET /sns/game_info?game_id=YOUR_LAYER_ID&version=android:1.0 "));
        assertEquals(StubServer.ADDRESS + "/sns/request", ApiEndpoints.getInstance().getRequestUrl());
    }

    /** The request queue's live dispatcher threads. */
    private static long volleyThreads() {
        return Thread.getAllStackTraces().keySet().stream()
                .filter(thread -> thread instanceof NetworkDispatcher || thread instanceof CacheDispatcher).count();
    }

    @Test
    public void aRefusedCountryGivesTheCountryError() throws Exception {
        // Makes the game info refuse the country; the finally block restores TW for later tests.
        SnsService.country = "false";
        try {
            assertEquals("onInitSDK {\"status\":\"1\",\"ip\":\"127.0.0.1\",\"country\":\"country error\"}",
                    new GameHost().init());
        } finally {
            SnsService.country = "TW";
        }
    }

    @Test
    public void noServerGivesN1() throws Exception {
        GameHost host = new GameHost();
        // Stopped after GameHost has started it, so only initSDK's request finds no server; the
        // finally block restarts it.
        StubServer.stop();
        try {
            JSONObject result = new JSONObject(host.init().substring("onInitSDK ".length()));
            assertEquals("N1", result.getString("status"));
            assertTrue(result.getString("msg"), result.getString("msg").startsWith("NO Connection"));
        } finally {
            StubServer.start();
        }
    }
}
