/*
 * Robolectric tests of FuKuanAdapter against the stub server and the billing client's recorded
 * purchases. Each test builds a new adapter on a freshly initialised U3dActivity. The listener
 * logs each callback's kind and code in results and its message in messages. await finds a result
 * by name and parses its message. settle waits briefly so that any further callbacks would arrive
 * before a test checks that none did.
 */
package com.miviza.snsplussdk.snssdk.fukuan;

import static com.miviza.snsplussdk.snssdk.U3dActivityTest.initialised;
import static com.miviza.snsplussdk.snssdk.U3dActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.miviza.snsplussdk.open.FuKuanAdapter;
import com.miviza.snsplussdk.open.PaymentUpdateListener;
import com.miviza.snsplussdk.snssdk.bean.SdkDomain;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import stubs.server.StubServer;

/**
 * The payment adapter that U3dActivity makes, on an initialised U3dActivity: a refused order, a
 * purchase kept unconsumed, verification, the owned-purchases query and consumption.
 */
@RunWith(RobolectricTestRunner.class)
public class FuKuanAdapterTest {
    /** Each callback as "kind code", with its message in messages at the same index. */
    private final List<String> results = Collections.synchronizedList(new ArrayList<String>());
    /**
     * Both lists are synchronized because callbacks may be added while the test thread reads them.
     */
    private final List<String> messages = Collections.synchronizedList(new ArrayList<String>());
    private FuKuanAdapter adapter;

    private final PaymentUpdateListener listener = new PaymentUpdateListener() {
        public void onBillingFinished(int code, String msg) { add("billing " + code, msg); }
        public void onConsumeFinished(int code, String msg) { add("consume " + code, msg); }
        public void onVerifydFinished(int code, String msg) { add("verify " + code, msg); }
        public void onConnectFailed(int code, String msg) { add("connect " + code, msg); }
    };

    /**
     * Appends to both lists one after the other, so each message sits at the same index as its
     * result.
     */
    private void add(String result, String msg) {
        results.add(result);
        messages.add(msg);
    }

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    @AfterClass
    public static void stopServer() {
        StubServer.stop();
    }

    @Before
    public void setUp() throws Exception {
        adapter = new FuKuanAdapter(initialised(), listener);
    }

    /** The message of the callback, once it has come. */
    private JSONObject await(String result) throws Exception {
        waitFor(() -> results.contains(result));
        // indexOf finds the first matching result, so a repeated kind and code yields the first
        // message.
        return new JSONObject(messages.get(results.indexOf(result)));
    }

    private void settle() throws Exception {
        // Sleeps 300 ms, then idles the main looper once, so late callbacks get the chance to land
        // in results.
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void aPurchaseKeptUnconsumedIsVerifiedOnceAndASecondFlowFindsItOwned() throws Exception {
        // Idles first so that main-looper work queued during initialisation runs before the
        // purchase.
        ShadowLooper.idleMainLooper();
        Purchase paid = BillingClient.recordPurchase("gem_20");
        // The first buy finds the recorded purchase, and "billing 7000" carries its order ID. The
        // second buy of gem_20 gets ITEM_ALREADY_OWNED with the product ID. Only one pay_verify
        // with the purchase's token reaches the server.
        adapter.buyProduct("u1", "s1", "r1", "out-2", "gem_20", false);
        assertEquals(paid.getOrderId(), await("billing 7000").getJSONObject("data").getString("googleOrderID"));
        adapter.buyProduct("u1", "s1", "r1", "out-3", "gem_20", false);
        assertEquals("gem_20", await("billing " + BillingClient.BillingResponse.ITEM_ALREADY_OWNED)
                .getJSONObject("data").getString("ProductID"));
        assertEquals(1, StubServer.received.stream().filter(r -> r.startsWith("POST /sns/pay_verify ")
                && r.contains(paid.getPurchaseToken())).count());
    }

    @Test
    public void refusedOrderGives7005AndNoBillingFlow() throws Exception {
        ShadowLooper.idleMainLooper();
        // The product ID is one the server refuses. The 7005 message carries it as data, and after
        // settle no other callback has come, so no billing flow started.
        adapter.buyProduct("u1", "s1", "r1", "out-3", "Not A Product", true);
        assertEquals("Not A Product", await("billing 7005").getString("data"));
        settle();
        assertEquals(Collections.singletonList("billing 7005"), results);
    }

    @Test
    public void verifyProductPostsTheConsumeVerificationOncePerPurchase() throws Exception {
        adapter.verifyProduct("gem_30", "token-30");
        assertEquals("gem_30", await("verify 7000").getString("data"));
        // A second verify of the same product and token gives no second callback and no second
        // request carrying the token.
        adapter.verifyProduct("gem_30", "token-30");
        settle();
        assertEquals(1, results.size());
        assertEquals(1, StubServer.received.stream().filter(r -> r.contains("token-30")).count());
    }

    @Test
    public void queryThenConsumeOwnedVerifiesAndConsumesEachPurchaseOnce() throws Exception {
        ShadowLooper.idleMainLooper();
        Purchase owned = BillingClient.recordPurchase("gem_40");
        // The query stores the owned purchase's token in SdkDomain.getGameParams(), keyed by
        // product ID.
        adapter.queryProductPurchesed();
        ShadowLooper.idleMainLooper();
        assertEquals(owned.getPurchaseToken(), SdkDomain.getGameParams().get("gem_40"));

        // Consuming gem_40 first verifies ("verify 7000") and then consumes ("consume 7100"),
        // posting consume_verify with the purchase's token.
        adapter.consumeProduct("gem_40");
        await("verify 7000");
        assertEquals("gem_40", await("consume 7100").getString("data"));
        assertTrue(StubServer.received.stream().anyMatch(r -> r.startsWith("POST /sns/consume_verify ")
                && r.contains(owned.getPurchaseToken())));

        // Consuming gem_40 again after it was consumed gives "consume 7001".
        adapter.consumeProduct("gem_40");
        await("consume 7001");

        // A new purchase of the same product can be consumed too. The count of "consume 7100"
        // reaches 2, and the new token is posted.
        Purchase again = BillingClient.recordPurchase("gem_40");
        adapter.consumeProduct("gem_40");
        waitFor(() -> results.stream().filter("consume 7100"::equals).count() == 2);
        assertTrue(StubServer.received.stream().anyMatch(r -> r.startsWith("POST /sns/consume_verify ")
                && r.contains(again.getPurchaseToken())));
    }

    @Test
    public void consumeOfAProductNotOwnedAmongOthersGives7002() throws Exception {
        ShadowLooper.idleMainLooper();
        BillingClient.recordPurchase("gem_50");
        // gem_51 is not owned while gem_50 is, which gives 7002 with the product ID; gem_50 then
        // consumes with 7100.
        adapter.consumeProduct("gem_51");
        assertEquals("gem_51", await("consume 7002").getString("data"));
        adapter.consumeProduct("gem_50");
        await("consume 7100");
    }
}
