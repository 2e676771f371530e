/*
 * Each method returns the analytics base address with a fixed path appended; for example,
 * accountsAPI gives the base followed by "accounts". The base is looked up again on every call, so
 * SNSDataSenseSession must hold a context before the first call.
 */
package com.sdk.datasense.datasensesdk;

import android.content.Context;

/**
 * The analytics server's API addresses. The server's address is the app's string setting
 * "analytics_server_url", read through the session's context.
 */
public class SNSDataSenseAPIManager {

    /**
     * The path is appended with no separator, so the setting must carry its own trailing slash.
     * getIdentifier finds the resource by name at run time.
     */
    private static String api(String path) {
        Context context = SNSDataSenseSession.getInstance().getContext();
        int id = context.getResources().getIdentifier("analytics_server_url", "string", context.getPackageName());
        return context.getString(id) + path;
    }

    public static String accountsAPI() {
        return api("accounts");
    }

    public static String accountLevelAPI() {
        return api("accountLevels");
    }

    public static String accountLogAPI() {
        return api("accountLogs");
    }

    public static String deviceAPI() {
        return api("devices");
    }

    public static String paymentAPI() {
        return api("payments");
    }

    public static String coinRewardAPI() {
        return api("coinRewards");
    }

    public static String CoinConsumptions() {
        return api("coinConsumptions");
    }

    public static String CustomizeEventsAPI() {
        return api("customizeEvents");
    }

    public static String MissionsAPI() {
        return api("missions");
    }

    public static String ItemAcquisitionsAPI() {
        return api("itemAcquisitions");
    }

    public static String ItemConsumptionsAPI() {
        return api("itemConsumptions");
    }
}
