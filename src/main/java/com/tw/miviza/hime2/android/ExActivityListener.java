/*
 * Callback contract through which the activity reports SDK results: an init status, login and
 * account-binding details headed by an error code, and the logout outcome.
 */
package com.tw.miviza.hime2.android;

public interface ExActivityListener {
	public void onInitSDK(String result);
	public void onLogin(int token_validation_code, String sns_token, String userid, String opemnid, String usermail, String nickname, String name, String redirecturl) ;
	public void onLogout(String result, String msg);
	public void onBindAccount(int token_validation_code,String sns_token,String userid,String opemnid,String usermail,String nickname,String name,String loid);
}
