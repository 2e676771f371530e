/*
 * Stores and reads string values in the private "userInfo" SharedPreferences file, which both
 * methods share.
 */
package com.miviza.snsplussdk.snssdk.bean;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsStore {

    public static void putValue(String key, String value, Context context) {
        SharedPreferences preferences = context.
                getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        // commit writes synchronously on the calling thread.
        editor.commit();
    }

    /**
     * A missing key returns "NA", so a stored "NA" cannot be told apart from an absent key.
     */
    public static String getValue(String key, Context context) {
        SharedPreferences preferences = context.
                getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        // 使用getString方法获得value，注意第2个参数是value的默认值
        return preferences.getString(key, "NA");
    }
}
