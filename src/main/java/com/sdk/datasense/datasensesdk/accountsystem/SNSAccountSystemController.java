/*
 * Records account, character, player and sign-in data in the shared SNSDataSenseSession singleton
 * and reports each change to an endpoint from SNSDataSenseAPIManager through SNSConnection. Each
 * typed setter first stores the value in the session, then reads the stored item back, so the body
 * reflects what the session holds. Every body built here starts with AccountID. The map overloads
 * send a caller-built body unchanged. onSignIn stores the server pair and posts ConnectType 1;
 * onSignOut posts the same fields with ConnectType 0 and then resets the sign-in item.
 */
package com.sdk.datasense.datasensesdk.accountsystem;

import com.sdk.datasense.datasensesdk.SNSConnection;
import com.sdk.datasense.datasensesdk.SNSDataSenseAPIManager;
import com.sdk.datasense.datasensesdk.SNSDataSenseSession;
import com.sdk.datasense.datasensesdk.SNSEnum;
import com.sdk.datasense.datasensesdk.tools.LogManager;

import java.util.HashMap;

public class SNSAccountSystemController  {

	//=============================================================
	// Construction
	//=============================================================
	public SNSAccountSystemController() {
	}

	//=============================================================
	// Function
	//=============================================================

	//----------------------------------------------------
	// Set User Information
	//----------------------------------------------------
    public void setAccount(String value, SNSEnum.AccountEnum item) {
        // The value is stored before the account ID is read, so when item is accountId the body
        // carries the new ID, not the previous one.
        LogManager.printLog( "setAccount():" + item.toString());
		SNSDataSenseSession.getInstance().setSNSAccountItem(value, item);
		String accountID = SNSDataSenseSession.getInstance().getmSNSAccountItem().getAccountId();

		HashMap<String, Object> body = new HashMap<>();
		body.put("AccountID", accountID);
        SNSAccountItem accountItem = SNSDataSenseSession.getInstance().getmSNSAccountItem();
        // Only the matching case sends a request; an item that matches no case is still stored in
        // the session but nothing is posted.
        switch (item){
        case thirdPartyAccountId:
			body.put("ThirdPartyAccountID", accountItem.getThirdPartyAccountId());
			SNSConnection.connect(SNSDataSenseAPIManager.accountsAPI(), body);
            break;
        case accountId:
			// Setting the account ID reports it together with the session's channel ID rather than
			// another account field.
			body.put("ChannelID", SNSDataSenseSession.getInstance().getChannelId());
			SNSConnection.connect(SNSDataSenseAPIManager.accountsAPI(), body);
            break;
        case location:
			// Both coordinates come from the SNSLocation stored in the session, so one must have
			// been stored by now.
			body.put("Longitude", SNSDataSenseSession.getInstance().getmSNSAccountItem().getLocation().getLontitude());
			body.put("Latitude", SNSDataSenseSession.getInstance().getmSNSAccountItem().getLocation().getLantitude());
			SNSConnection.connect(SNSDataSenseAPIManager.accountsAPI(), body);
            break;
        case gender:
			// The stored gender string must match a constant name of SNSEnum.Gender exactly, or
			// valueOf throws IllegalArgumentException; the constant's value() is what gets sent.
			body.put("Gender", SNSEnum.Gender.valueOf(accountItem.getGender()).value());
			SNSConnection.connect(SNSDataSenseAPIManager.accountsAPI(), body);
            break;
        }
	    	
	}
	    
    /**
     * Sends the caller's map as is: the session is not updated and no AccountID is added, so the
     * caller supplies every field.
     */
    public void setAccount(HashMap<String, String> body) {
		SNSConnection.connect(SNSDataSenseAPIManager.accountsAPI(), body);
    }

	//----------------------------------------------------
	//SetCharacter
	//----------------------------------------------------
    public void setCharacter(String value, SNSEnum.CharacterEnum item) {
        LogManager.printLog( "setCharacter():" + item.toString());
		// Same store-then-read order as setAccount, but the character read back is always index 0,
		// so only the first character is reported.
		SNSDataSenseSession.getInstance().setCharacter(value, item);
		String accountID = SNSDataSenseSession.getInstance().getmSNSAccountItem().getAccountId();

		HashMap<String, String> body = new HashMap<>();
		body.put("AccountID", accountID);
        SNSCharacterItem characterItem = SNSDataSenseSession.getInstance().getmSNSPlayerItem().getCharacter(0);
        switch (item){
        case accountName:
			body.put("AccountName", characterItem.getAccountName());
			SNSConnection.connect(SNSDataSenseAPIManager.accountsAPI(), body);
            break;
        case accountType:
			body.put("AccountType", characterItem.getAccountType());
			SNSConnection.connect(SNSDataSenseAPIManager.accountsAPI(), body);
            break;
        // Level goes to the account-level endpoint, while name and type go to the accounts
        // endpoint.
        case level:
			body.put("AccountLevel", characterItem.getLevel());
			SNSConnection.connect(SNSDataSenseAPIManager.accountLevelAPI(), body);
            break;
        }

    }
	    
