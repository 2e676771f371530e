package com.miviza.snsplussdk.snssdk.api;

import android.content.Context;

import com.miviza.snsplussdk.snssdk.bean.SdkDomain;

/**
 * The SNS server's endpoints. The game info is asked of the first address, the setting
 * "sns_server_url"; once init succeeds, reset() bases every other endpoint on the game_url that the
 * server gave, which SdkDomain keeps in its ip params under "ip_address".
 */
public class ApiEndpoints {
    private static ApiEndpoints instance;

    /** The error type that TransparencyActivity's error dialog was last opened for. */
    public String errorMessage = "NA";
    private String gameUrl;

    /**
     * Lazy creation is not synchronized. The first instance is reused from then on.
     */
    public static ApiEndpoints getInstance() {
        if (instance == null) {
            instance = new ApiEndpoints();
        }
        return instance;
    }

    /**
     * Until this runs, gameUrl is null and every endpoint below begins with the text "null".
     */
    public void reset() {
        gameUrl = SdkDomain.getInstance().getIpParams().get("ip_address");
    }

    /** SdkDomain appends "game_id=...&version=...". */
    public String getGameInfoUrl() {
        Context context = SdkDomain.getInstance().getAppContext();
        // getIdentifier returns 0 when no such string resource exists, and getString(0) then
        // throws Resources.NotFoundException.
        int id = context.getResources().getIdentifier("sns_server_url", "string", context.getPackageName());
        // "game_info?" is appended directly, so the setting must end with a slash.
        return context.getString(id) + "game_info?";
    }

    public String getLoginBaseUrl() {
        return gameUrl + "verification/login";
    }

    public String getBindUrl() {
        return gameUrl + "lightBoxConnectMail";
    }

    public String getRequestUrl() {
        return gameUrl + "request";
    }

    public String getOrderUrl() {
        return gameUrl + "order";
    }

    public String getPayVerifyUrl() {
        return gameUrl + "pay_verify";
    }

    public String getConsumeVerifyUrl() {
        return gameUrl + "consume_verify";
    }
}
