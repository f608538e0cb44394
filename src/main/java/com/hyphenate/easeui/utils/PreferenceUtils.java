/*
 * Keeps one static wrapper over the process's default SharedPreferences; init must run before
 * getInstance, which returns null until then, and a later init replaces the wrapper.
 */
package com.hyphenate.easeui.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The app's settings, over its default SharedPreferences; the app's start-up calls init.
 */
public class PreferenceUtils {
    private static PreferenceUtils instance;
    private final SharedPreferences preferences;

    private PreferenceUtils(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static void init(Context context) {
        instance = new PreferenceUtils(context);
    }

    public static PreferenceUtils getInstance() {
        return instance;
    }

    public String getSettingStr(String key, String defaultValue) {
        // Gives defaultValue when the key was never stored; RunApp writes the doctor id into this
        // same default store.
        return preferences.getString(key, defaultValue);
    }
}
