package com.miviza.snsplussdk.snssdk.callback;

/**
 * A single callback, fired once initialization ends, whether it succeeded or failed.
 */
public interface IGPSDKInitObsv {
    /**
     * 初始化结束后会收到 sdk 初始化完成的回调
     *
     * @param result 初始化结果基类
     */
    public void onInitFinish(GPSDKInitResult result);
}
