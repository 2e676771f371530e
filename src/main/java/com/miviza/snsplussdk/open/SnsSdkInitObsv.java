package com.miviza.snsplussdk.open;

/**
 *
 * used to initialization.
 *
 **/
public interface SnsSdkInitObsv {
    /**
     * callback method,when init finished.
     *
     * @param param
     *            the init result, e.g. {"status":"init_success","device_id":"..."}
     */
     public void onInitFinish(String param);
}
