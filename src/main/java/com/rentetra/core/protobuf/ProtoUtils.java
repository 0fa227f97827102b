package com.rentetra.core.protobuf;

import com.melvalor.proto.core.DateTime;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ProtoUtils {
    /**
     * One shared SimpleDateFormat is used by every caller, and that class keeps mutable state, so
     * every use of it is synchronized on the instance. ZZ gives an offset like +0300.
     */
    private static final SimpleDateFormat DATE_FORMAT =
            new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZZ", Locale.getDefault());
    /**
     * Formats in the device's default time zone, e.g. "2000-01-02T03:04:05.006+0300".
     */
    public static DateTime fromDate(Date date) {
        synchronized (DATE_FORMAT) {
            return new DateTime(DATE_FORMAT.format(date));
        }
    }

    public static DateTime now() {
        Date currDate = new Date();
        return fromDate(currDate);
    }
}
