/*
 * Checked exception whose four constructors pass an optional message and cause straight to
 * Exception.
 */
package ug.payway.pattern;

@SuppressWarnings("serial")
public class ReceiptException extends Exception {

	public ReceiptException() {
		super();
	}

	public ReceiptException(String message) {
		super(message);
	}

	public ReceiptException(String message, Throwable cause) {
		super(message, cause);
	}

	public ReceiptException(Throwable cause) {
		super(cause);
	}

}
