package com.rentetra.template;

/**
 * A rendered report: its title, MIME type, the text to show and the printer bytes (null when no
 * printer can print it).
 */
public class Report implements IReport {
    private final String mName;
    private final String mContentType;
    private final String mRaw;
    /**
     * Null when no printer can print the report; the array is kept as passed, not copied.
     */
    private final byte[] mPrintable;

    public Report(String name, String contentType, String raw, byte[] printable) {
        mName = name;
        mContentType = contentType;
        mRaw = raw;
        mPrintable = printable;
    }

    @Override
    public String getName() {
        return mName;
    }

    @Override
    public String getContentType() {
        return mContentType;
    }

    @Override
    public String getRaw() {
        return mRaw;
    }

    @Override
    public byte[] getPrintable() {
        // Returns the same array, so a caller's changes show here.
        return mPrintable;
    }
}
