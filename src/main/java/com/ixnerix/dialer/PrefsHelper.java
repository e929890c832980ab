/*
 * Thin wrappers over the default shared preferences: reads return 0 or false for missing keys, and
 * writes commit synchronously.
 */
package com.ixnerix.dialer;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public final class PrefsHelper {
    public static int getIntPref(Context context, String key) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(key, 0);
    }

    /**
     * Removes every stored setting; CallManager.reAuthenticate calls it and then restores the
     * login fields.
     */
    public static void clearPrefs(Context context) {
        SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(context).edit();
        edit.clear();
        edit.commit();
    }

    /**
     * commit blocks until the value is written, so a read right afterwards sees it.
     */
    public static void putBooleanPref(Context context, String key, boolean bool) {
        SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(context).edit();
        edit.putBoolean(key, bool);
        edit.commit();
    }

    public static boolean getBooleanPref(Context context, String key) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, false);
    }

    public static long getLongPref(Context context, String key) {
        return PreferenceManager.getDefaultSharedPreferences(context).getLong(key, 0);
    }
}
