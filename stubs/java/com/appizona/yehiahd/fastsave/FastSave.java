// Stand-in for FastSave (com.appizona.yehiahd.fastsave), written for this project: booleans
// and ints in the SharedPreferences file "FastSave", written with commit() so they are
// there at once.
package com.appizona.yehiahd.fastsave;

import android.content.Context;
import android.content.SharedPreferences;

public class FastSave {

    private static final String PREFS_NAME = "FastSave";

    private static Context appContext;
    private static FastSave instance;

    private FastSave() {
    }

    public static void init(Context context) {
        Context application = context.getApplicationContext();
        appContext = application != null ? application : context;
    }

    public static FastSave getInstance() {
        if (appContext == null) {
            throw new IllegalStateException("FastSave.init(context) was not called");
        }
        if (instance == null) {
            instance = new FastSave();
        }
        return instance;
    }

    public void saveBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).commit();
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return prefs().getBoolean(key, defaultValue);
    }

    public void saveInt(String key, int value) {
        prefs().edit().putInt(key, value).commit();
    }

    private SharedPreferences prefs() {
        return appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
