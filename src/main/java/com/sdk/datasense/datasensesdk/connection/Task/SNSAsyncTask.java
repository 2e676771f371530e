/*
 * Runs one Connetion request off the main thread and reports the result to an SNSRequestCallback
 * on the main thread. start passes the URL and verb name to execute. doInBackground performs the
 * request and returns SNSResponse's serialized string, which onPostExecute parses back. Codes
 * below 400 deliver the body to convertStringToJsonObject, 408 calls timeOutError, and anything
 * else calls callbackError. With no delegate, the raw string is only logged. The constructors
 * without a body leave postBody null.
 */
package com.sdk.datasense.datasensesdk.connection.Task;

import android.content.Context;
import android.os.AsyncTask;

import com.sdk.datasense.datasensesdk.connection.Connetion;
import com.sdk.datasense.datasensesdk.connection.SNSRequestCallback;
import com.sdk.datasense.datasensesdk.connection.SNSResponse;
import com.sdk.datasense.datasensesdk.tools.LogManager;

import org.json.JSONObject;

public class SNSAsyncTask extends AsyncTask<String, Void, String> {
    private Context mContext =  null;
    /*
     *targetApi: target API URL
     *requestMethodType:EX:GET、POST
     */
    private String targetApi="";
    private Connetion.RequestMethodType requestMethodType= Connetion.RequestMethodType.GET;
    private JSONObject postBody=null;
    private SNSRequestCallback callbackDelegate = null; //interface

    public SNSAsyncTask(String url, Connetion.RequestMethodType type, SNSRequestCallback delegate) {
        this.targetApi = url;
        this.requestMethodType=type;
        this.callbackDelegate = delegate;
    }

    public SNSAsyncTask(String url, Connetion.RequestMethodType type, SNSRequestCallback delegate, Context mContext) {
        this.targetApi = url;
        this.requestMethodType=type;
        this.callbackDelegate = delegate;
        this.mContext = mContext;
    }

    public SNSAsyncTask(String url, Connetion.RequestMethodType type, JSONObject body,SNSRequestCallback delegate) {
        this.targetApi = url;
        this.postBody=body;
        this.requestMethodType=type;
        this.callbackDelegate = delegate;
    }

    public SNSAsyncTask(String url, Connetion.RequestMethodType type, JSONObject body,SNSRequestCallback delegate, Context mContext) {
        this.targetApi = url;
        this.postBody=body;
        this.requestMethodType=type;
        this.callbackDelegate = delegate;
        this.mContext = mContext;
    }


    /**
     * AsyncTask allows execute only once per instance, so a second start on the same task throws
     * IllegalStateException; create a new task for each request.
     */
    public void start() {
        this.execute(this.targetApi, this.requestMethodType.toString());
    }
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(String... params) {
        String uri = params[0];
        String method = params[1];
        // The two branches differ only in whether the Connetion holds the context; the last
        // argument is always false.
        return this.mContext != null
                ? new Connetion(this.mContext).urlConnection(uri, method, this.postBody, false).toString()
                : new Connetion().urlConnection(uri, method, this.postBody, false).toString();
    }
    @Override
    protected void onPostExecute(String response) {
        SNSResponse mSNSResponse = new SNSResponse(response);
        super.onPostExecute(mSNSResponse.getMessage());
        LogManager.printLog("result:"+mSNSResponse.getMessage());
        // Example: a 404 reply is neither below 400 nor 408, so callbackError runs.
        if(mSNSResponse.isCode()){
            if(this.callbackDelegate == null){
                LogManager.printLog(response);
            }else{
                this.callbackDelegate.convertStringToJsonObject(mSNSResponse.getMessage());
            }
        }else{
            if(mSNSResponse.isTimeOut()){
                if(this.callbackDelegate == null){
                    LogManager.printLog(response);
                }else{
                    this.callbackDelegate.timeOutError();
                }
            }else{
                if(this.callbackDelegate == null){
                    LogManager.printLog(response);
                }else{
                    this.callbackDelegate.callbackError();
                }
            }
        }
    }
}
