/*
 * Makes a driver its own factory: both getDriver forms return this same instance and ignore any
 * options.
 */
package ug.payway.printer;

public abstract class SimpleDriver extends DriverSupport implements IPrinterDriverFactory {
	@Override
	public IPrinterDriver getDriver() {
		return this;
	}

	@Override
	public IPrinterDriver getDriver(IOptions options) {
		return this;
	}
}
