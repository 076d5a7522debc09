/*
 * Sends every read and write to one private SharedPreferences file taken from the application
 * context, so any Context passed in, even a short-lived Activity, reaches the same store.
 */
package com.calravo.core.utils.preference;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's one preferences file: the base library, the IM library and the app all read and write
 * their keys here. put/get are the overloaded forms of the typed methods.
 */
public class PreferenceUtils {

    /**
     * Renaming this file would leave every stored key unread, since all callers share it.
     */
    private static final String FILE_NAME = "calravo_prefs";

    public static SharedPreferences getSharedPreferences(Context context) {
        return context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key, String defValue) {
        return getSharedPreferences(context).getString(key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        // apply updates the in-memory value at once and writes to disk in the background, so
        // readers see the new value right away.
        getSharedPreferences(context).edit().putString(key, value).apply();
    }

    public static int getInt(Context context, String key, int defValue) {
        // getInt throws ClassCastException when the key holds a value of another type, for example
        // a String stored through put.
        return getSharedPreferences(context).getInt(key, defValue);
    }

    public static long getLong(Context context, String key, long defValue) {
        return getSharedPreferences(context).getLong(key, defValue);
    }

    public static void putLong(Context context, String key, long value) {
        getSharedPreferences(context).edit().putLong(key, value).apply();
    }

    public static Boolean getBoolean(Context context, String key, Boolean defValue) {
        // defValue must not be null: it is unboxed for getBoolean, and the result is boxed again.
        return getSharedPreferences(context).getBoolean(key, defValue);
    }

    public static String get(Context context, String key, String defValue) {
        return getString(context, key, defValue);
    }

    public static int get(Context context, String key, int defValue) {
        return getInt(context, key, defValue);
    }

    public static void put(Context context, String key, String value) {
        putString(context, key, value);
    }

    /**
     * Stored as an int, so read it back with getInt or get(int), not getLong.
     */
    public static void put(Context context, String key, int value) {
        getSharedPreferences(context).edit().putInt(key, value).apply();
    }

    public static void put(Context context, String key, long value) {
        putLong(context, key, value);
    }

    /**
     * Removing an absent key changes nothing.
     */
    public static void remove(Context context, String key) {
        getSharedPreferences(context).edit().remove(key).apply();
    }
}
