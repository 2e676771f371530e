/*
 * Sends one HTTP call through Volley and delivers one result to the caller's Handler as a Message.
 * The two-argument constructor builds a RequestQueue from the Context. send() checks the url,
 * logs, then on a new thread builds a StringRequest wired to the two listener fields and adds it
 * to that queue. Volley then calls either responseListener, which parses the JSON envelope and
 * reads its status, or errorListener, which turns the error type into text. Both paths end in
 * sendResult, which stops the queue after the first result.
 */
package com.miviza.snsplussdk.snssdk.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.miviza.snsplussdk.open.Constant;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends one string request through Volley and reports the outcome to the handler. Message what
 * Constant.HTTP_SUCCESS carries the success payload and Constant.HTTP_FAIL an error text.
 */
public class HttpRequest {
    /**
     * Set only by the two-argument constructor, together with handler and requestQueue.
     */
    Context context;
    Handler handler;
    RequestQueue requestQueue;
    /**
     * Holds the most recently built request; it is written on the worker thread started by send().
     */
    StringRequest request;


    /**
     * Leaves handler and requestQueue null, so a result from this instance is never posted.
     */
    public HttpRequest() {
    }

    public HttpRequest(Handler handler, Context context) {
        // If either argument is null, the constructor returns with all fields left null, and
        // requestQueue stays unset.
        if (null == handler || null == context) {
            return;
        }

        this.handler = handler;
        this.context = context;
        // Volley.newRequestQueue creates and starts the queue, and its dispatcher threads run
        // until sendResult stops them.
        this.requestQueue = Volley.newRequestQueue(this.context);
    }

