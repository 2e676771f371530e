/*
 * Writes debug and error lines to Android's Log under TAG, but only after openLog(true); logging
 * is off by default.
 */
package com.MiviZa.SDK;

import android.util.Log;

public class LogManager {
    public static String TAG = "MiviZa ";
    private static boolean isPrint = false;
    public static void printLog(String logString){
        if(isPrint){
            Log.d(TAG,logString);
        }
    }
    public static void printError(String logString){
        if(isPrint)
            Log.e(TAG,logString);
    }
    public static void openLog(Boolean open){
        isPrint = open;
    }
}
