/*
 * Holds an HTTP status code and body text, and round-trips them through one string of the form
 * "code~~PV~~message" so they fit AsyncTask's String result. The parsing constructor splits on the
 * first separator only, so "200~~PV~~a~~PV~~b" gives code 200 and message "a~~PV~~b".
 */
package com.sdk.datasense.datasensesdk.connection;

import java.net.HttpURLConnection;

public class SNSResponse {
    private int code=999;
    private String message="";

    SNSResponse(int responseCode, String responseString) {
        code = responseCode;
        message = responseString;
    }

    public SNSResponse(String PVResponseString) {
        // limit keeps an empty message as the second element
        String[] arr = PVResponseString.split("~~PV~~", 2);
        code = Integer.parseInt(arr[0]);
        message = arr[1];
    }


    /**
     * The 999 placeholder counts as failure here.
     */
    public boolean isCode(){
        return this.code < HttpURLConnection.HTTP_BAD_REQUEST;
    }

    public String getMessage(){
        return this.message;
    }

    @Override
    public String toString() {
        return(this.code+"~~PV~~"+this.message);
    }

    public boolean isTimeOut(){
        return this.code == HttpURLConnection.HTTP_CLIENT_TIMEOUT;
    }

}
