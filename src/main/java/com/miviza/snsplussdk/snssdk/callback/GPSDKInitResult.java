/*
 * Carries the SDK init outcome to IGPSDKInitObsv: a code from the listed constants, where 1 means
 * no error, and a message that defaults to "NA".
 */
package com.miviza.snsplussdk.snssdk.callback;

public class GPSDKInitResult {

    public static final int GPInitErrorCodeNone = 1;
    public static final int GPInitErrorCodeConfig = -1;
    public static final int GPInitErrorCodeNeedUpdate = -2;
    public static final int GPInitErrorCodeNet = -3;

    public int mInitErrCode;

    public String msg = "NA";

}
