/*
 * Reads and writes single values in the app-private SharedPreferences file reflectPreferences,
 * always through the application context. A null context is tolerated: writes and removals do
 * nothing, getStringPref returns null, getIntPref returns -1 and prefExists returns false. Writes
 * use apply, so memory updates at once and the disk write happens in the background.
 */
package com.norvelin.reflect_android.util;

import android.content.Context;

public class PreferenceUtil {
    public static void setStringPref(Context context, String key, String value) {
        if (context == null) {
            return;
        }
        context.getApplicationContext().getSharedPreferences("reflectPreferences",
                Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public static String getStringPref(Context context, String key) {
        if (context == null) {
            return null;
        }
        return context.getApplicationContext().getSharedPreferences("reflectPreferences",
                Context.MODE_PRIVATE).getString(key, null);
    }

    public static void setIntPref(Context context, String key, int value) {
        if (context == null) {
            return;
        }
        context.getApplicationContext().getSharedPreferences("reflectPreferences",
                Context.MODE_PRIVATE).edit().putInt(key, value).apply();
    }

    /**
     * -1 is also the default for a missing key, so a stored -1 looks the same as no value;
     * prefExists tells them apart.
     */
    public static int getIntPref(Context context, String key) {
        if (context == null) {
            return -1;
        }
        return context.getApplicationContext().getSharedPreferences("reflectPreferences",
                Context.MODE_PRIVATE).getInt(key, -1);
    }

    public static void removePref(Context context, String key) {
        if (context == null) {
            return;
        }
        context.getApplicationContext().getSharedPreferences("reflectPreferences",
                Context.MODE_PRIVATE).edit().remove(key).apply();
    }

    public static boolean prefExists(Context context, String key) {
        if (context == null) {
            return false;
        }
        return context.getApplicationContext().getSharedPreferences("reflectPreferences",
                Context.MODE_PRIVATE).contains(key);
    }
}
