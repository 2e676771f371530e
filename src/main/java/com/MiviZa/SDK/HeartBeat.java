/*
 * Trades the stored refresh token for a new access and refresh token pair and saves both through
 * Paramters. Construction builds a form-encoded POST and its body only when an access token is
 * stored. start sends it through HttpHelper; on a non-error reply it parses and saves the tokens,
 * then tells an optional HeartBeatListener whether the request succeeded. CycleReToken makes a
 * fresh instance each cycle, because each one holds a single connection that can be sent only
 * once.
 */
package com.MiviZa.SDK;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

//每30分鐘refresh一次token
public class HeartBeat {
    private static String message = "HeartBeat";
    private HttpURLConnection urlConnection = null;
    private HttpHelper httpHelpder;
    private String params;
    private HeartBeatListener listener;

    public HeartBeat(){
        initHeartBeat();
    }

    HeartBeat(HeartBeatListener listener){
        this.listener = listener;
        initHeartBeat();
    }

    private void initHeartBeat(){
        // Only the access token decides whether a request is prepared; the refresh token is not
        // checked here.
        if(!Paramters.readAccessToken().equals("")){
            initUrlConnection();
            httpHelpder = new HttpHelper(message);
        }
    }

    public void start(){
        // Nothing to refresh when no access token was stored
        if(httpHelpder == null)
            return;
        httpHelpder.setHttpCallbackListener(new HttpHelper.HttpCallbackListener() {
            @Override
            public void onFinish(String result) {
                boolean success = false;
                if(!result.equals("error")){
                    saveToken(result);
                    success = true;
                }
                if(listener!=null){
                    // Without a listener the new tokens are still saved, but the outcome is not
                    // reported anywhere.
                    listener.onFinish(success);
                    LogManager.printLog(message+ "HeartBeat success:" + success);
                }
            }
        });
        httpHelpder.sendPostRequest(urlConnection,params);
    }

    private void saveToken(String result){
        try {
            JSONObject jsonObject = new JSONObject(result);
            // Both fields must be present; if either is missing, the JSONException skips the save
            // and the old tokens stay in place.
            Paramters.saveData(jsonObject.getString("access_token"),jsonObject.getString("refresh_token"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        LogManager.printLog(message+" accessToken and refreshToken saved");
    }

    private void initUrlConnection(){
        try {
            URL url = new URL(NameSpace.getRefashTokenurl());
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setRequestMethod( String.valueOf(NameSpace.HTTPMethod.POST));
            urlConnection.setDoOutput(true);
            urlConnection.setRequestProperty("Accept", "application/json");
            urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            // The refresh token is read once, here, so a token saved after construction is not the
            // one this instance sends.
            params = "grant_type=refresh_token&client_id=" + NameSpace.getClientIdValue() + "&refresh_token=" + Paramters.readRefreshToken();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Receives true whenever the request returned a 200 body rather than "error".
     */
    interface HeartBeatListener{
        void onFinish(boolean isSuccess);
    }
}
