package com.braranor.live.street.view.gps.route.finder.location;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

/**
 * The app's settings in the default SharedPreferences. GpsApplication initialises it at start.
 */
public class GpsPref {
    private static GpsPref instance;
    private final SharedPreferences preferences;

    private GpsPref(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    static void init(Context context) {
        instance = new GpsPref(context.getApplicationContext());
    }

    public static GpsPref getInstance() {
        return instance;
    }

    public boolean getBoolean(String key) {
        return preferences.getBoolean(key, false);
    }

    public int getInt(String key) {
        return preferences.getInt(key, 0);
    }

    public void saveInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    /** A service address or other text setting; the default applies until one is saved. */
    public String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }
}
