/*
 * Returns the access token currently stored, as read through Paramters.readAccessToken.
 */
package com.MiviZa.SDK;

public class AccessToken {
    public static String get(){
        return Paramters.readAccessToken();
    }
}
