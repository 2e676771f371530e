package com.miviza.snsplussdk.snssdk.bean;

import java.util.Objects;

//--- Model class
public class PurchaseOrder {

    /**
     * Equality and hash use only this id, so two orders with a null id are equal whatever their
     * info holds.
     */
    private String productId;
    /**
     * Always present, never null, and has no setter, so callers change it in place through
     * getPayInfo().
     */
    private PayInfo payInfo = new PayInfo();

    //--- MARK: 重写equals 和 hashCode
    @Override
    public int hashCode() {
        return Objects.hash(productId);
    }

    @Override
    public boolean equals(Object obj) {
        boolean isEqual = this == obj;
        if (!isEqual) {
            if (obj != null && obj instanceof PurchaseOrder) {
                PurchaseOrder that = (PurchaseOrder) obj;
                isEqual = Objects.equals(this.productId, that.productId);
            }
        }
        return isEqual;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public PayInfo getPayInfo() {
        return payInfo;
    }

    /**
     * Inner rather than static, so each PayInfo needs an enclosing PurchaseOrder to be created.
     */
    public class PayInfo {
        /**
         * "N_A_" marks a value that was never set.
         */
        String purchaseToken = "N_A_";
        String googleOrderId = "N_A_";
        String snsOrderId = "N_A_";
        boolean needConsume = false;
        /**
         * verified can be set but has no getter here.
         */
        boolean verified = false;

        public boolean isNeedConsume() {
            return needConsume;
        }

        public void setNeedConsume(boolean needConsume) {
            this.needConsume = needConsume;
        }

        public String getPurchaseToken() {
            return purchaseToken;
        }

        public void setPurchaseToken(String purchaseToken) {
            this.purchaseToken = purchaseToken;
        }

        public String getGoogleOrderId() {
            return googleOrderId;
        }

        public void setGoogleOrderId(String googleOrderId) {
            this.googleOrderId = googleOrderId;
        }

        public String getSnsOrderId() {
            return snsOrderId;
        }

        public void setSnsOrderId(String snsOrderId) {
            this.snsOrderId = snsOrderId;
        }

        public void setVerified(boolean verified) {
            this.verified = verified;
        }
    }

}
