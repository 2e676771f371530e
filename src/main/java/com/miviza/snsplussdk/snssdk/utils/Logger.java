/*
 * Wraps android.util.Log with two static switches that callers may flip at runtime. log and info
 * forward to error, logDebug forwards to debug, and every line is written as "tag:arg".
 */
package com.miviza.snsplussdk.snssdk.utils;

import android.util.Log;

/**
 * Both levels write through Log.e under one tag. Debug lines appear only when _DEBUG is set.
 */
public class Logger {
    /**
     * Public and mutable: setting it to false silences error, log and info.
     */
    public static boolean errorEnabled = true;
    public static boolean _DEBUG = false;

    public static void error(String tag, String arg) {
        if (errorEnabled) {
            Log.e("SDK1.0", format(tag, arg));
        }
    }

    public static void debug(String tag, String arg) {
        if (_DEBUG) {
            Log.e("SDK1.0", format(tag, arg));
        }
    }

    public static void log(String tag, String arg) {
        error(tag, arg);
    }

    public static void info(String tag, String arg) {
        error(tag, arg);
    }

    public static void logDebug(String tag, String arg) {
        debug(tag, arg);
    }

    private static String format(String tag, String value) {
        return tag + ":" + value;
    }

}
