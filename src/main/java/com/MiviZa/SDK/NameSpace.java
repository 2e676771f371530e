/*
 * Builds the account server's URLs for login, token refresh, account info, menu items and web
 * pages by appending fixed paths to a base address chosen on every call. In server() the three
 * static flags, set through the package-private setters, decide the base: special wins over old
 * API, and old API wins over production. A flag set later therefore changes every URL built after
 * it. Each base is read from a string resource through the Activity that DataSession holds, so
 * DataSession needs its context before any getter runs.
 */
package com.MiviZa.SDK;

import android.content.Context;
import android.net.Uri;

/**
 * The account server's addresses. The environment chooses the server: special when switched on,
 * else the old API when switched on, else production. Each server's address is the setting
 * (a string resource) named below.
 */
public class NameSpace {
    public enum HTTPMethod { GET, POST }

    public enum EnvironmentType { SPECIAL, OLDMATAPI, PRODUCTION }

    private static final String CLIENT_ID = "android_sdk";
    private static boolean OLDMATAPI = false;
    private static boolean MATProductionEnvironment = false;
    private static boolean MATSpecialEnvironment = false;

    static void setOLDMATAPI(Boolean OLDMATAPI) {
        NameSpace.OLDMATAPI = OLDMATAPI;
    }

    static void setMATProductionEnvironment(Boolean MATProductionEnvironment) {
        NameSpace.MATProductionEnvironment = MATProductionEnvironment;
    }

    static void setMATSpecialEnvironment(Boolean MATSpecialEnvironment) {
        NameSpace.MATSpecialEnvironment = MATSpecialEnvironment;
    }

    /**
     * The resource is looked up by name at run time. getIdentifier returns 0 for a name the app
     * does not define, and getString(0) then throws Resources.NotFoundException.
     */
    private static String setting(String name) {
        Context context = DataSession.getInstance().getContext();
        return context.getString(context.getResources().getIdentifier(name, "string", context.getPackageName()));
    }

    private static String server() {
        if (MATSpecialEnvironment)
            return setting("account_server_special_url");
        if (OLDMATAPI)
            return setting("account_server_oldmatapi_url");
        return setting("account_server_production_url");
    }

    /**
     * redirect_uri is the same base plus "oauth/redirect", percent-encoded by Uri.encode so its
     * colon and slashes stay inside one query value. server() runs twice here, and both calls give
     * the same base unless a flag changes between them.
     */
    static String getLogininurl() {
        return server() + "oauth/authorize?response_type=token&client_id=" + CLIENT_ID
                + "&redirect_uri=" + Uri.encode(server() + "oauth/redirect");
    }

    /**
     * The path of the redirect URL that getLogininurl names.
     */
    static String getLoginredirect() {
        // Only the path part of the base is kept. For a base whose path is "/account/production/",
        // this gives "/account/production/oauth/redirect", so each base must end with "/".
        return Uri.parse(server()).getPath() + "oauth/redirect";
    }

    static String getRefashTokenurl() {
        return server() + "oauth/token";
    }

    static String getClientIdValue() {
        return CLIENT_ID;
    }

    static String getAuthInfourl() {
        return server() + "api/account/info";
    }

    /**
     * This one always uses the TLS setting, whatever flags are set.
     */
    static String getIsopenthirdpartyURL() {
        return setting("account_server_tls_url") + "thirdparty/isopen";
    }

    static String getItemSettingData() {
        return server() + "menu/items";
    }

    static String getChatroomurl() {
        return server() + "chatroom";
    }

    static String getThirdpartyurl() {
        return server() + "thirdparty?client_id=" + CLIENT_ID;
    }

    static String getBindingurl() {
        // Ends at "st=", so the caller appends the value.
        return server() + "binding?st=";
    }

    static String getWebmasterZone() {
        return server() + "webmasterzone";
    }

    static String getVirtualtreasureexchange() {
        return server() + "virtualtreasureexchange";
    }

    static String getMemberCentre() {
        return server() + "membercentre";
    }

    static String getCustomerService() {
        return server() + "customerservice";
    }
}
