/*
 * Holds the account fields as plain mutable state with getters and setters: gender, third-party
 * account ID, account ID and location. The account controller reads this object back from the
 * session to build its request bodies.
 */
package com.sdk.datasense.datasensesdk.accountsystem;

public class SNSAccountItem {
    //Account System
    private String gender;
    private String thirdPartyAccountId; // 内部渠道ID
    private String accountId; // 帳號ID
    /**
     * The controller's location branch reads both coordinates from this object, so a location must
     * be set before that branch runs.
     */
    private SNSLocation location;

    //Getter of Account System
    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getThirdPartyAccountId() {
        return thirdPartyAccountId;
    }

    public void setThirdPartyAccountId(String thirdPartyAccountId) {
        this.thirdPartyAccountId = thirdPartyAccountId;
    }

    public void setLocation(SNSLocation location) {
        this.location = location;
    }

    public SNSLocation getLocation() {
        return location;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }
}
