package com.rentetra.offline.exeptions;

public class PaymentException extends Exception {

	public PaymentException() {
	}

	public PaymentException(String msg) {
		super(msg);
	}

	public PaymentException(String msg, Throwable t) {
		super(msg, t);
	}
}