    /**
     * An empty or null url reports Constant.HTTP_FAIL at once and starts no thread. The method compare is
     * case-sensitive: anything but "POST" is sent as a GET.
     */
    public void send(final String url, final String data, final String method) {
        if (TextUtils.isEmpty(url)) {
            Logger.error("====SHttpRequest", "fun#send url is null");
            sendResult(Constant.HTTP_FAIL, "url is empty");
            return;
        }

        Logger.error("====SHttpRequest", "fun#send url = " + url);
        Logger.debug("====SHttpRequest", "fun#send method = " + method);
        // Bodies are logged unless they contain the exact fragment "response_type":"logout"; a
        // null body is not logged.
        if (data != null && !data.contains("\"response_type\":\"logout\"")){
            Logger.error("====SHttpRequest", "fun#send data = " + data);
        }


        // The thread only builds and enqueues the request. Network work runs on Volley's threads,
        // and the listeners are called through Volley's delivery, which by default posts to the
        // main thread.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                if (method.equals("POST")) {
                    // getBody is overridden to send data as UTF-8 bytes; a null data sends the
                    // POST with no body.
                    request = new StringRequest(Request.Method.POST, url, responseListener, errorListener) {
                        @Override
                        public byte[] getBody() throws AuthFailureError {
                            try {
                                return data == null ? null : data.getBytes("utf-8");
                            } catch (UnsupportedEncodingException uee) {
                                VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", data, "utf-8");
                                return null;
                            }
                        }
                    };

                    // Caching is off, so a repeated url always goes to the network instead of
                    // replaying a stored response.
                    request.setShouldCache(false);
                    requestQueue.add(request);
                } else {
                    // This StringRequest constructor issues a GET, and data is not sent on this
                    // path.
                    request = new StringRequest(url, responseListener, errorListener);
                    request.setShouldCache(false);
                    requestQueue.add(request);
                }


            }
        });
        thread.start();
    }

    Response.Listener<String> responseListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            handleResponse(response);
        }

        public void handleResponse(String response) {
            if (!TextUtils.isEmpty(response)) {
                // Responses containing "game_url" are kept out of the log.
                if (!response.contains("game_url")) {
                    Logger.error("====SHttpRequest", "fun#http result = " + response);
                }

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (null == jsonObject) {
                        sendResult(Constant.HTTP_FAIL, "json is null");
                    }
                    // optString returns "" when status is missing, so a missing status takes the
                    // failure branch. A numeric 0 becomes "0" and counts as success.
                    String state = jsonObject.optString("status");
                    String msg = jsonObject.optString("msg");
                    String data = "NA";
                    // Only an object under "data" is used; an array, a string or null leaves the
                    // value at "NA".
                    if (jsonObject.has("data") && jsonObject.optJSONObject("data") != null) {
                        data = jsonObject.optJSONObject("data").toString();
                    }

                    // Example: {"status":"0","data":{"id":5}} posts HTTP_SUCCESS with {"id":5};
                    // {"status":"0","msg":"ok"} posts HTTP_SUCCESS with NA;
                    // {"status":"3","msg":"bad"} posts HTTP_FAIL with the re-serialized object
                    // text.
                    if (state.equals("0")) {
                        if (!TextUtils.isEmpty(data)) {
                            sendResult(Constant.HTTP_SUCCESS, data);
                        } else if (!TextUtils.isEmpty(msg)) {
                            sendResult(Constant.HTTP_SUCCESS, msg);
                        } else {
                            sendResult(Constant.HTTP_SUCCESS, response);
                        }
                    } else {
                        Logger.error("====SHttpRequest", "result_has_error_code");
                        sendResult(Constant.HTTP_FAIL, jsonObject.toString());
                    }

                } catch (JSONException e) {
                    // A body that is not a JSON object, such as an HTML error page, lands here and
                    // reports the fixed text exception_occur.
                    e.printStackTrace();
                    sendResult(Constant.HTTP_FAIL, "exception_occur");
                } catch (Exception e) {
                    e.printStackTrace();
                    sendResult(Constant.HTTP_FAIL, "exception_occur");
                }
            } else {
                // An empty or null body counts as a failure.
                Logger.error("====SHttpRequest", "httpcallback response is null");
                sendResult(Constant.HTTP_FAIL, "result is empty");
            }
        }
    };

    /**
     * Every failure is posted as what Constant.HTTP_FAIL. Only the text varies with the Volley error type.
     */
    Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            // A null error is reported with the same text as an empty response body.
            if (null == error) {
                sendResult(Constant.HTTP_FAIL, "result is empty");
                return;
            }
            VolleyLog.e("vlog %s__: %s", "error msg: ", error.getMessage());
            if (error instanceof TimeoutError) {
                sendResult(Constant.HTTP_FAIL, "connection timeout __: " + error.getMessage());
                error.printStackTrace();
            } else if (error instanceof NoConnectionError) {
                sendResult(Constant.HTTP_FAIL, "NO Connection__: " + error.getMessage());
            } else if (error instanceof ServerError) {
                if (error.networkResponse != null) {
                    // The status code is joined directly to the body, which is decoded with the
                    // platform default charset; code 500 with body "oops" gives "500oops".
                    sendResult(Constant.HTTP_FAIL, String.valueOf(error.networkResponse.statusCode) + new String(error.networkResponse.data));
                } else {
                    sendResult(Constant.HTTP_FAIL, "Server Error__: " + error.getMessage());
                }
            } else if (error instanceof NetworkError) {
                if (error.networkResponse != null) {
                    sendResult(Constant.HTTP_FAIL, String.valueOf(error.networkResponse.statusCode) + new String(error.networkResponse.data));
                } else {
                    sendResult(Constant.HTTP_FAIL, "network problem: " + error.getMessage());
                }
            } else if (error instanceof ParseError) {
                // ParseError and any other error type both report error.toString().
                sendResult(Constant.HTTP_FAIL, error.toString());
            } else {
                sendResult(Constant.HTTP_FAIL, error.toString());
            }
        }
    };

    /**
     * A new Message is built for each result. It is dropped without notice when there is no
     * handler. Each instance sends one request, so its queue's threads stop once the result is in.
     */
    private void sendResult(int what, String msg) {
        if (requestQueue != null) {
            // Stopping the queue first ends its dispatcher threads; a later send() on this
            // instance adds to a stopped queue.
            requestQueue.stop();
        }
        Message message = new Message();
        // The handler receives the text in obj as a String and the outcome in what.
        message.what = what;
        message.obj = msg;
        if (handler != null) {
            handler.sendMessage(message);
        }
    }
}
