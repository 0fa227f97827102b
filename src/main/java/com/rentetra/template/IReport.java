package com.rentetra.template;

/**
 * A report to show: its name, content type, the raw content and the printer-ready bytes.
 */
public interface IReport {
    String getName();

    String getContentType();

    String getRaw();

    /**
     * Report returns null here when no printer can print it.
     */
    byte[] getPrintable();
}
