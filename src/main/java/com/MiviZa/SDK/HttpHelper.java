/*
 * Runs a prepared HttpURLConnection on an AsyncTask background thread and passes the outcome to a
 * single HttpCallbackListener on the UI thread. The GET and POST tasks follow the same steps:
 * connect, write the body for POST, read the whole response when the status is 200, and disconnect
 * in every case. Any failure, whether an IOException or a non-200 status, is delivered as the
 * literal string "error", which callers compare against. The String constructor leaves the
 * listener null, so setHttpCallbackListener must be called before a request completes.
 */
package com.MiviZa.SDK;

import android.os.AsyncTask;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URLConnection;

class HttpHelper {
    private String message = "HttpHelper";

    /**
     * Label used only in log lines.
     */
    private String action;
    private HttpCallbackListener httpCallbackListener;
    public HttpHelper(HttpCallbackListener httpCallbackListener){
        this.httpCallbackListener = httpCallbackListener;
    }
    HttpHelper(String action){
        this.action = action;
    }



    /**
     * Replaces any earlier listener; one listener serves every request sent from this helper.
     */
    void setHttpCallbackListener(HttpCallbackListener httpCallbackListener){
        this.httpCallbackListener = httpCallbackListener;
    }

    void sendGETRequest(HttpURLConnection urlConnection){
        // A new task is created for each call, because an AsyncTask instance can be executed only
        // once.
        new HTTPGetTask().execute(urlConnection);
    }

    void sendPostRequest(HttpURLConnection urlConnection, final String params){
        new HTTPPostTask(params).execute(urlConnection);
    }

    /**
     * Reads the body line by line and joins the lines with no separator, so line breaks are
     * dropped; the reader uses the platform default charset.
     */
    private String getResult(URLConnection conn) throws IOException {
        InputStream inputStream = new BufferedInputStream(conn.getInputStream());
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
        StringBuilder stringBuilder = new StringBuilder();
        String line;
        while ((line = reader.readLine())!=null){
            stringBuilder.append(line);
        }
        return stringBuilder.toString();
    }

    private class HTTPGetTask extends AsyncTask<HttpURLConnection,Void,String>{
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(HttpURLConnection... params) {
            HttpURLConnection conn = null;
            // Starts as "error", so every path that does not complete a 200 read returns it.
            String result = "error";
            try {
                conn = params[0];
                conn.connect();
                // Only HTTP_OK (200) is read; a 201 or 204 reply also reaches the callback as
                // "error".
                int responcecode = conn.getResponseCode();
                LogManager.printLog(message+" ,ResponseCode:" + responcecode);
                if(responcecode == HttpURLConnection.HTTP_OK){
                    result = getResult(conn);
                    LogManager.printLog(action+",result:" + result);
                }
            } catch (IOException e) {
                e.printStackTrace();
                result = "error";
            } finally {
                if (conn != null){
                    conn.disconnect();
                }
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Runs on the UI thread after doInBackground, so listeners may update views directly.
            httpCallbackListener.onFinish(result);
        }
    }

    private class HTTPPostTask extends AsyncTask<HttpURLConnection,Void,String>{
        String params;
        HTTPPostTask(String params){
            this.params = params;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(HttpURLConnection... urlConnections) {
            HttpURLConnection conn = null;
            String result = "error";
            try{
                conn = urlConnections[0];
                conn.connect();
                // The body has to be written before getResponseCode, which completes the request;
                // its bytes use the platform default charset.
                DataOutputStream dos= new DataOutputStream(conn.getOutputStream());
                dos.write(params.getBytes());
                int responcecode = conn.getResponseCode();
                LogManager.printLog(action+" ,ResponseCode:" + responcecode);
                if(responcecode == HttpURLConnection.HTTP_OK){
                    result = getResult(conn);
                    LogManager.printLog(action+",result:" + result);
                }
            } catch (IOException e) {
                e.printStackTrace();
                result = "error";
            } finally {
                if (conn != null){
                    conn.disconnect();
                }
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            httpCallbackListener.onFinish(result);
        }
    }

    interface HttpCallbackListener{
        void onFinish(String result);
    }
}
