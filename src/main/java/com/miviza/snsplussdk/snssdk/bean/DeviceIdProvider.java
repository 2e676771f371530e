/*
 * Supplies device details for the SDK: one shared instance made on first use, a random UUID, the
 * Android ID with "NA" as fallback, the device model and the OS version string. A static check for
 * large screens is also here, and the logout dialog uses it to choose its sizing.
 */
package com.miviza.snsplussdk.snssdk.bean;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.miviza.snsplussdk.snssdk.utils.Logger;

import java.util.UUID;

public class DeviceIdProvider {
    private static DeviceIdProvider instance;

    public static DeviceIdProvider getInstance() {
        if (instance == null)
            instance = new DeviceIdProvider();
        return instance;
    }

    public static boolean isLargeScreen(Context context) {
        int layout = context.getResources().getConfiguration().screenLayout;
        // Masking keeps only the size bits. LARGE and XLARGE pass the >= test, while SMALL, NORMAL
        // and UNDEFINED give false.
        int screenStatus = layout & Configuration.SCREENLAYOUT_SIZE_MASK;

        if (screenStatus >= Configuration.SCREENLAYOUT_SIZE_LARGE) {
            // 大屏
            return true;
        }

        return false;
    }

    public String createUuid(Context context) {
        // Gives a new random value on each call. Nothing stores it here, and context is not used.
        return UUID.randomUUID().toString();
    }

    public String getAndroidId(Context context) {
        String androidID = "NA";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            androidID = Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        }
        // Covers both a null result and API levels below GINGERBREAD, so callers always get "NA"
        // rather than null or empty.
        if (TextUtils.isEmpty(androidID))
            androidID = "NA";
        return androidID;
    }

    //获取手机型号
    public String getDeviceModel() {
        String brand = Build.BRAND;//手机品牌
        String model = Build.MODEL;//手机型号
        Logger.error("====DeviceInfoModel", "手机型号：" + brand + " " + model);
        return model;
    }

    //获取操作系统
    public String getOsVersion() {
        Logger.error("====DeviceInfoModel", "操作系统:Android" + Build.VERSION.RELEASE);
        return "Android " + Build.VERSION.RELEASE;
    }


}
