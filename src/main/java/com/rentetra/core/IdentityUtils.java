/*
 * Gives the device a lasting anonymous identifier. makeSureDeviceIdAssigned first looks for an
 * existing id in system settings, below Android M only, and then in default shared preferences.
 * Only when both are missing or empty does it generate a new id and save it to preferences. A
 * generated id is the first 12 uppercase hex characters of an MD5 over the serial, a telephony or
 * Android id and the Bluetooth address; when no hardware value is usable, 12 random characters are
 * used instead. getIdentifier reads the same two stores and returns null until an id has been
 * assigned.
 */
package com.rentetra.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.security.MessageDigest;
import java.security.SecureRandom;

/**
 * This class add support of anonymous user identification.
 */
public final class IdentityUtils {

    /**
     * The same key is used in system settings and in default shared preferences.
     */
    private static final String SETT_IDENTIFIER = "PayWay.DeviceId";

    private static final String IdentityChars = "01234567890ABCDEFGHIJKLMNOPQRSTUVWXYZ";

    private IdentityUtils() {
    }

    /**
     * Assign the identifier to the device.
     * The {@link #getIdentifier(Context)} is available from any context.
     *
     * @param context Any android {@link Context}
     */
    public static void makeSureDeviceIdAssigned(Context context) {
        String devId = null;
        // System settings are read only below Android M; from M on, only preferences are
        // consulted.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            devId = android.provider.Settings.System.getString(context.getContentResolver(), SETT_IDENTIFIER);
        }
        if (devId == null || devId.isEmpty()) {
            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
            devId = sharedPref.getString(SETT_IDENTIFIER, null);
        }
        if (devId == null || devId.isEmpty()) {
            generateAndStoreIdentifier(context);
        }
    }

    /**
     * Returns the identifier assigned to the device by make sure identifier assigned.
     *
     * @param context Any android {@link Context}
     * @return The private device identifier or device id.
     */
    public static String getIdentifier(Context context) {
        String devId = null;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            devId = android.provider.Settings.System.getString(context.getContentResolver(), SETT_IDENTIFIER);
        }
        if (devId == null) {
            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
            devId = sharedPref.getString(SETT_IDENTIFIER, null);
        }
        return devId;
    }

    private static void generateAndStoreIdentifier(Context context) {
        String newIdentifier = generateHardwareId(context);
        if (TextUtils.isEmpty(newIdentifier)) {
            newIdentifier = generateRandomId();
        }
        SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        // apply writes to disk asynchronously, but the in-memory preferences hold the value at
        // once, so a getIdentifier call right after this already sees it.
        mPrefs.edit().putString(SETT_IDENTIFIER, newIdentifier).apply();
    }

    private static String generateRandomId() {
        SecureRandom r = new SecureRandom();
        StringBuilder identifierBuilder = new StringBuilder();
        // Each of the 12 positions is drawn independently from IdentityChars with SecureRandom.
        for (int i = 0; i < 12; i++) {
            identifierBuilder.append(IdentityChars.charAt(r.nextInt(IdentityChars.length())));
        }
        return identifierBuilder.toString();
    }

    public static String generateHardwareId(Context context) {
        try {
            // Missing parts become empty strings, so the text "null" never enters the
            // concatenation.
            String concat = emptyIfNull(getSerial()) + emptyIfNull(getIMEI(context)) + emptyIfNull(getBluetoothAddress(context));
            // A concatenation equal to this fixed string yields null, so
            // generateAndStoreIdentifier falls back to a random id.
            if (concat.equals("unknown000000000000000")) return null;
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(concat.getBytes(), 0, concat.length());
            byte[] md5 = digest.digest();
            String result = "";
            for (byte b : md5) {
                int i = (b & 0xFF);
                // Bytes below 0x10 get a leading zero so each byte gives two hex digits (0x0A
                // becomes "0a"), making 32 digits for the 16 digest bytes.
                if (i <= 0xF) {
                    result += "0";
                }
                result += Integer.toHexString(i);
            }
            // Keeps the first 12 of the 32 hex digits in upper case; for example "0a1b2c3d4e5f..."
            // becomes "0A1B2C3D4E5F".
            return result.substring(0, 12).toUpperCase();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String getSerial() {
        return Build.SERIAL;
    }

    public static String getIMEI(Context context) {
        TelephonyManager telephonyManager = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));
        String imei = null;
        // From API 29 the settings ANDROID_ID takes the place of the telephony device id, so the
        // value returned there is not an IMEI.
        if (Build.VERSION.SDK_INT >= 29) {
            imei = android.provider.Settings.Secure.getString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
        } else {
            imei = telephonyManager.getDeviceId();
        }
        return imei;
    }

    public static String getBluetoothAddress(Context context) {
        return android.provider.Settings.Secure.getString(context.getContentResolver(), "bluetooth_address");
    }

    private static String emptyIfNull(String input) {
        return input == null ? "" : input;
    }

}
