/*
 * Unchecked error for printer failures, such as asking the registry for an unknown device.
 */
package ug.payway.printer;

public class PrinterException extends RuntimeException {

	public PrinterException(String string) {
		super(string);
	}

	public PrinterException(Throwable e, String string) {
		super(string, e);
	}

}
