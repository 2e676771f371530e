/*
 * Performs one blocking HTTP request and folds its outcome into an SNSResponse holding a status
 * code and body text. urlConnection opens the connection, sets a JSON content type and timeouts,
 * and writes the JSON body for POST. It then reads the reply from the input or error stream,
 * depending on the status. I/O failures are caught and returned as a response whose message is the
 * exception text and whose code is the status already read, or 999 if none was read.
 * RequestMethodType supplies the verb strings that callers pass in.
 */
package com.sdk.datasense.datasensesdk.connection;

import android.content.Context;

import com.sdk.datasense.datasensesdk.tools.LogManager;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

import org.json.JSONObject;

public class Connetion {
    private Context context;
    private String HTTP_CONTENT_TYPE_JSON = "application/json; charset=utf-8";


    /**
     * Its toString yields the exact HTTP verb, which is what urlConnection compares against and
     * setRequestMethod expects.
     */
    public static enum RequestMethodType {
        GET("GET"), POST("POST"), PUT("PUT"), DELETE("DELETE");
        private final String method;

        private RequestMethodType(String s) {
            method = s;
        }

        public String toString() {
            return this.method;
        }
    }
    public Connetion(Context context){
        this.context=context;
    }
    public Connetion(){
    }
    /**
     * Blocks on network I/O, so Android forbids calling it on the main thread; SNSAsyncTask calls
     * it from doInBackground.
     */
    public SNSResponse urlConnection(String urlString, String method, JSONObject postbody, boolean isSelfCA){
        URL url;
        HttpURLConnection connection = null;
        BufferedReader reader =  null;
        StringBuilder sb = null;
        SNSResponse mPVResponse;
        // Placeholder kept when the request fails before a status is read; because it is at least
        // 400, SNSResponse.isCode reports failure for it.
        int responseCode=999;
        LogManager.printLog("postBody = " + postbody);
        try {
            String line;
            sb = new StringBuilder();
            LogManager.printLog("URL = " +urlString);
            url = new URL(urlString);
            connection = (HttpURLConnection) url.openConnection();
            if (connection == null){
                return new SNSResponse(-1, "SNSConnection Fail");
            }

            // Both waits are 20 seconds; exceeding either throws SocketTimeoutException, which is
            // handled below.
            connection.setReadTimeout(20000);
            connection.setConnectTimeout(20000);

            connection.setRequestMethod(method);

            connection.setRequestProperty("Content-Type", HTTP_CONTENT_TYPE_JSON);
            connection.setUseCaches(false);
            connection.setDoInput(true);
            // Only POST writes the body; GET, PUT and DELETE send none even when postbody is set.
            // The comparison is case-sensitive, so "post" would skip the write.
            if (method.equals(String.valueOf(RequestMethodType.POST))) {
                connection.setDoOutput(true);
                PrintWriter mPW =  new PrintWriter(connection.getOutputStream());
                mPW.print(postbody.toString());
                mPW.flush();
                mPW.close();
            }
            // Reading the status sends the request and waits for the reply headers.
            responseCode = connection.getResponseCode();
            // Status 400 and above is read from the error stream so the server's error body still
            // reaches the caller; with no body there is no error stream and the message is empty.
            InputStream is = (responseCode < HttpURLConnection.HTTP_BAD_REQUEST) ? connection.getInputStream() : connection.getErrorStream();
            if (is != null) {
                reader = new BufferedReader(new InputStreamReader(is));
                // Lines are rejoined with newlines: lines "a" and "b" give "a\nb\n", and the trim
                // on the next step turns that into "a\nb".
                while((line = reader.readLine()) != null)
                    sb.append(line).append("\n");
            }
            mPVResponse=new SNSResponse(responseCode,sb.toString().trim());
        } catch (SocketTimeoutException e) {
            // If no status was read, the code stays 999, so SNSResponse.isTimeOut, which tests for
            // 408, returns false for this response.
            mPVResponse=new SNSResponse(responseCode,"Time Out");
            return mPVResponse;
        } catch (FileNotFoundException e) {
            LogManager.printError("FileNotFoundException! e = "+e.getMessage());
            mPVResponse=new SNSResponse(responseCode,e.getMessage());
            return mPVResponse;
        } catch (IOException e) {
            LogManager.printError("While doing Sending Request faild! e = "+e.getMessage());
            mPVResponse=new SNSResponse(responseCode,e.getMessage());
            return mPVResponse;
        }finally {
            // Runs even after a catch block has returned; errors while closing are only logged and
            // leave the returned response unchanged.
            try{
                if(reader != null){
                    reader.close();
                }
                if(connection!=null){
                    // After an error status, or with no status read, there is no input stream to
                    // close.
                    if (responseCode < HttpURLConnection.HTTP_BAD_REQUEST)
                        connection.getInputStream().close();
                    connection.disconnect();
                }
            }catch (Exception e){
                LogManager.printError("Faild! e = "+e.getMessage());
            }
        }
        return mPVResponse;

    }
}
