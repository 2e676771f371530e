/*
 * Carries one login or bind outcome to LoginUserCallback and BindUserCallback: an error code, an
 * error message and the user's identity fields, all set and read through plain getters and
 * setters.
 */
package com.miviza.snsplussdk.open;

public class LoginUserResult {

  public static final int USER_RESULT_FAIL = -1;
  public static final int USER_RESULT_SUCC = 1;

  /**
   * Starts at 0, which matches neither USER_RESULT_FAIL (-1) nor USER_RESULT_SUCC (1), so a result
   * whose code was never set reads as neither outcome.
   */
  private int mErrCode;
  /**
   * Every String field defaults to "NA" rather than null, the same marker the SDK compares
   * SdkDomain values against, so an unset field reads as "NA" until a setter stores something
   * else.
   */
  private String mErrMsg = "NA";
  
  private String UserID = "NA";
  private String Token = "NA";
  private String OpenId = "NA";
  private String UserMail = "NA";
  private String Nickname = "NA";
  private String Name = "NA";
  private String LoginName = "NA";
  private String LOID = "NA";
  private String redirect_url = "NA";


  public String getUserID() {
    return UserID;
  }

  public void setUserID(String userID) {
    UserID = userID;
  }

  public String getToken() {
    return Token;
  }

  public void setToken(String token) {
    Token = token;
  }

  public String getOpenId() {
    return OpenId;
  }

  public void setOpenId(String openId) {
    OpenId = openId;
  }

  public String getUserMail() {
    return UserMail;
  }

  public void setUserMail(String userMail) {
    UserMail = userMail;
  }

  public String getNickname() {
    return Nickname;
  }

  public void setNickname(String nickname) {
    Nickname = nickname;
  }

  public String getName() {
    return Name;
  }

  public void setName(String name) {
    Name = name;
  }

  public String getLoginName() {
    return LoginName;
  }

  public void setLoginName(String loginName) {
    LoginName = loginName;
  }

  public String getLOID() {
    return LOID;
  }

  public void setLOID(String LOID) {
    this.LOID = LOID;
  }

  public int getmErrCode() {
    return mErrCode;
  }

  public void setmErrCode(int mErrCode) {
    this.mErrCode = mErrCode;
  }

  public String getRedirect_url() {
    return redirect_url;
  }

  public void setRedirect_url(String redirect_url) {
    this.redirect_url = redirect_url;
  }



  public String getmErrMsg() {
    return mErrMsg;
  }

  public void setmErrMsg(String mErrMsg) {
    this.mErrMsg = mErrMsg;
  }
}
