package com.dalvofen.domanager.support.settinghelper;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Reads and writes the app's default SharedPreferences.
 */
public class SettingHelper {

    SettingHelper() {
    }

    static SharedPreferences getPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static String getSharedPreferences(Context context, String key, String defValue) {
        return getPreferences(context).getString(key, defValue);
    }

    public static boolean getSharedPreferences(Context context, String key, boolean defValue) {
        return getPreferences(context).getBoolean(key, defValue);
    }

    public static int getSharedPreferences(Context context, String key, int defValue) {
        return getPreferences(context).getInt(key, defValue);
    }

    public static void setEditor(Context context, String key, String value) {
        getPreferences(context).edit().putString(key, value).apply();
    }

    public static void setEditor(Context context, String key, boolean value) {
        getPreferences(context).edit().putBoolean(key, value).apply();
    }

    public static void setEditor(Context context, String key, int value) {
        getPreferences(context).edit().putInt(key, value).apply();
    }
}
