/*
 * Static helpers over Android SharedPreferences. The typed getSetting and setSetting overloads
 * fetch the app's default preferences on every call, and the setters write synchronously through
 * commit(). A second, named private store is reached only through getSharedSettings and
 * setSharedSettings, so values in one store are never seen through the other. getSettingCustomType
 * and hasSetting look a key up in the map of all entries instead of using a typed getter.
 */
package com.rentetra;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PrefUtils {

    /**
     * Name of the separate private store; renaming it leaves values already saved under the old
     * name unreachable.
     */
    public static final String APP_SHARED_PREFS = "SHARED_PREFS";

    /**
     * Private constructor blocks instantiation, since every member is static.
     */
    private PrefUtils() {
    }

    public static int getSetting(Context context, String key, int defaultVal) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        // SharedPreferences.getInt throws ClassCastException when the key holds a value of another
        // type, such as a String.
        return settings.getInt(key, defaultVal);
    }

    public static String getSetting(Context context, String key) {
        // The null default selects the String overload and makes an absent key return null.
        return getSetting(context, key, null);
    }

    public static String getSetting(Context context, String key, String defaultVal) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        return settings.getString(key, defaultVal);
    }

    public static boolean getSetting(Context context, String key, boolean defaultVal) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        return settings.getBoolean(key, defaultVal);
    }

    public static void setSetting(Context context, String key, int value) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        // commit() writes on the calling thread before returning; its success flag is ignored
        // here.
        settings.edit().putInt(key, value).commit();
    }

    public static void setSetting(Context context, String key, String value) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        settings.edit().putString(key, value).commit();
    }

    public static void setSetting(Context context, String key, boolean value) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        settings.edit().putBoolean(key, value).commit();
    }

    @SuppressWarnings("unchecked")
    public static <T> T getSettingCustomType(Context context, String key) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        Object value = settings.getAll().get(key);
        return (T) value;
    }

    public static boolean hasSetting(Context context, String key) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        Object value = settings.getAll().get(key);
        // Presence is judged only by a non-null entry in the default store, whatever its type.
        return value != null;
    }
    /**
     * Reads a value that setSharedSettings wrote to the private store.
     */
    public static String getSharedSettings(Context context, String key, String defaultValue) {
        SharedPreferences settings = context.getSharedPreferences(APP_SHARED_PREFS, Context.MODE_PRIVATE);
        return settings.getString(key, defaultValue);
    }

    /**
     * Writes only to the named store, so getSetting and hasSetting, which read the default store,
     * will not see this value.
     */
    public static void setSharedSettings(Context context, String key, String value) {
        SharedPreferences settings = context.getSharedPreferences(APP_SHARED_PREFS, Context.MODE_PRIVATE);
        settings.edit().putString(key, value).commit();
    }
}
