/*
 * Holds the enum constants that the center uses to pick which session or controller field a value
 * goes to and which charge event is recorded. Gender and ChargeStatus also carry a fixed integer
 * code that value() returns.
 */
package com.sdk.datasense.datasensesdk;

public class SNSEnum {

    /**
     * onChargeRequest passes chargeRequest and onChargeSucess passes chargeSucess, and that is the
     * only difference between the two calls.
     */
    public enum ChargeType {
        chargeRequest,
        chargeSucess,
    }

    public enum Gender{
        /**
         * The codes are 0, 1 and 2 through value(). The center's setGender sends the constant's
         * name instead.
         */
        Unknow (0),
        Male   (1),
        Female (2);
        private int value;
        public int value(){
            return value;
        }
        Gender(int value) {
            this.value = value;
        }

    }


    public enum ChargeStatus{
        /**
         * Request has the code 0 and Sucess has the code 1.
         */
        Request (0),
        Sucess   (1);
        private int value;
        public int value(){
            return value;
        }
        ChargeStatus(int value) {
            this.value = value;
        }
    }

    public enum AccountEnum{
        thirdPartyAccountId,
        accountId,
        location,
        gender,
    }

    /**
     * Values chosen by these constants go to the player record through
     * SNSDataSenseSession.setCharacter.
     */
    public enum CharacterEnum{
        characterId,
        accountName,
        accountType,
        level,

    }

    public enum PlayerEnum{
        age,
        inviteCode,
        freindInviteCode,
    }

}
