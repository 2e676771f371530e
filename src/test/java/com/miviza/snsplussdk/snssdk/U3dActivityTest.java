/*
 * Robolectric tests of U3dActivity, plus static helpers that the payment adapter tests also use.
 * waitFor pumps the main looper until a condition holds, and initialised builds the activity and
 * waits for its first started activity. The other helpers read results from the
 * "UnityInterfaceActivity" log tag and from the requests the stub server received. The stub server
 * is started once for the class and stopped after it.
 */
package com.miviza.snsplussdk.snssdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class U3dActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    @AfterClass
    public static void stopServer() {
        StubServer.stop();
    }

    /** Runs the main looper until done holds, for at most about ten seconds. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Each round checks done, idles the main looper once, then sleeps 10 ms; the limit is 1000
        // rounds, or about 10,000 ms of sleep.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        // This final check fails the test when the limit is reached without done holding.
        assertTrue(done.getAsBoolean());
    }

    /** The U3dActivity that Unity would create, once its init has asked for the login. */
    public static U3dActivity initialised() throws InterruptedException {
        U3dActivity activity = Robolectric.buildActivity(U3dActivity.class).setup().get();
        // The platform activity is seen only after main-looper work runs, so returning earlier
        // would leave platformIntent with nothing to read.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return activity;
    }

    static String platformIntent(U3dActivity activity) {
        // getNextStartedActivity consumes the intent, so each call reads the next started one. The
        // "transparency_intent" extra names the platform page that was asked for, for example
        // "login_intent".
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(TransparencyActivity.class.getName(), intent.getComponent().getClassName());
        return intent.getStringExtra("transparency_intent");
    }

    static boolean logged(String text) {
        return ShadowLog.getLogsForTag("UnityInterfaceActivity").stream().anyMatch(log -> log.msg.equals(text));
    }

    /** The messages that the payment listener logged with the status, in order. */
    static List<JSONObject> paymentMessages(int status) {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("UnityInterfaceActivity");
        List<JSONObject> messages = new ArrayList<JSONObject>();
        // Pairs each matching status line with the line after it and parses the text after the
        // "ConnectF___msg : " prefix as JSON. The bound i + 1 < size skips a status line that is
        // last. A message that is not JSON fails the test.
        for (int i = 0; i + 1 < logs.size(); i++) {
            if (logs.get(i).msg.equals("ConnectF___status : " + status)) {
                try {
                    messages.add(new JSONObject(logs.get(i + 1).msg.substring("ConnectF___msg : ".length())));
                } catch (JSONException e) {
                    throw new AssertionError(e);
                }
            }
        }
        return messages;
    }

    /** The body of the first request that starts with start and holds text. */
    static JSONObject posted(String start, String text) throws Exception {
        // Synchronizes on the list, since requests may be added while the test reads. get() throws
        // when no request matches, and the body is taken from the first '{' onward.
        synchronized (StubServer.received) {
            String request = StubServer.received.stream().filter(r -> r.startsWith(start) && r.contains(text)).findFirst().get();
            return new JSONObject(request.substring(request.indexOf('{')));
        }
    }

    static boolean serverGot(String text) {
        synchronized (StubServer.received) {
            return StubServer.received.stream().anyMatch(request -> request.contains(text));
        }
    }

    @Test
    public void createInitsAndLogsInThenTheGameCallsWork() throws Exception {
        U3dActivity activity = initialised();
        assertTrue(serverGot("GET /sns/game_info?game_id=YOUR_LAYER_ID"));
        assertEquals("login_intent", platformIntent(activity));

        activity.logoutPlatform(null);
        assertEquals("logout_intent", platformIntent(activity));
        activity.bindAccount(null);
        assertEquals("bind_intent", platformIntent(activity));

        activity.buyProductOne(null);
        // Product one's billing answer is USER_CANCELED, yet the logged message still carries an
        // snsOrderID for the order.
        waitFor(() -> logged("ConnectF___status : " + BillingClient.BillingResponse.USER_CANCELED));
        JSONObject canceled = paymentMessages(BillingClient.BillingResponse.USER_CANCELED).get(0).getJSONObject("data");
        assertEquals("android_test_1", canceled.getString("ProductID"));
        assertTrue(canceled.has("snsOrderID"));
        JSONObject order = posted("POST /sns/order ", "android_test_1");
        assertEquals("13577930545167", order.getString("UserID"));
        // Checks that the Sign field is all upper case.
        assertEquals(order.getString("Sign").toUpperCase(), order.getString("Sign"));

        // Recording a purchase of android_test_2 first makes its flow come back paid. This
        // produces two 7100 messages: the first holds the order data and the second only the
        // product ID.
        Purchase paid = BillingClient.recordPurchase("android_test_2");
        activity.buyProductTwo(null);
        waitFor(() -> paymentMessages(7100).size() == 2);
        JSONObject bought = paymentMessages(7100).get(0).getJSONObject("data");
        assertEquals(paid.getOrderId(), bought.getString("googleOrderID"));
        assertEquals("android_test_2", paymentMessages(7100).get(1).getString("data"));
        // The snsOrderID in the message must equal the OID posted to pay_verify with this
        // purchase's token.
        assertEquals(bought.getString("snsOrderID"), posted("POST /sns/pay_verify ", paid.getPurchaseToken()).getString("OID"));
    }
}
