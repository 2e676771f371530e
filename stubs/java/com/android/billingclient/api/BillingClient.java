/*
 * Stand-in for Play Billing 1.x's BillingClient (not served, not rebuilt): only what FuKuanManager
 * calls. It answers unpaid: a billing flow ends in USER_CANCELED and nothing is owned, unless a
 * test's own call to recordPurchase has recorded a purchase of a SKU; then the first flow for that
 * SKU delivers OK with it, a later flow answers ITEM_ALREADY_OWNED while it stays owned,
 * queryPurchases lists it and consumeAsync consumes it once. As the real client does, it answers
 * setup, flows and consumes later, on the main looper.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class BillingClient {

    public @interface BillingResponse {
        int FEATURE_NOT_SUPPORTED = -2;
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int SERVICE_UNAVAILABLE = 2;
        int BILLING_UNAVAILABLE = 3;
        int ITEM_UNAVAILABLE = 4;
        int DEVELOPER_ERROR = 5;
        int ERROR = 6;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
    }

    public @interface SkuType {
        String INAPP = "inapp";
    }

    /** The purchases owned on this device, by token, in the order they were recorded. */
    private static final Map<String, Purchase> owned = Collections.synchronizedMap(new LinkedHashMap<String, Purchase>());
    /** The tokens of the purchases that a flow has delivered. */
    private static final Set<String> delivered = Collections.synchronizedSet(new HashSet<String>());

    private final PurchasesUpdatedListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    /**
     * Stand-in only: what a test calls to record that the user pays for the SKU. The purchase gets
     * a new token and order id, original JSON naming the SKU, and a signature over that JSON.
     */
    public static Purchase recordPurchase(String sku) {
        String token = UUID.randomUUID().toString();
        JSONObject json = new JSONObject();
        try {
            json.put("orderId", "GPA." + Integer.toUnsignedString(token.hashCode()));
            json.put("productId", sku);
            json.put("purchaseTime", System.currentTimeMillis());
            json.put("purchaseState", 0);
            json.put("purchaseToken", token);
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(json.toString().getBytes(StandardCharsets.UTF_8));
            // The signature is a Base64 SHA-256 digest of the JSON, not an RSA signature from
            // Google Play, so a check against the app's public key rejects it.
            Purchase purchase = new Purchase(json.toString(), Base64.encodeToString(digest, Base64.NO_WRAP));
            owned.put(token, purchase);
            return purchase;
        } catch (JSONException | java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public void startConnection(final BillingClientStateListener stateListener) {
        main.post(new Runnable() {
            @Override
            public void run() {
                ready = true;
                stateListener.onBillingSetupFinished(BillingResponse.OK);
            }
        });
    }

    public void endConnection() {
        ready = false;
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * Delivers OK with the owned purchase of the SKU once, ITEM_ALREADY_OWNED when a flow has
     * delivered it already, or USER_CANCELED when none was recorded.
     */
    public int launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) {
            return BillingResponse.SERVICE_DISCONNECTED;
        }
        Purchase found = null;
        for (Purchase purchase : ownedPurchases()) {
            if (purchase.getSku().equals(params.getSku())) {
                found = purchase;
                break;
            }
        }
        final int code = found == null ? BillingResponse.USER_CANCELED
                : delivered.add(found.getPurchaseToken()) ? BillingResponse.OK : BillingResponse.ITEM_ALREADY_OWNED;
        final List<Purchase> bought = code == BillingResponse.OK ? Collections.singletonList(found) : null;
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onPurchasesUpdated(code, bought);
            }
        });
        return BillingResponse.OK;
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        if (!ready) {
            return new Purchase.PurchasesResult(BillingResponse.SERVICE_DISCONNECTED, null);
        }
        // The SKU type is ignored here, while Play Billing lists only purchases of the type asked
        // for.
        return new Purchase.PurchasesResult(BillingResponse.OK, ownedPurchases());
    }

    /** Consumes an owned purchase once; a token that isn't owned gives ITEM_NOT_OWNED. */
    public void consumeAsync(final String purchaseToken, final ConsumeResponseListener consumeListener) {
        final int code = !ready ? BillingResponse.SERVICE_DISCONNECTED
                : owned.remove(purchaseToken) != null ? BillingResponse.OK : BillingResponse.ITEM_NOT_OWNED;
        main.post(new Runnable() {
            @Override
            public void run() {
                consumeListener.onConsumeResponse(code, purchaseToken);
            }
        });
    }

    private List<Purchase> ownedPurchases() {
        synchronized (owned) {
            return new ArrayList<Purchase>(owned.values());
        }
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            // This checks nothing, unlike Play Billing, whose build() throws
            // IllegalArgumentException when the context or the listener is missing.
            return new BillingClient(listener);
        }
    }
}
