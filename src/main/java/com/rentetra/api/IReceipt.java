package com.rentetra.api;

/**
 * A receipt to print: its title, the printer-ready bytes and, where it has one, the URL it came from.
 */
public interface IReceipt {
    String getTitle();

    byte[] getContent();

    /**
     * Set only where the receipt has a source URL, so callers must allow for its absence.
     */
    String getUrl();
}
