/*
 * Checked exception the report code throws when a template is missing, rendering fails or a
 * cash-out cannot be made.
 */
package com.rentetra.report;

public class ReportException extends Exception {
    public ReportException() {
    }

    public ReportException(String message) {
        super(message);
    }

    public ReportException(String message, Throwable cause) {
        super(message, cause);
    }
}
