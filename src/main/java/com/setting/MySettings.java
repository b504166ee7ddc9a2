/*
 * Reads and writes the app's settings in one private SharedPreferences file named "settings".
 * Every write goes through apply(), so it is stored in the background while later reads in the
 * same process already see the new value.
 */
package com.setting;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's own settings, kept in SharedPreferences.
 */
public class MySettings {
    private SharedPreferences preferences;

    public MySettings(Context context) {
        preferences = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    public boolean getBoolean(String key) {
        // A key that was never written reads as false.
        return preferences.getBoolean(key, false);
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }
}
