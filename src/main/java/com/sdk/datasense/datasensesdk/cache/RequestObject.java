/*
 * Serializable record of one request (URL, body map, method type and an ID) that the cache session
 * buffers and stores in its cache file with Java object serialization. A new object always uses
 * POST. Its ID is the creation time in whole seconds.
 */
package com.sdk.datasense.datasensesdk.cache;

import com.sdk.datasense.datasensesdk.connection.Connetion;

import java.io.Serializable;
import java.util.HashMap;

public class RequestObject implements Serializable {
    private static final long serialVersionUID = 1L;
    private String url;
    /**
     * Every key and value must be serializable too, or writing the object fails with
     * NotSerializableException.
     */
    private HashMap body;
    private Connetion.RequestMethodType type;
    private String id;



    public RequestObject(String url, HashMap body){
        this.url = url;
        this.body = body;
        // Two objects created within the same second share an ID: 1700000000123 ms and
        // 1700000000999 ms both give "1700000000".
        this.id = getCurrentTimeStamp();
        this.type = Connetion.RequestMethodType.POST;
    }


    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public HashMap getBody() {
        return body;
    }

    public void setBody(HashMap body) {
        this.body = body;
    }

    public Connetion.RequestMethodType getType() {
        return type;
    }

    public void setType(Connetion.RequestMethodType type) {
        this.type = type;
    }

    public String getCurrentTimeStamp() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    public String getId() {
        return id;
    }


}
