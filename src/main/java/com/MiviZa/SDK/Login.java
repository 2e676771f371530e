package com.MiviZa.SDK;

import android.content.Context;

/**
 * Public entry point for opening the login page.
 */
public class Login {
    /**
     * open login page
     * @param context app's context
     * @param listeners LoginListener
     */
    public static void openlogin(Context context, LoginListener listeners){
        LogManager.printLog("Login:openlogin()");

        // Needs setgameID to have run first; the listener gets loginEnd or userCancel.
        ProcessControl.login(context,listeners);
    }

    public interface LoginListener {
        void loginEnd();
        void userCancel();
    }
}
