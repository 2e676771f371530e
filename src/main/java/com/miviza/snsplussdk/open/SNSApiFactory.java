/*
 * Serves as the public entry point of the SDK. The full constructor checks its arguments, stores
 * the context, adds the client and game ids to a parameter map and starts SdkDomain init with the
 * callbacks, then turns the init result into a JSON string for SnsSdkInitObsv. After that,
 * startlogin, bindAccount and logOut each launch TransparencyActivity with a transparency_intent
 * extra that picks the dialog to show. dismissPlatformDialog closes that activity through its
 * static instance.
 */
package com.miviza.snsplussdk.open;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.miviza.snsplussdk.snssdk.TransparencyActivity;
import com.miviza.snsplussdk.snssdk.api.ApiEndpoints;
import com.miviza.snsplussdk.snssdk.bean.SdkDomain;
import com.miviza.snsplussdk.snssdk.callback.GPSDKInitResult;
import com.miviza.snsplussdk.snssdk.callback.IGPSDKInitObsv;
import com.miviza.snsplussdk.snssdk.utils.Logger;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * SNS SDK implement class.
 */
public class SNSApiFactory {
    private static final String TAG = "====SNSApiFactory ";
    private Context mContext = null;
    private Map<String, String> snsParamsMap = null;

    /**
     * Stores only the context, without SdkDomain init and without the null checks of the full
     * constructor.
     */
    public SNSApiFactory(Context paramContext) {
        this.mContext = paramContext;
    }

    public SNSApiFactory(final Context paramContext, final SnsSdkInitObsv snsSdkInitObsv, boolean _logDebug, String clientId, String gameId, String channel, LoginUserCallback loginUserCallback, LogoutCallback logoutCallback, BindUserCallback bindAccountCallback) {

        // Each failed check logs and returns before mContext is set, so no init callback fires,
        // and later startlogin, bindAccount and logOut calls stop at their null-context check.
        if (paramContext == null) {
            Logger.log(TAG, "初始化上下文为空");
            return;
        }

        if (loginUserCallback == null) {
            Logger.log(TAG, "snslog# snsapifac init loginUserCallback is null");
            return;
        }

        if (bindAccountCallback == null) {
            Logger.log(TAG, "snslog# snsapifac init bindAccountCallback is null");
            return;
        }

        if (logoutCallback == null) {
            Logger.log(TAG, "snslog# snsapifac init LogoutCallback is null");
            return;
        }

        if (snsSdkInitObsv == null) {
            Logger.log(TAG, "snslog# snsapifac init snsSdkInitObsv is null");
            return;
        }

        this.mContext = paramContext;
        Logger._DEBUG = _logDebug;

        // client_id and game_id are put into the map that SdkDomain returns from getIpParams.
        snsParamsMap = getMap();
        snsParamsMap.put("client_id", clientId);
        snsParamsMap.put("game_id", gameId);

        String uuid = SdkDomain.getInstance().getDeviceId(paramContext);
        // The channel reaches SdkDomain with an android: prefix, so a channel of play becomes
        // android:play.
        String newChannel = "android:" + channel;
        SdkDomain.getInstance().init(paramContext, uuid, gameId, newChannel, loginUserCallback, logoutCallback, bindAccountCallback, new IGPSDKInitObsv() {
            @Override
            public void onInitFinish(GPSDKInitResult result) {
                JSONObject jo = new JSONObject();
              try {

                  // A network error gives {"status":"N1"}, plus msg unless msg is "NA"; success
                  // gives a status and device_id JSON; a config error passes result.msg through
                  // unchanged; any other code makes no callback.
                  switch (result.mInitErrCode) {
                      case GPSDKInitResult.GPInitErrorCodeNet:
                          jo.put("status", "N1");
                          if (!result.msg.equals("NA")) {
                              jo.put("msg", result.msg);
                          }
                          snsSdkInitObsv.onInitFinish(jo.toString());

                          break;
                      case GPSDKInitResult.GPInitErrorCodeNone:
                          // on success the result message carries the device id
                          jo.put("status", Constant.INIT_SUCCESS);
                          jo.put("device_id", result.msg);
                          setParams(snsSdkInitObsv, jo.toString());
                          break;

                      case GPSDKInitResult.GPInitErrorCodeConfig:
                          snsSdkInitObsv.onInitFinish(result.msg);
                          break;

                      default:
                          break;
                  }
              } catch ( JSONException e){
                  e.printStackTrace();
              }
            }
        });
    }


    public Map<String, String> getMap() {
        return SdkDomain.getInstance().getIpParams();
    }

    /**
     * ApiEndpoints is reset before the observer learns of success, so calls made from the observer
     * see the reset endpoints.
     */
    public void setParams(SnsSdkInitObsv snsSdkInitObsv, String str) {
        ApiEndpoints.getInstance().reset();
        snsSdkInitObsv.onInitFinish(str);
    }


    public void startlogin() {
        if (mContext == null) {
            Logger.log(TAG, "snslog# startlogin context is null");
            return;
        }
        // Each id is compared with the "NA" marker, and any failure logs and returns without
        // starting the activity or calling a login callback.
        if (SdkDomain.getInstance().getClientId().equals("NA")) {
            Logger.log(TAG, "snslog# startlogin ClientId is null");
            return;
        }
        if (SdkDomain.getInstance().getGameId().equals("NA")) {
            Logger.log(TAG, "snslog# startlogin gameId is null");
            return;
        }

        String deviceId = SdkDomain.getInstance().getDeviceId(mContext);
        if (deviceId.equals("NA")) {
            Logger.log(TAG, "snslog# startlogin deviceid is null");
            return;
        }

        // This must run before the activity starts, because TransparencyActivity.startLogin reads
        // getLoginUrl for both the dialog and the repeat login request.
        SdkDomain.getInstance().buildLoginUrl();

        Logger.logDebug(TAG, "startlogin()");
        // The startActivity call casts the context to Activity, so any other Context type throws a
        // ClassCastException.
        Intent intent = new Intent(mContext, TransparencyActivity.class);
        intent.putExtra("transparency_intent", "login_intent");

        ((Activity) mContext).startActivity(intent);

    }

    /**
     * 绑定帐號
     */
    public void bindAccount() {
        if (mContext == null) {
            Logger.log(TAG, "snslog# bindAccount context is null");
            return;
        }
        // There are no id checks here because showBindAccountDialog in the activity rejects a user
        // id of "NA" or a loid other than "4" through onBindFail.
        Intent intent = new Intent(mContext, TransparencyActivity.class);
        intent.putExtra("transparency_intent", "bind_intent");
        ((Activity) mContext).startActivity(intent);
    }

    /**
     * platform logout.
     */
    public void logOut() {
        if (mContext == null) {
            Logger.log(TAG, "snslog# logout context is null");
            return;
        }
        // The activity chooses the outcome: a user id of "NA" fails the logout, and a loid of "4"
        // shows the bind dialog instead of the logout dialog.
        Intent intent = new Intent(mContext, TransparencyActivity.class);
        intent.putExtra("transparency_intent", "logout_intent");
        ((Activity) mContext).startActivity(intent);
    }

    /**
     * 提前关闭Platform(login/logout/bindAccount) dialog popup by user.
     */
    public void dismissPlatformDialog() {
          // Does nothing when no TransparencyActivity has been created; otherwise it removes the
          // dialogs that activity holds and finishes it.
          if(TransparencyActivity.instance!=null){
             TransparencyActivity.instance.closeActivity();
          }
    }

}
