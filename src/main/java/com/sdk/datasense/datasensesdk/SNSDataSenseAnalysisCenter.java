/*
 * Front door of the analytics SDK: a single eagerly built instance that hosts call to record
 * account, sign-in, charge, reward, purchase, custom and mission events. init must run first: it
 * stores the context, game id and channel id in SNSDataSenseSession, resends cached data when the
 * network is up, starts the cache timer and builds the controllers each call forwards to.
 * setAccount is the second required step. Every event method after it checks accountFlag, then
 * either forwards its arguments to a controller and returns "" or skips the call and returns
 * SNSMessageNameSpace.PROMPT_ACCOUNT.
 */
package com.sdk.datasense.datasensesdk;

import android.content.Context;

import com.sdk.datasense.datasensesdk.accountsystem.SNSAccountSystemController;
import com.sdk.datasense.datasensesdk.cache.SNSCacheController;
import com.sdk.datasense.datasensesdk.cache.SNSCacheSession;
import com.sdk.datasense.datasensesdk.custom.SNSCustomController;
import com.sdk.datasense.datasensesdk.deviceinfo.SNSDeviceInfoController;
import com.sdk.datasense.datasensesdk.goldflow.SNSGoldFlowController;
import com.sdk.datasense.datasensesdk.playrecord.SNSPlayRecordController;
import com.sdk.datasense.datasensesdk.tools.LogManager;
import com.sdk.datasense.datasensesdk.tools.SNSNetwork;

import java.util.Map;

public class SNSDataSenseAnalysisCenter {

    /**
     * Built when the class loads, so getInstance never returns null, and every caller shares the
     * flags and controllers below.
     */
    private static SNSDataSenseAnalysisCenter instance = new SNSDataSenseAnalysisCenter();

    /**
     * Becomes true only in setAccount, which itself needs initFlag, so a true value also means the
     * controllers exist. Nothing in this class sets it back to false.
     */
    private boolean accountFlag = false;
    /**
     * Set at the end of init. Only setAccount reads it.
     */
    private boolean initFlag = false;

    private SNSAccountSystemController mSNSAccountSystemController;
    private SNSDeviceInfoController mSNSDeviceInfoController;
    private SNSGoldFlowController mSNSGoldFlowController;
    private SNSPlayRecordController mSNSPlayRecordController;
    private SNSCustomController snsCustomController;

    private SNSDataSenseAnalysisCenter()
    {
    }


    public static SNSDataSenseAnalysisCenter getInstance() {
        return instance;
    }

    public void init(Context context ,String gameId ,String channelId)
    {
        // Shared values go into the session before any controller is built below, so the
        // controllers are created after the session holds the context, game id and channel id.
        SNSDataSenseSession.getInstance().initDataSenseSDK(context);
        SNSDataSenseSession.getInstance().setGameId(gameId);
        SNSDataSenseSession.getInstance().setChannelId(channelId);

        // The cache session is initialised before it is read, and the read happens only when the
        // device reports a connection. The resend runs only if readFromCache returns true.
        SNSCacheSession.getInstance().init(context);
        if(SNSNetwork.isNetworkConnected(context)){
            if(SNSCacheSession.getInstance().readFromCache()){
                SNSCacheSession.getInstance().rePost();
            }
        }

        // The timer starts whether or not anything was resent.
        SNSCacheController.startTimer();

        mSNSAccountSystemController = new SNSAccountSystemController();
        mSNSDeviceInfoController = new SNSDeviceInfoController(context);
        mSNSGoldFlowController = new SNSGoldFlowController();
        mSNSPlayRecordController = new SNSPlayRecordController();
        snsCustomController = new SNSCustomController();

        // This is set only after every controller above exists, so setAccount never forwards to a
        // null controller.
        initFlag = true;

    }
//player
    public void setAccount(String id){
        // Called before init, this only logs and returns. accountFlag stays false, so every other
        // event method keeps returning the prompt.
        if(!initFlag){
            LogManager.printLog("not yet init SNSDataSenseAnalysisCenter");
            return;
        }
        mSNSAccountSystemController.setAccount(id, SNSEnum.AccountEnum.accountId);
        accountFlag = true;

    }

