package com.MiviZa.SDK;

import android.content.Context;

/**
 * Singleton that holds the game's Activity, set by InitParameters.setgameID; the SDK's views,
 * intents, preferences and settings use it.
 */
class DataSession {
    /**
     * Created when the class loads, so getInstance never returns null.
     */
    private static final DataSession ourInstance = new DataSession();
    private Context context;

    private DataSession() {
    }

    static DataSession getInstance() {
        return ourInstance;
    }

    void setContext(Context context) {
        this.context = context;
    }

    Context getContext() {
        return context;
    }

    /**
     * Needs setContext to have run first; context is null until then.
     */
    Context getApplicationContext() {
        return context.getApplicationContext();
    }
}
