/*
 * Receives an SNSAsyncTask outcome: success body, timeout, or other error.
 */
package com.sdk.datasense.datasensesdk.connection;

public interface SNSRequestCallback {
    void convertStringToJsonObject(String resultBody);
    void callbackError();
    void timeOutError();
}
