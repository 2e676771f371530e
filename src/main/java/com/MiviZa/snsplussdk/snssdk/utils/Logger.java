package com.miviza.snsplussdk.snssdk.utils;

import android.util.Log;

/**
 * Both levels write through Log.e under one tag. Debug lines appear only when debugEnabled is set.
 */
public class Logger {
    public static boolean errorEnabled = true;
    public static boolean debugEnabled = false;

    public static void error(String tag, String arg) {
        if (errorEnabled) {
            Log.e("SDK1.0", format(tag, arg));
        }
    }

    public static void debug(String tag, String arg) {
        if (debugEnabled) {
            Log.e("SDK1.0", format(tag, arg));
        }
    }

    private static String format(String tag, String value) {
        return tag + ":" + value;
    }

}
