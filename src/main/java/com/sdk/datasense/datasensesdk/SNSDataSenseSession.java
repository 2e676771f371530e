/*
 * Process-wide store that the controllers share: the Android context, the game and channel ids,
 * the network type, and the device, player, account and sign-in records.
 * SNSDataSenseAnalysisCenter.init calls initDataSenseSDK to create these records, and until then
 * they are null. The setters that take an enum pick which field of the player or account record
 * receives the string value.
 */
package com.sdk.datasense.datasensesdk;

import android.content.Context;

import com.sdk.datasense.datasensesdk.accountsystem.SNSAccountItem;
import com.sdk.datasense.datasensesdk.accountsystem.SNSLocation;
import com.sdk.datasense.datasensesdk.accountsystem.SNSPlayerItem;
import com.sdk.datasense.datasensesdk.accountsystem.SNSSigninItem;
import com.sdk.datasense.datasensesdk.deviceinfo.SNSDeviceInfoItem;

public class SNSDataSenseSession {

    private Context context;

    private SNSPlayerItem mSNSPlayerItem;

    private SNSDeviceInfoItem mSNSDeviceInfoItem;

    private SNSAccountItem mSNSAccountItem;

    private SNSSigninItem mSNSSigninItem;

    /**
     * Starts as "" rather than null, so readers get an empty id until the center's init sets it.
     * The same holds for channelId and networkType.
     */
    private String gameId = "";

    private String channelId = "";

    private String networkType="";

    private boolean isOpenLog = false;
    public void setOpenLog(boolean isopenlog)
    {
        this.isOpenLog = isopenlog;
    }

    /**
     * Created eagerly when the class loads. The constructor is private, so getInstance always
     * returns this one object.
     */
    private static SNSDataSenseSession ourInstance = new SNSDataSenseSession();

    private SNSDataSenseSession() {

    }

    public static SNSDataSenseSession getInstance() {
        return ourInstance;
    }

    /**
     * Package-private, so only classes in this package, such as the center's init, can call it.
     * Calling it again replaces all four records with new empty ones.
     */
    void initDataSenseSDK (Context context){

        this.context = context;

        mSNSDeviceInfoItem = new SNSDeviceInfoItem(context);
        mSNSPlayerItem = new SNSPlayerItem();
        mSNSAccountItem = new SNSAccountItem();
        mSNSSigninItem = new SNSSigninItem();

    }

    public Context getContext(){
        return context;
    }

    public SNSSigninItem getmSNSSigninItem(){
        return mSNSSigninItem;
    }

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public SNSDeviceInfoItem getmSNSDeviceInfoItem() {
        return mSNSDeviceInfoItem;
    }

    /**
     * Replaces the device record built in initDataSenseSDK. Later callers of getmSNSDeviceInfoItem
     * then see the new one.
     */
    public void setmSNSDeviceInfoItem(SNSDeviceInfoItem mSNSDeviceInfoItem) {
        this.mSNSDeviceInfoItem = mSNSDeviceInfoItem;
    }

    /**
     * The id is stored as text for every field, so an age arrives already converted by the center,
     * for example 30 as "30".
     */
    public void setSNSPlayerItem(String id,SNSEnum.PlayerEnum playerEnum) {

        switch(playerEnum){
            case age:
                mSNSPlayerItem.setAge(id);
                break;
            case inviteCode:
                mSNSPlayerItem.setInviteCode(id);
                break;
            case freindInviteCode:
                mSNSPlayerItem.setFriendInviteCode(id);
                break;
            default:

                break;
        }

    }

    public SNSPlayerItem getmSNSPlayerItem() {

        return mSNSPlayerItem;
    }

    public String getNetworkType() {
        return networkType;
    }

    public void setNetworkType(String networkType) {
        this.networkType = networkType;
    }

    /**
     * The enum picks the account field. The location case builds an SNSLocation from the
     * "longitude__latitude" text that the center's setLocation makes.
     */
    public void setSNSAccountItem(String string,SNSEnum.AccountEnum accountEnum) {
        switch(accountEnum){
            case thirdPartyAccountId:
                mSNSAccountItem.setThirdPartyAccountId(string);
                break;

            case accountId:
                mSNSAccountItem.setAccountId(string);
                break;
            case location:

                    SNSLocation snsLocation = new SNSLocation(string);
                    mSNSAccountItem.setLocation(snsLocation);
                break;
            case gender:
                // No break follows, so control passes into default, which only breaks.
                mSNSAccountItem.setGender(string);

            default:
                break;
        }

    }

    public SNSAccountItem getmSNSAccountItem() {
        return mSNSAccountItem;
    }

    /**
     * All character fields, including level and account name, are stored on the player record, not
     * the account record.
     */
    public void setCharacter(String value,SNSEnum.CharacterEnum characterEnum){

        mSNSPlayerItem.updateCharacter(value,characterEnum);
    }

}
