/*
 * Timer task that, on each run, writes the cache session's buffered requests to the cache file.
 */
package com.sdk.datasense.datasensesdk.cache;

import java.util.TimerTask;

public class CacheTimerTask extends TimerTask {
    @Override
    public void run() {
        SNSCacheSession.getInstance().writeToCache();
    }
}
