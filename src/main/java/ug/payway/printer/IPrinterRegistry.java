package ug.payway.printer;

import java.util.List;

/**
 * The printer registry provides an interface for accessing
 * PrinterObservers to specific products.
 * 
 *
 */
public interface IPrinterRegistry
{
    /**
     * Add a PrinterObserver to the registry
     *
     * @param factory The printer observer factory.
     * @param names The list of names.
     */
    void addDriver(IPrinterDriverFactory factory, String...names);


    /**
     * Get the list of available PrinterObservers
     *
     * @return the list of available PrinterObservers
     */
    List<IPrinterDriverFactory> getAvailableDrivers();


    /**
     * Get the PrinterObserver for the specified name.
     *
     * @param name the name of the PrinterObserver
     * @return the PrinterObserver instance.
     */
    IPrinterDriver getDriver(String name);


    /**
     * Get the PrinterObserver for the specified name with options.
     *
     * @param name The name of the PrinterObserver.
     * @param options The PrinterObserver options.
     *
     * @return The requested PrinterObserver.
     */
    IPrinterDriver getDriver(String name, IPrinterDriver.IOptions options);


    /**
     * Indicates whether printer with specified product name is supported
     *
     * @param name The name of the product.
     *
     * @return Boolean flag indicating whether printer device is supported.
     */
    boolean isDeviceSupported(String name);
}
