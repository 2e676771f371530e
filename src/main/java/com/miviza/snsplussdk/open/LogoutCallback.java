package com.miviza.snsplussdk.open;

/**
 * This callback is used to receive the logout result.
 **/
public interface LogoutCallback {

    /**
     *
     * onExitFinish - Callback when the logout process finishes.
     *
     */
     public void onExitFinish(String result, String message);
}