    public void setCharacter(HashMap<String, String> body) {
		SNSConnection.connect(SNSDataSenseAPIManager.accountsAPI(), body);
    }

	//----------------------------------------------------
	//Set Player
	//----------------------------------------------------

    public void setPlayer(String value, SNSEnum.PlayerEnum item) {
        LogManager.printLog( "setPlayer():" + item.toString());
		// Stores first, then reads the player item back, so each body carries the value just set.
		SNSDataSenseSession.getInstance().setSNSPlayerItem(value, item);
		String accountID = SNSDataSenseSession.getInstance().getmSNSAccountItem().getAccountId();

		HashMap<String, String> body = new HashMap<>();
		body.put("AccountID", accountID);
        SNSPlayerItem playerItem = SNSDataSenseSession.getInstance().getmSNSPlayerItem();

        switch (item){
        case age:
			body.put("AGE", playerItem.getAge());
			SNSConnection.connect(SNSDataSenseAPIManager.accountsAPI(), body);
            break;
        case inviteCode:
			body.put("InviteCode", playerItem.getInviteCode());
			SNSConnection.connect(SNSDataSenseAPIManager.accountsAPI(), body);
            break;
        // The freindInviteCode item is sent under the FriendInviteCode key.
        case freindInviteCode:
			body.put("FriendInviteCode", playerItem.getFriendInviteCode());
			SNSConnection.connect(SNSDataSenseAPIManager.accountsAPI(), body);
            break;
        }
    }
    public void setPlayer(HashMap<String, String> body) {
		SNSConnection.connect(SNSDataSenseAPIManager.accountsAPI(), body);
    }

	//----------------------------------------------------
	//Sign in Request
	//----------------------------------------------------
    public void onSignIn(String serverId, String serverName) {
        LogManager.printLog( "onSignIn()");
		// The server ID and name are kept in the session, so onSignOut can send the same pair
		// later.
		SNSDataSenseSession.getInstance().getmSNSSigninItem().set(serverId, serverName);
		String accountId = SNSDataSenseSession.getInstance().getmSNSAccountItem().getAccountId();
		String deviceId = SNSDataSenseSession.getInstance().getmSNSDeviceInfoItem().getDeviceId();

		HashMap<String, Object> body = new HashMap<>();
		body.put("AccountID", accountId);
		body.put("DeviceID", deviceId);
		body.put("ServerID", SNSDataSenseSession.getInstance().getmSNSSigninItem().getServerId());
		body.put("ServerName", SNSDataSenseSession.getInstance().getmSNSSigninItem().getServerName());
		// The sign-in and sign-out bodies go to the same log endpoint and differ only in
		// ConnectType, 1 here and 0 on sign-out.
		body.put("ConnectType", 1);
		SNSConnection.connect(SNSDataSenseAPIManager.accountLogAPI(), body);

    }
	//----------------------------------------------------
	//Sign out Request
	//----------------------------------------------------

    public void onSignOut() {
        LogManager.printLog( "onSignOut()");
        // Sign-out is reported only while the sign-in item says a session is active; otherwise it
        // logs and returns without a request.
        if ( !SNSDataSenseSession.getInstance().getmSNSSigninItem().isSignIn() ) {
            LogManager.printLog("尚未登入");
            return;
		}

		String accountId = SNSDataSenseSession.getInstance().getmSNSAccountItem().getAccountId();
		String deviceId = SNSDataSenseSession.getInstance().getmSNSDeviceInfoItem().getDeviceId();
		HashMap<String, Object> body = new HashMap<>();
		body.put("AccountID", accountId);
		body.put("DeviceID", deviceId);
		body.put("ServerID", SNSDataSenseSession.getInstance().getmSNSSigninItem().getServerId());
		body.put("ServerName", SNSDataSenseSession.getInstance().getmSNSSigninItem().getServerName());
		body.put("ConnectType", 0);
		SNSConnection.connect(SNSDataSenseAPIManager.accountLogAPI(), body);
		// The reset comes after the body has copied the server ID and name; reversing the order
		// would send the reset values instead.
		SNSDataSenseSession.getInstance().getmSNSSigninItem().reset();
    }

	//----------------------------------------------------
	//get Device Id
	//----------------------------------------------------
	public String getDeviceId() {
		// Reads straight from the session's device info; nothing is stored or sent.
		return SNSDataSenseSession.getInstance().getmSNSDeviceInfoItem().getDeviceId();
	}
}