    /**
     * Like the methods below, this returns "" when the value was forwarded. It returns
     * PROMPT_ACCOUNT when setAccount has not yet run, and in that case the value is dropped, not
     * queued.
     */
    public String setAccountType(String id){
        String message = "";
        if(accountFlag){
            mSNSAccountSystemController.setCharacter(id,SNSEnum.CharacterEnum.accountType);
        }
        else {
            message = SNSMessageNameSpace.PROMPT_ACCOUNT;
        }

        return message;

    }

    public String setThirdPartyAccountID(String id){
        String message = "";
        if(accountFlag){
            mSNSAccountSystemController.setAccount(id, SNSEnum.AccountEnum.thirdPartyAccountId);
        }
        else {
            message = SNSMessageNameSpace.PROMPT_ACCOUNT;
        }

        return message;

    }

    public String setAccountName(String id){
        String message = "";
        if(accountFlag){
            mSNSAccountSystemController.setCharacter(id,SNSEnum.CharacterEnum.accountName);
        }
        else {
            message = SNSMessageNameSpace.PROMPT_ACCOUNT;
        }

        return message;

    }

    public String setLevel(int level){
        String message = "";
        if(accountFlag){
            // The int is sent as its decimal text, so level 7 becomes "7".
            String stringLevel = String.valueOf(level);
            mSNSAccountSystemController.setCharacter(stringLevel,SNSEnum.CharacterEnum.level);
        }
        else {
            message = SNSMessageNameSpace.PROMPT_ACCOUNT;
        }

        return message;

    }


    public String setAge(int age){
        String message = "";
        if(accountFlag){
            String ageStr = String.valueOf(age);
            mSNSAccountSystemController.setPlayer(ageStr,SNSEnum.PlayerEnum.age);
        }
        else {
            message = SNSMessageNameSpace.PROMPT_ACCOUNT;
        }

        return message;

    }
    public String setInviteCode(String code){
        String message = "";
        if(accountFlag){
            mSNSAccountSystemController.setPlayer(code,SNSEnum.PlayerEnum.inviteCode);
        }
        else {
            message = SNSMessageNameSpace.PROMPT_ACCOUNT;
        }

        return message;

    }

    public String setFriendInviteCode(String code){
        String message = "";
        if(accountFlag){
            mSNSAccountSystemController.setPlayer(code,SNSEnum.PlayerEnum.freindInviteCode);
        }
        else {
            message = SNSMessageNameSpace.PROMPT_ACCOUNT;
        }

        return message;

    }

    public String setGender(SNSEnum.Gender gender){
        String message = "";
        if(accountFlag){
            // Sends the enum constant's name, such as "Male", not its numeric value().
            mSNSAccountSystemController.setAccount(gender.toString(), SNSEnum.AccountEnum.gender);

        }
        else {
            message = SNSMessageNameSpace.PROMPT_ACCOUNT;
        }

        return message;

    }

    public String setLocation(float logitude, float latitude){
        String message = "";
        if(accountFlag){
           String strlogitude = String.valueOf(logitude);
            String strlatitude = String.valueOf(latitude);
            // Joins the coordinates as longitude, two underscores, latitude. For example, 12.5 and
            // 3.25 give "12.5__3.25", which SNSDataSenseSession hands to SNSLocation.
            String location = strlogitude +"__" + strlatitude;
            mSNSAccountSystemController.setAccount(location,SNSEnum.AccountEnum.location);

        }
        else {
            message = SNSMessageNameSpace.PROMPT_ACCOUNT;
        }

        return message;

    }

//signin,out

    public String onSignIn(String id,String sessionKey){
        String message = "";
        if(accountFlag){
            mSNSAccountSystemController.onSignIn(id,sessionKey);
        }
        else {
            message = SNSMessageNameSpace.PROMPT_ACCOUNT;
        }

        return message;
    }

