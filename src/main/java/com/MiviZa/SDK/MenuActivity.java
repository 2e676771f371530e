/*
 * Shows a small transparent floating menu of image buttons taken from the shared
 * MenuButton.buttons list. onCreate builds the layout first, then gives each button its
 * ImageButton and adds the ones allowed, then attaches click listeners. A click opens
 * MATWebViewActivity with the button's name as urlType and closes the menu. A static field tracks
 * the live instance, and onStop clears Paramters.menuIsOpen.
 */
package com.MiviZa.SDK;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;

import java.util.List;

public class MenuActivity extends Activity {
    protected String message = "MenuActivity ";
    /**
     * Key that MATWebViewActivity reads with getStringExtra("urlType").
     */
    protected static final String URL_TYPE = "urlType";
    /**
     * Set in init; onDestroy clears it only if it still points at this instance, so a stale
     * destroy cannot clear a newer menu.
     */
    protected static Activity menuActivity;
    MyMenuLayout myMenuLayout;
    List<MenuButton> buttons;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: initButton adds to myMenuLayout, which init creates, and setBtnListener
        // uses the ImageButtons that initButton creates.
        init();
        initButton();
        setBtnListener();
    }

    private void initButton() {
        buttons = MenuButton.buttons;
        LogManager.printLog(message + "button size:" + buttons.size());
        if (buttons != null) {
            for (final MenuButton btn : buttons) {
                btn.initImageBtn(this);
                addBtn(btn);
            }
        }
    }

    private void setBtnListener() {
        // Listeners go on every button in the list, including those addBtn left out of the layout.
        for (final MenuButton mBtn : MenuButton.buttons) {
            mBtn.getiBtn().setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    openWebViewActivity(mBtn.getName());
                }
            });
        }
    }

    // third-party and binding buttons are only shown when enabled
    private void addBtn(MenuButton mBtn) {
        // Reads as: third-party shown only if canOpenThird; binding shown only if showBinding;
        // every other name always shown.
        if (mBtn.getName().equals(MenuButton.THIRDPARTY) ? Paramters.canOpenThird : !mBtn.getName().equals(MenuButton.BINDING) || Paramters.showBinding) {
            myMenuLayout.addButton(mBtn.getiBtn());
        }
    }

    private void init() {
        menuActivity = this;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        myMenuLayout = new MyMenuLayout(this);
        setContentView(myMenuLayout);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Fixed 350 x 150 dp window, turned into pixels for this screen.
        getWindow().setLayout(DisplayUtil.dip2px(350, this), DisplayUtil.dip2px(150, this));
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Also runs after a button opens a web page, since that path finishes the menu.
        Paramters.menuIsOpen = false;
        LogManager.printLog(message + "onStop");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (menuActivity == this)
            menuActivity = null;
        LogManager.printLog(message + "onDestroy");
    }

    private void openWebViewActivity(String urlType) {
        Intent intent = new Intent(this, MATWebViewActivity.class);
        intent.putExtra(URL_TYPE, urlType);
        startActivity(intent);
        // The menu closes once the web page is started, so going back does not return to it.
        finish();
    }
}
