/*
 * Static entry points that flush the cache session's buffered requests, either once right away or
 * every minute from a new Timer.
 */
package com.sdk.datasense.datasensesdk.cache;

import java.util.Timer;

public class SNSCacheController {

    public static void startTimer(){
        Timer timer = new Timer();
        timer.schedule(new CacheTimerTask(), 60 * 1000, 60 * 1000);
    }

    public static void saveToCache() {
        SNSCacheSession.getInstance().writeToCache();
    }
}
