/*
 * Bridges a Unity game to the SNS SDK. A caller passes a listener to initSDK, which builds the
 * SNSApiFactory and hands it four callback objects. Later calls to loginPlatform, logoutPlatform,
 * bindAccount and leaveGame forward to that factory. Results come back through the callbacks. For
 * init, login and logout, each callback posts a log line to the Unity "GameManager" object's
 * SNSCB_log method. When a listener is set, each callback also passes the result fields to it.
 * initSDK must run before the other public methods, because the factory exists only after it.
 */
package com.tw.miviza.hime2.android;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.miviza.snsplussdk.open.BindUserCallback;
import com.miviza.snsplussdk.open.LoginUserCallback;
import com.miviza.snsplussdk.open.LoginUserResult;
import com.miviza.snsplussdk.open.LogoutCallback;
import com.miviza.snsplussdk.open.SNSApiFactory;
import com.miviza.snsplussdk.open.SnsSdkInitObsv;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

public class MainActivity extends UnityPlayerActivity {
	
	
	private static final String TAG="====MainActivity==";
	
	/**
	 * Assigned only in initSDK and null until then, so every forwarding method below depends on
	 * initSDK having run.
	 */
	private SNSApiFactory snsApiFactory;
	
	/**
	 * Set by initSDK and read by every callback; when it is null the callbacks skip it, so a
	 * result reaches only the Unity log message or, for binding, nothing.
	 */
	private ExActivityListener listener;
	
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }
	
	public void initSDK(ExActivityListener listener){
		Log.e(TAG, "setListener======");
		
		this.listener = listener;	
		// Fallback version sent to the SDK when the package lookup below throws.
		String verName="1.0";
		try {
		    // Reads versionName from this app's own package info; a flags value of 0 requests no
		    // extra data.
		    verName=getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
		    e.printStackTrace();
		}
		//Initial SNS and Login SNS Server   
		//param 1 : set the login style,true is webview, false is http url;
		//param 2 : need to ask SNS , this is project ID 
		//param 3 : need to ask SNS ,this is layer ID
		//param 4 : set app version  
		snsApiFactory=new SNSApiFactory(this, mSnsSdkInitObsv, true, "YOUR_PROJECT_ID", "YOUR_LAYER_ID" ,verName ,loginUserCallback,logoutCallback,bindCallBack);
		
	}
	
	/**
	 * Like the other forwarding methods, this dereferences snsApiFactory, so calling it before
	 * initSDK throws NullPointerException.
	 */
	public void loginPlatform(){
		Log.e(TAG, "loginPlatform======start");
		snsApiFactory.startlogin();
	}
	public void logoutPlatform(){
		Log.e(TAG, "logoutPlatform======start");
		snsApiFactory.logOut();
	}
	
	public void bindAccount(){
		Log.e(TAG, "bindAccount======start");
		snsApiFactory.bindAccount();
	}

	
	/**
	 * Forwards only to dismissPlatformDialog; no logout or other cleanup runs here.
	 */
	public void leaveGame(){
		Log.e(TAG, "leaveGame======start");
		snsApiFactory.dismissPlatformDialog();
	}
	
	private SnsSdkInitObsv mSnsSdkInitObsv = new SnsSdkInitObsv() {
        @Override
        public void onInitFinish(String errormsg) {
        	// Sent before the listener check, so Unity gets the init result even with no listener;
        	// a null errormsg appears as "null" through string concatenation.
        	UnityPlayer.UnitySendMessage("GameManager", "SNSCB_log", "onInitSDK: " + errormsg);
        	if(listener!=null){
        		Log.e(TAG, "onInitSDK: " + errormsg);
        		listener.onInitSDK(errormsg);
            }
            
        }
    };
     
  //在loginCallback里面会被用于设置登陆的用户信息
    private LoginUserCallback loginUserCallback=new LoginUserCallback() {
		@Override
		public void onLoginUserFinish(LoginUserResult userResult) {
			
			// Only the error code goes to Unity; the token and user fields are given to the
			// listener alone.
			UnityPlayer.UnitySendMessage("GameManager", "SNSCB_log", "onLogin: " + userResult.getmErrCode());	
			Log.e(TAG, "onLogin: " + userResult.getmErrCode());	
			if(listener!=null){
				// Arguments follow onLogin's order: error code, token, user ID, open ID, mail,
				// nickname, name, redirect URL.
				listener.onLogin(userResult.getmErrCode(),userResult.getToken(),userResult.getUserID(),userResult.getOpenId(),userResult.getUserMail(),userResult.getNickname(),userResult.getName(),userResult.getRedirect_url());
	        }
		}
	};
    
	private BindUserCallback bindCallBack=new BindUserCallback() {
		@Override
		public void onBindUserFinish(LoginUserResult userResult) {

			// The log call sits inside the null check, so with no listener a bind result produces
			// no output at all.
			if(listener!=null) {
				Log.e(TAG, "onBindAccount: " + userResult.getmErrCode());
				// Same fields as login except the last, which is the LOID instead of the redirect
				// URL.
				listener.onBindAccount(userResult.getmErrCode(),userResult.getToken(),userResult.getUserID(),userResult.getOpenId(),userResult.getUserMail(),userResult.getNickname(),userResult.getName(),userResult.getLOID());
			}

		}
	};

    private LogoutCallback logoutCallback = new LogoutCallback() {
		
		@Override
		public void onExitFinish(String logout_result, String logout_msg) {
			 
			// Built from the raw message, so a null logout_msg shows as "null" here, before the
			// "NA" substitution below.
			UnityPlayer.UnitySendMessage("GameManager", "SNSCB_log", "onLogout: "+logout_result+":"+logout_msg);
			if(listener!=null){
				Log.e(TAG, "onLogout== " + logout_result);
				// Guarantees the listener a non-null message by replacing null with "NA".
				if (logout_msg == null) {
					logout_msg = "NA";
				}
				listener.onLogout(logout_result, logout_msg);
            }
			
		}
	};
	
	/**
	 * Concatenates the result's identity fields, token and redirect URI into one labelled string;
	 * any null getter value appears as "null".
	 */
	private String getUserInfo(LoginUserResult userResult){
		String result=
				"openid: " + userResult.getOpenId()
                +"openid: " + userResult.getOpenId() + ", "
                + "usermail: " + userResult.getUserMail() + ", "
                + "userid: " + userResult.getUserID() + ", "
                + "nickname: " + userResult.getNickname() + ", "
                + "name: " + userResult.getName() + ", "
                + "loginname: " + userResult.getLoginName() + ", "
				+ "loid: " + userResult.getLOID() + ", "
                + "token: " + userResult.getToken() + ", "
                + "redirect_uri: " + userResult.getRedirect_url();
		
		return result;
	}

    @SuppressWarnings("unused")
	private void showNoNetToast() {
		Log.e(TAG, "====NoNetWork============");
	}

}
