package com.miviza.snsplussdk.open;

/**
 * This callback is used to receive the login result.
 **/
public interface LoginUserCallback {

    /**
     * @param result : the login result.
     */
     public void onLoginUserFinish(LoginUserResult result);
}
