/*
 * Collects a device description and reports it. The constructor snapshots device details into an
 * SNSDeviceInfoItem, stores it in the shared SNSDataSenseSession, and immediately posts it.
 * postDeviceInfo reads the item back from the session, adds the session's channel ID and the
 * current network type, and hands the map to SNSConnection.connect with the device API address.
 */
package com.sdk.datasense.datasensesdk.deviceinfo;

import android.content.Context;

import com.sdk.datasense.datasensesdk.SNSConnection;
import com.sdk.datasense.datasensesdk.SNSDataSenseAPIManager;
import com.sdk.datasense.datasensesdk.SNSDataSenseSession;
import com.sdk.datasense.datasensesdk.tools.LogManager;
import com.sdk.datasense.datasensesdk.tools.SNSNetwork;

import java.util.HashMap;

public class SNSDeviceInfoController {
    private Context mcontext=null;

    public SNSDeviceInfoController(Context context){
        this.mcontext=context;
        SNSDeviceInfoItem deviceInfoItem=new SNSDeviceInfoItem(context);
        // Must come before postDeviceInfo, which reads the item back from the session instead of
        // taking it as an argument.
        SNSDataSenseSession.getInstance().setmSNSDeviceInfoItem(deviceInfoItem);
        this.postDeviceInfo();
    }

    private void postDeviceInfo() {
        LogManager.printLog("postDeviceInfo()");
        SNSDeviceInfoItem deviceInfoItem= SNSDataSenseSession.getInstance().getmSNSDeviceInfoItem();
        HashMap<String, Object> body = new HashMap<String, Object>();
        body.put("ChannelID", SNSDataSenseSession.getInstance().getChannelId());
        body.put("DeviceID", deviceInfoItem.getDeviceId());
        body.put("OS", deviceInfoItem.getOS());
        body.put("Machine", deviceInfoItem.getMachine());
        body.put("SystemVersion", deviceInfoItem.getSystemVersion());
        body.put("Height", deviceInfoItem.getHeight());
        body.put("Width", deviceInfoItem.getWidth());
        // The network type is read at post time from the stored context; it is not part of the
        // item.
        String networkType=SNSNetwork.getNetworkType(this.mcontext);
        LogManager.printLog(networkType);
        body.put("Network", networkType);
        body.put("Carrier", deviceInfoItem.getCarrier());
        body.put("CarrierRegion", deviceInfoItem.getCarrierRegion());
        SNSConnection.connect(SNSDataSenseAPIManager.deviceAPI(),body);
    }
}
