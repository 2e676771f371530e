package com.MiviZa.SDK;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;

/**
 * Public entry point; setgameID must be called before the other SDK calls because it stores the
 * Context.
 */
public class InitParameters {

    private static String message = "InitParameters";
    //遊戲初始化func

    /**
     * Set game information
     * @param activity : A context contains game activity
     * @param gameID : Game id
     * @param gameName : Game Name
     */
    public static void setgameID(Activity activity, String gameID, String gameName){
        LogManager.printLog(message+" setgameID() , gameId: " + gameID + ", gameName: " + gameName);
        // Requests storage permission on API 16 and later; the result is not awaited before
        // continuing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            checkIoPermission(activity);
        }
        // The Activity is stored, so later SDK views and intents use it.
        DataSession.getInstance().setContext(activity);
        Paramters.gameID  = gameID;
        Paramters.gameName = gameName;
        PackageManager pm = activity.getPackageManager();
        try {
            PackageInfo info = pm.getPackageInfo(activity.getPackageName(), 0);
            Paramters.appVersionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Starts the 30-minute token refresh cycle; repeated calls only reset the timer.
        CycleReToken.start();
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    private static void checkIoPermission(Activity activity){
        int hasWriteExternalStoragePermission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if(hasWriteExternalStoragePermission != PackageManager.PERMISSION_GRANTED) {
            // Request code 0; the result arrives in the host Activity's
            // onRequestPermissionsResult.
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 0);
        }
    }

    /**
     * set gameserver to know the player playing which server
     * @param gameServer : server id
     */
    public static void setgameServer(String gameServer){
        LogManager.printLog(message+" setgameServer(), gameServer:"+gameServer);
        Paramters.serverID = gameServer;
    }

    /**
     * Switch to the old API
     * @param OLDMATAPI : use old API or not
     */
    public static void setOLDMATAPI(Boolean OLDMATAPI){
        LogManager.printLog(message+" setOLDMATAPI()");
        NameSpace.setOLDMATAPI(OLDMATAPI);
    }

    /**
     * Switch to the production API
     * @param MATProductionEnvironment : use production API or not
     */
    public static void setMATProductionEnvironment(Boolean MATProductionEnvironment){
        LogManager.printLog(message+" setMATProductionEnvironment()");
        NameSpace.setMATProductionEnvironment(MATProductionEnvironment);
    }

    /**
     * Switch to the special API
     * @param MATSpecialEnvironment : use special API or not
     */
    public static void setMATSpecialEnvironment(Boolean MATSpecialEnvironment){
        LogManager.printLog(message+" setMATSpecialEnvironment()");
        NameSpace.setMATSpecialEnvironment(MATSpecialEnvironment);
    }

    /**
     * Select the API environment
     * @param type : environment type
     */
    public static void setEnviroment(NameSpace.EnvironmentType type){
        // Only turns a flag on; switching to another type does not clear flags set by an earlier
        // call.
        switch (type){
            case SPECIAL:
                setMATSpecialEnvironment(true);
                break;
            case OLDMATAPI:
                setOLDMATAPI(true);
                break;
            case PRODUCTION:
                setMATProductionEnvironment(true);
                break;
            default:
                break;
        }
    }

    /**
     * To open log or not
     * @param enableLog : Is enable Log?
     */
    public static void setLogEnable(boolean enableLog){
        LogManager.openLog(enableLog);
    }

    /**
     * Set the language used in game
     * @param language : language in game
     */
    public static void setLanguage(String language){
        // Null or empty input leaves the current language unchanged.
        if (language == null || language.equals(""))
            return;
        // Updates the in-memory value and the stored value, so it persists across launches.
        Paramters.setLanguage(language);
        Paramters.saveLanguage(language);
    }
}
