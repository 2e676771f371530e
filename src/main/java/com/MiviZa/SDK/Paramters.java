/*
 * Keeps the SDK's shared values in two places: static fields that last only as long as the
 * process, and a private SharedPreferences file. Every preference read or write goes through
 * preferences(), which uses DataSession's context, so that context must be set first. Writes use
 * commit(), so the values are on disk when the call returns. The language is cached in memory
 * after its first read; setLanguage changes only that cache, and saveLanguage changes only the
 * stored value.
 */
package com.MiviZa.SDK;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.util.Base64;

/**
 * The SDK's shared values: the game's settings, the flags set after login, and the tokens,
 * language and menu versions kept in the preferences of the context that DataSession holds.
 */
class Paramters {
    private static final String PREFERENCES = "com.MiviZa.SDK";
    private static final String ACCESS_TOKEN = "access_token";
    private static final String REFRESH_TOKEN = "refresh_token";
    private static final String LANGUAGE = "language";
    private static final String BTN_API_VERSION = "btn_api_version_";

    static String gameID;
    static String gameName;
    static String appVersionName;
    static String serverID;
    static boolean canOpenThird;
    static boolean showBinding;
    static boolean menuIsOpen;
    /**
     * Null until set, then read once from the preferences ("en" when none was saved).
     */
    static String language;

    private static SharedPreferences preferences() {
        return DataSession.getInstance().getContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    /**
     * Both tokens are written in one commit. Saving two empty strings reads back the same as never
     * having saved, because both readers default to "".
     */
    static void saveData(String accessToken, String refreshToken) {
        preferences().edit().putString(ACCESS_TOKEN, accessToken).putString(REFRESH_TOKEN, refreshToken).commit();
    }

    static String readAccessToken() {
        return preferences().getString(ACCESS_TOKEN, "");
    }

    static String readRefreshToken() {
        return preferences().getString(REFRESH_TOKEN, "");
    }

    /**
     * getBytes() uses the platform's default charset. NO_WRAP keeps the result on one line with no
     * trailing newline, so it can go straight into a URL query.
     */
    static String Base64encode(String text) {
        return Base64.encodeToString(text.getBytes(), Base64.NO_WRAP);
    }

    /**
     * Gives "" when the secure setting has no ID, so callers never get null.
     */
    static String GetDeviceID() {
        String id = Settings.Secure.getString(DataSession.getInstance().getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    static String getLanguage() {
        if (language == null)
            language = preferences().getString(LANGUAGE, "en");
        return language;
    }

    static void setLanguage(String language) {
        Paramters.language = language;
    }

    static void saveLanguage(String language) {
        preferences().edit().putString(LANGUAGE, language).commit();
    }

    /**
     * Versions are stored per language, for example under the key "btn_api_version_en" for "en"; 0
     * means no version was saved.
     */
    static int readBtnAPIVersion(String language) {
        return preferences().getInt(BTN_API_VERSION + language, 0);
    }

    static void saveBtnApiVersion(String language, int version) {
        preferences().edit().putInt(BTN_API_VERSION + language, version).commit();
    }
}
