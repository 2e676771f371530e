/*
 * Asks the server whether third-party login may be opened for this game, OS and app version, and
 * stores the answer in Paramters.canOpenThird. The constructor builds the GET URL, and start sends
 * it through HttpHelper. Any 200 reply sets the flag true and "error" sets it false; the body
 * itself is never read.
 */
package com.MiviZa.SDK;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

class CanOpenThirdParty {
    private static String message = "CanOpenThirdParty";
    private HttpURLConnection urlConnection = null;
    private HttpHelper httpHelpder;
    CanOpenThirdParty(){
        initUrlConnection();
        httpHelpder = new HttpHelper(message);
    }

    public void start(){
        httpHelpder.setHttpCallbackListener(new HttpHelper.HttpCallbackListener() {
            @Override
            public void onFinish(String result) {
                if(result.equals("error"))
                    Paramters.canOpenThird = false;
                else
                    Paramters.canOpenThird = true;
            }
        });
        httpHelpder.sendGETRequest(urlConnection);
    }

    private void initUrlConnection(){
        String gameID = Paramters.Base64encode(Paramters.gameID);
        String appversion = Paramters.appVersionName;
        String device_os = "Android";
        // Path is base URL / Base64 game ID / "Android" / Base64 app version, with each piece
        // trimmed first.
        String urlstring = NameSpace.getIsopenthirdpartyURL().trim()+"/"+gameID.trim()+"/"+device_os.trim()+"/"+Paramters.Base64encode(appversion.trim());
        LogManager.printLog(message+"url: "+urlstring);

        try {
            URL url = new URL(urlstring);
            urlConnection = (HttpsURLConnection) url.openConnection();
            urlConnection.setRequestMethod( String.valueOf(NameSpace.HTTPMethod.GET));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
