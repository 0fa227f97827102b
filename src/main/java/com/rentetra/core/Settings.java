package com.rentetra.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Access to app-wide flags stored in default shared preferences.
 */
public final class Settings {

    public static final String SETT_WEB_LINK = "PayWay.WebLinkEnabled";

    private Settings() {
    }

    /**
     * Get the indicator of Web Link enabled.
     *
     * @param context any android {@link Context}
     * @return true if web link enabled. Default: true
     */
    public static boolean isWebLinkEnabled(Context context) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        // Stored as a string; only "true" in any case gives true, while a missing value defaults
        // to "true".
        String webLinkEnabled = sharedPref.getString(SETT_WEB_LINK, "true");
        return Boolean.valueOf(webLinkEnabled);
    }

}
