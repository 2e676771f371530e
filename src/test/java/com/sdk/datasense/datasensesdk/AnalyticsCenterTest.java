/*
 * Robolectric tests of SNSDataSenseAnalysisCenter. Each test starts a new center, as a fresh game
 * launch would, and calls its tracking methods. It then reads the JSON bodies the analytics
 * service received, per API path. Open posts are counted by SNSConnection.cnt, and every read
 * waits for that count to reach zero. Before setAccount every call returns the account prompt and
 * posts nothing. A failed post is kept in a cache file that a later init reposts when a network is
 * active.
 */
package com.sdk.datasense.datasensesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import com.sdk.datasense.datasensesdk.tools.LogManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;

import stubs.server.AnalyticsService;
import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsCenterTest {
    /**
     * The answer every tracking call gives before an account is set.
     */
    private static final String PROMPT = SNSMessageNameSpace.PROMPT_ACCOUNT;
    private Context context;
    private SNSDataSenseAnalysisCenter center;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        // Clearing what the server received gives each test a count from zero, so init's device
        // post is always the first request.
        StubServer.received.clear();
        context = RuntimeEnvironment.getApplication();
        // A fixed ANDROID_ID, so the posts carry "device-1" as DeviceID.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        launch();
    }

    /** A fresh center, as a new launch of the game has: the one made when the class loaded is shared. */
    private void launch() throws Exception {
        // Builds a new instance through the private constructor and stores it in the static
        // instance field by reflection, so state from earlier tests is not reused. init then posts
        // the device info, and await lets that post finish.
        Constructor<SNSDataSenseAnalysisCenter> make = SNSDataSenseAnalysisCenter.class.getDeclaredConstructor();
        make.setAccessible(true);
        center = make.newInstance();
        Field instance = SNSDataSenseAnalysisCenter.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, center);
        center.init(context, "game-1", "channel-1");
        await();
    }

    /** Waits for every post's answer to be delivered on the main looper. */
    private static void await() throws InterruptedException {
        // SNSConnection.cnt counts posts still open. Each round sleeps 10 ms and then idles the
        // main looper, where answers are delivered, for up to 1000 rounds. The test fails if any
        // post remains open.
        for (int i = 0; i < 1000 && SNSConnection.cnt > 0; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(0, SNSConnection.cnt);
    }

    /**
     * Waits for every post first, so the returned list of bodies for the API is complete.
     */
    private static List<String> posted(String api) throws InterruptedException {
        await();
        return AnalyticsService.received(api);
    }

    private static JSONObject body(String api, int index) throws Exception {
        return new JSONObject(posted(api).get(index));
    }

    @Test
    public void initPostsTheDeviceInfo() throws Exception {
        JSONObject device = body("devices", 0);
        assertEquals("device-1", device.getString("DeviceID"));
        assertEquals("channel-1", device.getString("ChannelID"));
        assertEquals("Android", device.getString("OS"));
    }

    @Test
    public void beforeSetAccountEachCallPromptsAndSendsNothing() throws Exception {
        // All 21 tracking calls are made before any setAccount, and each must return PROMPT.
        String[] answers = {center.setAccountType("t"), center.setThirdPartyAccountID("x"), center.setAccountName("n"),
                center.setLevel(1), center.setAge(1), center.setInviteCode("c"), center.setFriendInviteCode("c"),
                center.setGender(SNSEnum.Gender.Male), center.setLocation(1f, 2f), center.onSignIn("s", "n"),
                center.onSignOut(), center.onChargeRequest("o", "c", "p", 1, "s", 1, "t"),
                center.onChargeSucess("o", "c", "p", 1, "s", 1, "t"), center.onReward("i", "c", 1, "s"),
                center.onPurchase("i", 1, "t", 1), center.onEvent("e", Collections.emptyMap()),
                center.obtain("i", 1, "t"), center.onUse("i", 1, "t"), center.onBegin("m"),
                center.onCompleted("m"), center.onFailed("m", "c")};
        for (String answer : answers) {
            assertEquals(PROMPT, answer);
        }
        await();
        // The only request the server got is init's device post.
        assertEquals(1, StubServer.received.size());
        assertEquals(1, posted("devices").size());
    }

    @Test
    public void accountAndItsSettersPostTheStoredValues() throws Exception {
        center.setAccount("acc-1");
        // After setAccount each setter returns an empty string. setAccount itself posts accounts
        // body 0, and the eight setters before setLevel post bodies 1 to 8 in call order, nine in
        // all. setLevel posts to accountLevels instead.
        String[] answers = {center.setAccountType("guest"), center.setThirdPartyAccountID("fb-9"),
                center.setAccountName("Player"), center.setAge(20), center.setInviteCode("INV1"),
                center.setFriendInviteCode("INV2"), center.setGender(SNSEnum.Gender.Female),
                center.setLocation(120.5f, 30.25f), center.setLevel(12)};
        for (String answer : answers) {
            assertEquals("", answer);
        }
        List<String> accounts = posted("accounts");
        assertEquals(9, accounts.size());
        for (String account : accounts) {
            assertEquals("acc-1", new JSONObject(account).getString("AccountID"));
        }
        assertEquals("channel-1", body("accounts", 0).getString("ChannelID"));
        assertEquals("guest", body("accounts", 1).getString("AccountType"));
        assertEquals("fb-9", body("accounts", 2).getString("ThirdPartyAccountID"));
        assertEquals("Player", body("accounts", 3).getString("AccountName"));
        assertEquals("20", body("accounts", 4).getString("AGE"));
        assertEquals("INV1", body("accounts", 5).getString("InviteCode"));
        assertEquals("INV2", body("accounts", 6).getString("FriendInviteCode"));
        // Female is sent as the number 2.
        assertEquals(2, body("accounts", 7).getInt("Gender"));
        // The first setLocation argument is sent as Longitude and the second as Latitude.
        assertEquals("120.5", body("accounts", 8).getString("Longitude"));
        assertEquals("30.25", body("accounts", 8).getString("Latitude"));
        assertEquals("12", body("accountLevels", 0).getString("AccountLevel"));
    }

    @Test
    public void signInThenSignOutAndNoSignOutWithoutASignIn() throws Exception {
        center.setAccount("acc-1");
        assertEquals("", center.onSignIn("s1", "Server One"));
        center.onSignOut();
        // The second onSignOut, with no sign-in since the first, posts nothing. That leaves two
        // accountLogs: ConnectType 1 for the sign-in and 0 for the sign-out. The sign-out repeats
        // the sign-in's server, device and account.
        center.onSignOut();
        assertEquals(2, posted("accountLogs").size());
        JSONObject in = body("accountLogs", 0);
        JSONObject out = body("accountLogs", 1);
        assertEquals(1, in.getInt("ConnectType"));
        assertEquals(0, out.getInt("ConnectType"));
        assertEquals("s1", out.getString("ServerID"));
        assertEquals("Server One", out.getString("ServerName"));
        assertEquals("device-1", out.getString("DeviceID"));
        assertEquals("acc-1", out.getString("AccountID"));
    }

    @Test
    public void goldFlowPostsChargesRewardsAndPurchases() throws Exception {
        center.setAccount("acc-1");
        center.onChargeRequest("order-1", "TWD", "gems", 30, "google", 300, "t");
        center.onChargeSucess("order-1", "TWD", "gems", 30, "google", 300, "t");
        center.onReward("reward-1", "gold", 5, "login");
        center.onPurchase("gold", 3, "sword", 1);
        JSONObject request = body("payments", 0);
        assertEquals("order-1", request.getString("TransactionID"));
        assertEquals("gems", request.getString("ProductID"));
        // The amount 30 is sent as "30.0". The request carries Status "0", while the success post
        // carries "1".
        assertEquals("30.0", request.getString("Amount"));
        assertEquals("0", request.getString("Status"));
        assertEquals("1", body("payments", 1).getString("Status"));
        JSONObject reward = body("coinRewards", 0);
        assertEquals("game-1", reward.getString("gameID"));
        // The coin count 5 is likewise sent as "5.0".
        assertEquals("5.0", reward.getString("CoinNumber"));
        assertEquals("login", reward.getString("Cause"));
        JSONObject purchase = body("coinConsumptions", 0);
        assertEquals("sword", purchase.getString("Item"));
        assertEquals("1", purchase.getString("ItemNumber"));
        assertEquals("acc-1", purchase.getString("AccountID"));
    }

    @Test
    public void onEventPostsTheCallersAttributes() throws Exception {
        center.setAccount("acc-1");
        // The map's entries become top-level fields of the event body, beside EventID and
        // AccountID.
        center.onEvent("tutorial", Collections.singletonMap("step", "3"));
        JSONObject event = body("customizeEvents", 0);
        assertEquals("tutorial", event.getString("EventID"));
        assertEquals("3", event.getString("step"));
        assertEquals("acc-1", event.getString("AccountID"));
    }

    @Test
    public void playRecordPostsItemsAndMissions() throws Exception {
        center.setAccount("acc-1");
        center.obtain("potion", 2, "shop");
        center.onUse("potion", 1, "revive");
        center.onBegin("m1");
        center.onCompleted("m1");
        center.onFailed("m2", "boss");
        assertEquals(2, body("itemAcquisitions", 0).getInt("ItemNumber"));
        assertEquals("revive", body("itemConsumptions", 0).getString("Cause"));
        // Mission posts arrive in call order, so begin, completed and failed carry statuses 0, 1
        // and 2. Only the failure carries a Cause.
        for (int status = 0; status < 3; status++) {
            assertEquals(status, body("missions", status).getInt("Status"));
        }
        assertEquals("boss", body("missions", 2).getString("Cause"));
    }

    @Test
    public void aFailedPostIsCachedAndRepostedByTheNextOnlineInit() throws Exception {
        // With the server stopped, the setAccount post fails, and saveCache writes it to the cache
        // file.
        StubServer.stop();
        center.setAccount("acc-1");
        await();
        center.saveCache();
        File cache = new File(context.getCacheDir(), LogManager.fileName);
        assertTrue(cache.exists());

        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        // With no active network, a new launch does not repost: nothing reaches accounts and the
        // file stays.
        shadowOf(manager).setActiveNetworkInfo(null);
        StubServer.start();
        launch();
        assertTrue(posted("accounts").isEmpty());
        assertTrue(cache.exists());

        // Restoring the network makes the next init repost the cached body and delete the file. A
        // saveCache with nothing pending then does not recreate it.
        shadowOf(manager).setActiveNetworkInfo(network);
        launch();
        JSONObject account = body("accounts", 0);
        assertEquals("acc-1", account.getString("AccountID"));
        assertEquals("channel-1", account.getString("ChannelID"));
        assertFalse(cache.exists());
        center.saveCache();
        assertFalse(cache.exists());
    }

    @Test
    public void aPostAnsweredWithAnErrorStatusAndNoBodyIsCached() throws Exception {
        // The service answers 503 with no body, and that post is cached as well. The finally block
        // resets refusal to 0 so later tests get normal answers.
        AnalyticsService.refusal = 503;
        try {
            center.setAccount("acc-1");
            await();
        } finally {
            AnalyticsService.refusal = 0;
        }
        center.saveCache();
        assertTrue(new File(context.getCacheDir(), LogManager.fileName).exists());
    }
}
