/*
 * Static lookups of device and time facts used by SNSDeviceInfoItem: Android ID, model, OS
 * release, default display size, network operator and its country, and a UTC timestamp. Each call
 * queries the platform again, and nothing is cached.
 */
package com.sdk.datasense.datasensesdk.deviceinfo;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.Display;
import android.view.WindowManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class SNSDeviceInfoHelper {

    static String getDeviceId(Context context){
        return Settings.Secure.getString( context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
    static String getModel(){
        return Build.MODEL;
    }
    static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }
    /**
     * Pixel size of the default display as a decimal string, taken through the application
     * context's WindowManager; the width lookup below works the same way.
     */
    static String getDisplayHeight(Context context) {
        WindowManager wm = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        return String.valueOf(display.getHeight());
    }

    static String getDisplayWidth(Context context) {
        WindowManager wm = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        return String.valueOf(display.getWidth());

    }
    static String getCarrier(Context context){
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // TelephonyManager reports the operator as a numeric MCC+MNC string.
        return telephonyManager.getNetworkOperator();
    }
    static String getCarrierCountry(Context context){
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Upper-cased, so a reported "us" becomes "US".
        return telephonyManager.getNetworkCountryIso().toUpperCase();
    }
    static String getOS(){
        return "Android";
    }
    public static String getUTCTime(){
        // The quoted 'Z' is a literal, made accurate by setting the zone to UTC on the next line,
        // and precision is whole seconds. A new formatter is built per call, so no formatter
        // instance is shared between callers.
        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        sDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        return sDateFormat.format(new Date());
    }
}
