/*
 * Static helpers reading and writing one private SharedPreferences file, opened when the class
 * loads from the application context. Each put uses apply(), which writes to disk in the
 * background, so it returns true without reporting write failures.
 */
package com.base.app;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 配置文件读写工具类
 */
// Preferences帮助类
public class Prefs {

    private static SharedPreferences preferences = AppEngine.getApplication().getSharedPreferences("Preferences_File", Context.MODE_PRIVATE);

    public static boolean putString(String key, String value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        editor.apply();
        return true;
    }

    public static String getString(String key) {
        // A missing key returns null.
        return getString(key, null);
    }

    public static String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }


    public static boolean putInt(String key, int value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(key, value);
        editor.apply();
        return true;
    }

    public static int getInt(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    public static boolean putLong(String key, long value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(key, value);
        editor.apply();
        return true;
    }

    public static long getLong(String key) {
        // A missing key returns -1, which cannot be told apart from a stored -1.
        return getLong(key, -1L);
    }

    public static long getLong(String key, long defaultValue) {
        return preferences.getLong(key, defaultValue);
    }

    public static boolean putBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(key, value);
        editor.apply();
        return true;
    }

    public static boolean getBoolean(String key) {
        // A missing key returns false.
        return getBoolean(key, false);
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }
}
