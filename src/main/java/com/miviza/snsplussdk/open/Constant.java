/*
 * Holds shared constants: text values for results and messages, such as INIT_SUCCESS, which
 * SNSApiFactory sends as the status of a successful init, and two int codes that mark how an HTTP
 * request ended.
 */
package com.miviza.snsplussdk.open;

public class Constant {

    public static final String PRE_NAME = "userInfo";
    public static final String USER_CANCLE = "user cancle";
    public static final String USER_CANCLE_ONE = "user cancle click one time";
    public static final String USER_INFO_IS_WRONG = "user info is wrong";
    public static final String LOGOUT_SUCCESS = "logut_success";
    public static final String LOGOUT_FAIL = "logout_fail";
    public static final String INIT_SUCCESS = "init_success";
    public static final String NETWORK_NA = "network problem: ";
    public static final String EXCEPTION_ERROR = "exception_occur";
    public static final String RESULT_EMPTY = "result is empty";
    public static final String RESULT_NOT_ZERO = "result_has_error_code";
    public static final String JSON_IS_NULL = "json is null";
    public static final String JSON_IS_WRONG = "wrong json";
    public static final String URL_EMPTY = "url is empty";
    public static final String CONNECT_TIMEOUT = "connection timeout ";


    /**
     * Used as Message.what by the login and logout handlers in TransparencyActivity; a message
     * with any other what value matches neither case and triggers no callback.
     */
    public static final int HTTP_SUCCESS = 32;
    public static final int HTTP_FAIL = 33;
}
