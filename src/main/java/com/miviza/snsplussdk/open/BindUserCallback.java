package com.miviza.snsplussdk.open;

/**
 * This callback is used to receive the bind result.
 **/
public interface BindUserCallback {

    /**
     * @param result : the bind result.
     */
     public void onBindUserFinish(LoginUserResult result);
}
