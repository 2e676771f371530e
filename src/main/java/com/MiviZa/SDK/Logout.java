/*
 * Logs out through ProcessControl and hides the shared CreateView.
 */
package com.MiviZa.SDK;

import android.view.View;

public class Logout {
    public static void logout() {
        LogManager.printLog("logout()");
        ProcessControl.logout();
        CreateView.getInstance().setVisible(View.GONE);
    }
}
