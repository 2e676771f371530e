/*
 * Holds the player's age and two invite codes as plain strings, plus a list of characters. Only
 * the first character is ever written: updateCharacter sends one value, chosen by the enum, to
 * that character.
 */
package com.sdk.datasense.datasensesdk.accountsystem;

import com.sdk.datasense.datasensesdk.SNSEnum;

import java.util.ArrayList;

/**
 * The player's own fields and characters; the first character is made by the first update.
 */
public class SNSPlayerItem {
    private String age;
    private String inviteCode;
    private String friendInviteCode;
    private ArrayList<SNSCharacterItem> characters = new ArrayList<>();

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getInviteCode() {
        return inviteCode;
    }

    public void setInviteCode(String inviteCode) {
        this.inviteCode = inviteCode;
    }

    public String getFriendInviteCode() {
        return friendInviteCode;
    }

    public void setFriendInviteCode(String friendInviteCode) {
        this.friendInviteCode = friendInviteCode;
    }

    /**
     * Throws IndexOutOfBoundsException for index 0 until the first updateCharacter call, because
     * the list starts empty.
     */
    public SNSCharacterItem getCharacter(int index) {
        return characters.get(index);
    }

    /**
     * Updates the first character; characterId has no field to hold it.
     */
    public void updateCharacter(String value, SNSEnum.CharacterEnum characterEnum) {
        // The first update of any kind creates the character, so getCharacter(0) works from then
        // on.
        if (characters.isEmpty()) {
            characters.add(new SNSCharacterItem());
        }
        SNSCharacterItem character = characters.get(0);
        switch (characterEnum) {
            case accountName:
                character.setAccountName(value);
                break;
            case accountType:
                character.setAccountType(value);
                break;
            case level:
                character.setLevel(value);
                break;
            // For any other enum constant the value is dropped, but the character has still been
            // created above.
            default:
                break;
        }
    }
}
