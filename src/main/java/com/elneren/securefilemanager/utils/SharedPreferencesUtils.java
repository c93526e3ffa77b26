/*
 * Stores and reads typed key-value settings in one private Android SharedPreferences file named by
 * PREFS_NAME. Each save method opens that file, writes one key through an editor and commits it
 * synchronously. Each fetch method opens the same file and returns the stored value, or the
 * caller's fallback when the key is absent. Instances hold no state, so every instance works on
 * the same file. A key written with one type must be read back with that type. The constants
 * supply key names for the app-lock and hide-path settings.
 */
package com.elneren.securefilemanager.utils;

import android.content.Context;
import android.content.SharedPreferences;

import static android.content.Context.MODE_PRIVATE;

public class SharedPreferencesUtils {

    /**
     * Every method reads and writes only this file, so renaming it leaves values saved under the
     * old name unreachable.
     */
    public static final String PREFS_NAME = "MsAntivirusPrefs";

    public static final String PREFS_APP_LOCK_PASSWORD = "app_lock_password";
    public static final String PREFS_APP_LOCK_QUESTION = "app_lock_question";
    public static final String PREFS_APP_LOCK_ANSWER = "app_lock_answer";

    public static final String PREF_HIDE_ORIGINAL_PATH = "PREF_HIDE_ORIGINAL_PATH";
    public static final String PREF_HIDE_PATHLIST = "PREF_HIDE_PATHLIST";


    /**
     * commit writes to disk before returning, and its success flag is ignored here.
     */
    public void saveSharedPreferences(Context context, String key, String value) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(key, value);
        editor.commit();
    }
    /**
     * The third argument is returned when the key has never been saved. SharedPreferences throws
     * ClassCastException if the key holds a non-String value.
     */
    public String fechSharedPreferenes(Context context, String key, String value) {
        SharedPreferences pref = context.getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        return pref.getString(key, value);
    }

    public void saveSharedPreferencesLong(Context context, String key, long value) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putLong(key, value);
        editor.commit();
    }


    public long fechSharedPreferenesLong(Context context, String key, long value) {
        SharedPreferences pref = context.getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        return pref.getLong(key, value);
    }
    public boolean fechSharedPreferenesBoolean(Context context, String key, boolean value) {
        SharedPreferences pref = context.getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        return pref.getBoolean(key, value);
    }
    public void saveSharedPreferencesBoolean(Context context, String key, boolean value) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    public int fechSharedPreferenesInteger(Context context, String key, int value) {
        SharedPreferences pref = context.getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        return pref.getInt(key, value);
    }

    public void saveSharedPreferencesInteger(Context context, String key, int value) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    /**
     * Reads the same boolean key space as fechSharedPreferenesBoolean, so either method sees
     * values saved by the other.
     */
    public boolean fechSharedPreferenesBatteryLow(Context context, String key, boolean value) {
        SharedPreferences pref = context.getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        return pref.getBoolean(key, value);
    }

    public void saveSharedPreferencesBatteryLow(Context context, String key, boolean value) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

}
