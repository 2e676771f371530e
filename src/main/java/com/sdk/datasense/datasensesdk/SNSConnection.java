/*
 * Sends each analytics request with a JSON body on its own SNSAsyncTask and counts the requests in
 * flight in cnt. Both connect methods share post() and the Callback base. Callback decrements cnt
 * on any of its three outcomes and reduces them to sent or not sent. A new request that fails is
 * added to SNSCacheSession. A cached request that is resent leaves the cache only on success, so a
 * failed resend stays cached.
 */
package com.sdk.datasense.datasensesdk;

import com.sdk.datasense.datasensesdk.cache.RequestObject;
import com.sdk.datasense.datasensesdk.cache.SNSCacheSession;
import com.sdk.datasense.datasensesdk.connection.Connetion;
import com.sdk.datasense.datasensesdk.connection.SNSRequestCallback;
import com.sdk.datasense.datasensesdk.connection.Task.SNSAsyncTask;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * Posts the SDK's requests as JSON through SNSAsyncTask. A post that fails is kept in
 * SNSCacheSession; a kept one that goes through on a repost leaves it.
 */
public class SNSConnection {

    /**
     * The posts still waiting for their answer; SNSCacheSession.init starts it again at 0.
     */
    public static int cnt = 0;

    /**
     * The HashMap becomes a JSONObject, so its entries must be values JSONObject accepts.
     */
    public static void connect(final String url, final HashMap body) {
        post(url, Connetion.RequestMethodType.POST, body, new Callback() {
            @Override
            void onResult(boolean sent) {
                if (!sent) {
                    SNSCacheSession.getInstance().add(new RequestObject(url, body));
                }
            }
        });
    }

    /**
     * Uses the request's stored method type rather than a fixed POST.
     */
    public static void connect(final RequestObject requestObject) {
        post(requestObject.getUrl(), requestObject.getType(), requestObject.getBody(), new Callback() {
            @Override
            void onResult(boolean sent) {
                if (sent) {
                    SNSCacheSession.getInstance().remove(requestObject);
                }
            }
        });
    }

    private static void post(String url, Connetion.RequestMethodType type, HashMap body, Callback callback) {
        // cnt is counted before the task starts, so the decrement in Callback always comes after
        // it.
        cnt++;
        new SNSAsyncTask(url, type, new JSONObject(body), callback).start();
    }

    private abstract static class Callback implements SNSRequestCallback {
        abstract void onResult(boolean sent);

        @Override
        public void convertStringToJsonObject(String resultBody) {
            // Any answer body counts as sent; its content is not checked.
            cnt--;
            onResult(true);
        }

        @Override
        public void callbackError() {
            cnt--;
            onResult(false);
        }

        /**
         * A timeout counts as not sent, the same as an error.
         */
        @Override
        public void timeOutError() {
            cnt--;
            onResult(false);
        }
    }
}
