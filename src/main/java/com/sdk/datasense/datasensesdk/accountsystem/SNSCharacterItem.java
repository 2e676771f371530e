/*
 * Holds one character's account name, account type and level as strings, each null until set;
 * SNSPlayerItem fills them through updateCharacter.
 */
package com.sdk.datasense.datasensesdk.accountsystem;

public class SNSCharacterItem {
    private String accountName;
    private String accountType;
    private String level;

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public String getAccountType() {
        return accountType;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }
}
