/*
 * Checked exception for payment driver failures, with optional message and cause.
 */
package com.rentetra.offline.exeptions;

public class DriverException extends Exception {

	public DriverException() {
	}

	public DriverException(String msg) {
		super(msg);
	}

	public DriverException(String msg, Throwable t) {
		super(msg, t);
	}
}
