package com.rentetra.offline.exeptions;

/**
 * Checked, so callers must catch or declare it; carries a message only.
 */
public class PaymentException extends Exception {

	public PaymentException(String msg) {
		super(msg);
	}
}
