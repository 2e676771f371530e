/*
 * Returns the display width and height in pixels from the Context's resources, widened to float.
 */
package com.miviza.snsplussdk.snssdk.utils;

import android.content.Context;

public class ScreenUtils {
    public static float getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static float getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
