/*
 * Asks the auth-info endpoint which login the player used and stores the outcome in
 * Paramters.showBinding. The constructor builds the GET connection first, with the stored access
 * token sent as a Bearer header. start then registers the callback and hands that connection to
 * HttpHelper, which runs it off the UI thread and calls back with the body or the literal "error".
 * Only a successful, parseable reply changes showBinding; after an error it keeps its previous
 * value.
 */
package com.MiviZa.SDK;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

//判斷有無顯示綁定頁面
class BindingCheck {
    private String message = "BindingCheck";
    private HttpURLConnection urlConnection = null;
    private HttpHelper httpHelpder;
    BindingCheck(){
        initUrlConnection();
        httpHelpder = new HttpHelper(message);
    }
    public void start(){
        httpHelpder.setHttpCallbackListener(new HttpHelper.HttpCallbackListener() {
            @Override
            public void onFinish(String result) {
                // HttpHelper reports an IOException and a non-200 status alike as "error", so only
                // real response bodies reach the parser.
                if(!result.equals("error")){
                    saveBindingValue(result);
                }
            }
        });
        httpHelpder.sendGETRequest(urlConnection);
    }

    private void saveBindingValue(String result){
        try {
            JSONObject jsonObject = new JSONObject(result);
            String loginname = jsonObject.getString("LoginName");
            // Only the two names in this first test set showBinding to false; any other LoginName,
            // whether in the longer list or not, sets it true.
            if(loginname.equals("Gamagic") || loginname.equals("Fungame"))
                Paramters.showBinding = false;
            else if(loginname.equals("Google")||loginname.equals("Facebook")||loginname.equals("Gamagic_old")
                    ||loginname.equals("com.gamagic.mobile")||loginname.equals("GamagicTrial")||loginname.equals("twitter")
                    ||loginname.equals("etgame")||loginname.equals("Yahoo")||loginname.equals("Yahoo_openid")){
                Paramters.showBinding = true;
            }
            else
                Paramters.showBinding = true;
            LogManager.printLog(message+" LoginName = " + loginname);
        } catch (JSONException e) {
            // Invalid JSON or a missing LoginName field ends up here and leaves showBinding
            // unchanged.
            e.printStackTrace();
        }
    }

    private void initUrlConnection(){
        String accessToken = Paramters.readAccessToken();

        try {
            URL url = new URL(NameSpace.getAuthInfourl());
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setRequestMethod( String.valueOf(NameSpace.HTTPMethod.GET));
            urlConnection.setRequestProperty("Accept", "application/json");
            urlConnection.setRequestProperty("Content-Type", "application/json");
            urlConnection.setRequestProperty("Authorization", "Bearer "+accessToken);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