    public String onSignOut(){
        String message = "";
        if(accountFlag){
            // accountFlag stays true after sign-out, so later events are still forwarded.
            mSNSAccountSystemController.onSignOut();
        }
        else {
            message = SNSMessageNameSpace.PROMPT_ACCOUNT;
        }

        return message;
    }
//gold flow

    public String onChargeRequest(String orderID, String currencyName, String product, double money,String sdk, double gameCurrency,String servertime){
        String message = "";
        if(accountFlag){
            // The request and success calls pass the same arguments to onCharge and differ only in
            // this ChargeType.
            mSNSGoldFlowController.onCharge(orderID,currencyName,product,money,sdk,gameCurrency,servertime, SNSEnum.ChargeType.chargeRequest);

        }
        else {
            message = SNSMessageNameSpace.PROMPT_ACCOUNT;
        }

        return message;
    }

    public String onChargeSucess(String orderID, String currencyName, String product, double money,String sdk, double gameCurrency,String servertime){
        String message = "";
        if(accountFlag){
            mSNSGoldFlowController.onCharge(orderID,currencyName,product,money,sdk,gameCurrency,servertime, SNSEnum.ChargeType.chargeSucess);

        }
        else {
            message = SNSMessageNameSpace.PROMPT_ACCOUNT;
        }

        return message;
    }

    public String onReward(String item,String currencyName,double gameCurrency,String sdk){
        String message = "";
        if(accountFlag){
            mSNSGoldFlowController.onReward(item,currencyName,gameCurrency,sdk);

        }
        else {
            message = SNSMessageNameSpace.PROMPT_ACCOUNT;
        }

        return message;
    }

    public String onPurchase(String item, double gameCurrency, String itemType, int itemNumber){
        String message = "";
        if(accountFlag){
            mSNSGoldFlowController.onPurchase(item,gameCurrency,itemType,itemNumber);

        }
        else {
            message = SNSMessageNameSpace.PROMPT_ACCOUNT;
        }

        return message;
    }

    //custom
    public String onEvent(String eventId, Map attributes){
        String message = "";
        if(accountFlag){
            snsCustomController.onEvent(eventId, attributes);

        }
        else {
            message = SNSMessageNameSpace.PROMPT_ACCOUNT;
        }

        return message;
    }

    //playRecord

    public String obtain(String item,int itemAmound,String type){
        String message = "";
        if(accountFlag){
            mSNSPlayRecordController.obtain(item, itemAmound, type);

        }
        else {
            message = SNSMessageNameSpace.PROMPT_ACCOUNT;
        }

        return message;
    }

    public String onUse(String item,int itemAmound,String type){
        String message = "";
        if(accountFlag){
            mSNSPlayRecordController.onUse(item, itemAmound, type);

        }
        else {
            message = SNSMessageNameSpace.PROMPT_ACCOUNT;
        }

        return message;
    }

    public String onBegin(String missionId){
        String message = "";
        if(accountFlag){
            mSNSPlayRecordController.onBegin(missionId);

        }
        else {
            message = SNSMessageNameSpace.PROMPT_ACCOUNT;
        }

        return message;
    }

    public String onCompleted(String missionId){
        String message = "";
        if(accountFlag){
            mSNSPlayRecordController.onCompleted(missionId);

        }
        else {
            message = SNSMessageNameSpace.PROMPT_ACCOUNT;
        }

        return message;
    }

    public String onFailed(String missionId,String cause){
        String message = "";
        if(accountFlag){
            mSNSPlayRecordController.onFailed(missionId,cause);

        }
        else {
            message = SNSMessageNameSpace.PROMPT_ACCOUNT;
        }

        return message;
    }

    public String getDeviceId(){
        // No flag check here. The controller is created in init, so this must not be called before
        // init.
        return mSNSAccountSystemController.getDeviceId();
    }

    public void saveCache(){

        // Delegates to the static cache controller and does not depend on init or setAccount.
        SNSCacheController.saveToCache();
    }
}
