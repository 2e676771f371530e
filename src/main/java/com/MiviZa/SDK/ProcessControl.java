package com.MiviZa.SDK;

import android.content.Context;
import android.content.Intent;
import android.view.View;

/**
 * Joins the login steps: opens the login page, and once its tokens are saved tells the game,
 * runs the third-party and binding checks, fetches the menu and shows the floating button.
 */
class ProcessControl {
    /**
     * Static, so each login call replaces the previous listener.
     */
    static Login.LoginListener loginListener;

    static void login(Context context, Login.LoginListener listener) {
        loginListener = listener;
        Intent intent = new Intent(context, LoginActivity.class);
        // Needed when context is not an Activity, which otherwise cannot start one.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    static void LoginSucess() {
        // The game is told first, before the checks and the menu fetch start.
        if (loginListener != null)
            loginListener.loginEnd();
        new CanOpenThirdParty().start();
        new BindingCheck().start();
        new MenuConnection(new MenuConnection.MenuConnectionListener() {
            @Override
            public void onFinished() {
                CreateView.getInstance().createView();
                // The button is only made once; a login after a logout shows it again.
                CreateView.getInstance().setVisible(View.VISIBLE);
            }
        });
    }

    static void logout() {
        Paramters.saveData("", "");
    }
}
