/*
 * Shows a draggable floating button over other apps that opens or closes MenuActivity and fades to
 * partial transparency when left untouched. One shared instance holds the button, the
 * WindowManager and its layout params. createView builds them once; after that, touch events move
 * the window and clicks toggle the menu, with Paramters.menuIsOpen recording which way the next
 * click goes. The context comes from DataSession, so it must be set before createView runs.
 */
package com.MiviZa.SDK;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Handler;
import android.support.annotation.RequiresApi;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import java.io.IOException;
import java.io.InputStream;

public class CreateView{
    private static final CreateView ourInstance = new CreateView();
    String message = "CreateView";
    /**
     * Created when the class loads, so it binds to the looper of the thread that first uses
     * CreateView.
     */
    private static Handler handler = new Handler();
    private Button floatButton;
    private WindowManager wm = null;
    private WindowManager.LayoutParams wmParams;

    /**
     * Touch offset inside the button at ACTION_DOWN plus the latest raw screen position;
     * updateViewPosition subtracts one from the other so the grab point stays under the finger.
     */
    private float mTouchStartY;
    private float mTouchStartX;
    private float x;
    private float y;

    private CreateView() {
    }

    public static CreateView getInstance() {
        return ourInstance;
    }

    public void createView(){
        LogManager.printLog(message + " CreateView().createView()");
        // Once the button exists, further calls do nothing; the fade timer is armed so the button
        // dims 5000 ms after creation.
        if(floatButton == null){
            initButton();
            setEventListener();
            handler.removeCallbacks(translucentEvent);
            handler.postDelayed(translucentEvent,5000);
        }
    }

    private void setEventListener(){
        floatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
                    restoreAlpha();
                // The first click starts MenuActivity as a new task from the stored context and
                // marks the menu open. The next click finishes the live MenuActivity, if there is
                // one, and marks it closed.
                if(!Paramters.menuIsOpen){
                    Intent intent = new Intent(DataSession.getInstance().getContext(),MenuActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    Paramters.menuIsOpen = true;
                    DataSession.getInstance().getContext().startActivity(intent);
                }
                else {
                    if (MenuActivity.menuActivity != null)
                        MenuActivity.menuActivity.finish();
                    Paramters.menuIsOpen = false;
                }
            }
        });

        floatButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
                    restoreAlpha();
                x = event.getRawX();
                y = event.getRawY() - 75;
                switch (event.getAction())
                {
                    case MotionEvent.ACTION_DOWN:
                        mTouchStartX = event.getX();
                        mTouchStartY = event.getY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        updateViewPosition();
                        break;
                    case MotionEvent.ACTION_UP:
                        mTouchStartX = 0;
                        mTouchStartY = 0;
                        break;
                }
                // Returning false leaves the event unconsumed, so the button still receives it and
                // a tap can fire the click listener.
                return false;
            }
        });
    }

    private void initButton(){
        floatButton = new Button(DataSession.getInstance().getContext());
        wm = (WindowManager)DataSession.getInstance().getContext().getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        wmParams = new WindowManager.LayoutParams();
        // TYPE_TOAST lets the overlay show without the overlay permission on older Android
        // versions; from Android 8 apps may no longer add it, and an overlay takes the
        // "display over other apps" permission.
        wmParams.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_TOAST;
        wmParams.format = PixelFormat.RGBA_8888;
        // Not focusable, so key input stays with the game; not touch-modal, so touches outside the
        // button reach the windows beneath it.
        wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        wmParams.gravity = Gravity.START | Gravity.TOP;
        final float scale = DataSession.getInstance().getContext().getResources().getDisplayMetrics().density;
        // 50 dp converted to pixels; on a density-3 screen that is 150 by 150 px.
        int buttonwidth = (int) (50 * scale);
        int buttonhight = (int) (50 * scale);
        wmParams.x = 0;
        wmParams.y = 0;
        wmParams.width = buttonwidth;
        wmParams.height = buttonhight;
        if(floatButton.getParent() == null){
            Bitmap bmp = null;
            // Uses MenuButton.foreground's bitmap when set, otherwise buttonicon.png from assets;
            // if opening the asset fails, bmp stays null.
            if(MenuButton.foreground == null){
                LogManager.printLog(message+"MenuButton.foreground==null");

                AssetManager am = DataSession.getInstance().getContext().getAssets();
                InputStream is;
                try {
                    is = am.open("buttonicon.png");
                    bmp = BitmapFactory.decodeStream(is);
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }else {
                LogManager.printLog(message+"MenuButton.foreground==null");
                bmp = MenuButton.foreground.getBitmap();
            }

            floatButton.setBackgroundDrawable(new BitmapDrawable(DataSession.getInstance().getContext().getResources(), bmp));
            wm.addView(floatButton, wmParams);
        }
    }

    /**
     * Takes a View visibility constant such as View.GONE, and does nothing before createView has
     * built the button.
     */
    public void setVisible(int isVisible){
        LogManager.printLog(message+"setVisible()");
        if(floatButton!= null)
            floatButton.setVisibility(isVisible);
    }

    private void updateViewPosition(){
        // Finger at raw (300, 500) after grabbing the button 20 px in on each axis gives y = 500 -
        // 75 = 425, so the window moves to (280, 405).
        wmParams.x = (int)( x - mTouchStartX);
        wmParams.y = (int) (y - mTouchStartY);
        wm.updateViewLayout(floatButton, wmParams);
    }

    @RequiresApi(api = Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private void restoreAlpha(){
        // Every touch or click snaps the button back to full opacity and restarts the 5000 ms
        // countdown to the fade.
        floatButton.animate().alpha(1.0f).setDuration(0).start();
        handler.removeCallbacks(translucentEvent);
        handler.postDelayed(translucentEvent,5000);
    }

    @RequiresApi(api = Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private void setAlphaAnim(){
        // Fades to 40% opacity over one second.
        floatButton.animate().alpha(0.4f).setDuration(1000).start();
    }

    private Runnable translucentEvent = new Runnable() {
        @Override
        @RequiresApi(api = Build.VERSION_CODES.ICE_CREAM_SANDWICH)
        public void run() {
            setAlphaAnim();
        }
    };
}
