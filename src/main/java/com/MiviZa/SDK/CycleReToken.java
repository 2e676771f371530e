/*
 * Runs a HeartBeat token refresh every 1,800,000 ms (30 minutes) on a static Handler. start drops
 * any pending run before scheduling the next one a full interval away, so calling it again
 * restarts the countdown instead of adding a second cycle.
 */
package com.MiviZa.SDK;

import android.os.Handler;

class CycleReToken {
    private static final int refreshIntervalMs = 1800000;
    private static Handler handler = new Handler();
    private static Runnable runnable = new Runnable() {
        @Override
        public void run() {
            LogManager.printLog("CycleReToken.start()");
            new HeartBeat().start();
            handler.postDelayed(runnable,refreshIntervalMs);
        }
    };
    public static void start(){
        handler.removeCallbacks(runnable);
        handler.postDelayed(runnable,refreshIntervalMs);
    }
}
