/*
 * Snapshot of device details, filled once in the constructor from SNSDeviceInfoHelper and exposed
 * through getters. Later changes, such as a rotation that swaps width and height or a new carrier,
 * are not reflected. Every value is a string, including width and height.
 */
package com.sdk.datasense.datasensesdk.deviceinfo;

import android.content.Context;

public class SNSDeviceInfoItem {
    private String deviceId;
    /**
     * Set by the field initializer before the constructor body runs, and always "Android".
     */
    private String OS=SNSDeviceInfoHelper.getOS();
    private String carrier;
    private String carrierRegion;
    private String width;
    private String height;
    private String systemVersion;
    private String machine;
    /**
     * The Context must provide telephony and window services, because the carrier and display
     * fields are read through them.
     */
    public SNSDeviceInfoItem(Context context){
        this.carrier=SNSDeviceInfoHelper.getCarrier(context);
        this.carrierRegion=SNSDeviceInfoHelper.getCarrierCountry(context);
        this.width=SNSDeviceInfoHelper.getDisplayWidth(context);
        this.height=SNSDeviceInfoHelper.getDisplayHeight(context);
        this.systemVersion=SNSDeviceInfoHelper.getSystemVersion();
        this.machine=SNSDeviceInfoHelper.getModel();
        this.deviceId=SNSDeviceInfoHelper.getDeviceId(context);
    }
    public String getDeviceId() {
        return this.deviceId;
    }

    public String getOS() {
        return this.OS;
    }

    public String getCarrier() {
        return this.carrier;
    }

    public String getCarrierRegion() {
        return this.carrierRegion;
    }

    public String getWidth() {
        return this.width;
    }

    public String getHeight() {
        return this.height;
    }

    public String getSystemVersion() {
        return this.systemVersion;
    }

    public String getMachine() {
        return this.machine;
    }
}
