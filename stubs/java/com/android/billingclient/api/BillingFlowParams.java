/*
 * Stand-in for Play Billing 1.x's BillingFlowParams (not served, not rebuilt): the SKU that a
 * billing flow is launched for. The SKU type is taken and not kept: only in-app SKUs are sold.
 */
package com.android.billingclient.api;

public class BillingFlowParams {
    private String sku;

    public static Builder newBuilder() {
        return new Builder();
    }

    public String getSku() {
        return sku;
    }

    public static class Builder {
        private final BillingFlowParams params = new BillingFlowParams();

        public Builder setSku(String sku) {
            params.sku = sku;
            return this;
        }

        public Builder setType(String type) {
            return this;
        }

        public BillingFlowParams build() {
            return params;
        }
    }
}
