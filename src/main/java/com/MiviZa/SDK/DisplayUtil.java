package com.MiviZa.SDK;

import android.content.Context;

class DisplayUtil {
    /**
     * Converts dp to pixels at the screen's density, rounded to the nearest pixel.
     */
    static int dip2px(float dpValue, Context context) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds: 3dp at density 1.5 gives 4.5, then 5.
        return (int) (dpValue * scale + 0.5f);
    }
}
