package com.sdk.datasense.datasensesdk.tools;

import android.util.Log;

public class LogManager {

    /**
     * Both log levels use this tag, so filtering on it shows all SDK lines.
     */
    private static final String TAG = "SNSDataSense";

    /**
     * The file in the app's cache folder that keeps the requests waiting for a repost.
     */
    public static final String fileName = "SNSDataSenseCache";

    public static void printLog(String message) {
        Log.d(TAG, message);
    }

    public static void printError(String message) {
        Log.e(TAG, message);
    }
}
