/*
 * Sends a custom event. The body holds the session's account ID, the event ID, and every entry of
 * data keyed by the key's toString, and it goes to SNSConnection.connect with the custom events
 * API address.
 */
package com.sdk.datasense.datasensesdk.custom;

import com.sdk.datasense.datasensesdk.SNSConnection;
import com.sdk.datasense.datasensesdk.SNSDataSenseAPIManager;
import com.sdk.datasense.datasensesdk.SNSDataSenseSession;

import java.util.HashMap;
import java.util.Map;

public class SNSCustomController {
    public void onEvent(String targetEventID, Map data) {
        HashMap<String, Object> body = new HashMap<String, Object>();
        body.put("AccountID", SNSDataSenseSession.getInstance().getmSNSAccountItem().getAccountId());
        body.put("EventID", targetEventID);
        // Copied after the fixed fields, so a data key "EventID" or "AccountID" overwrites them.
        for(Object key: data.keySet()) body.put(key.toString(), data.get(key));
        SNSConnection.connect(SNSDataSenseAPIManager.CustomizeEventsAPI(),body);
    }
}
