package ug.payway.printer;

/**
 * A PrinterObserver factory.
 *
 */
public interface IPrinterDriverFactory
{
    /**
     * Get the name of the observer. Typically this will be a more
     * user friendly descriptive name of the printer device.
     * 
     * @return the name of the printer
     */
    String getName();


    /**
     * Create a new PrinterObserver.
     * 
     * @return a new PrinterObserver.
     */
    IPrinterDriver getDriver();


    /**
     * Create a new PrinterObserver with options.
     *
     * @param options The printer observer options.
     * @return The printer observer.
     */
    IPrinterDriver getDriver(IPrinterDriver.IOptions options);
}
