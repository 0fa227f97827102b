/*
 * Holds a shared date-time pattern with six fractional-second digits, formatted in the device's
 * default locale.
 */
package com.rentetra.database;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class DatabaseUtils {

    public static final SimpleDateFormat DATE_TIME_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSSSS",
                                                                                 Locale.getDefault());

}
