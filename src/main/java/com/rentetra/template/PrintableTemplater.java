package com.rentetra.template;

import com.rentetra.RenteTraApplication;
import com.rentetra.core.Logger;
import com.rentetra.printer.IPrinter;

import javax.inject.Inject;

import roboguice.RoboGuice;
import ug.payway.pattern.DefaultOptions;
import ug.payway.pattern.EmptyResolver;
import ug.payway.pattern.IBuffer;
import ug.payway.pattern.IExpander;
import ug.payway.pattern.IResolver;
import ug.payway.pattern.ReceiptException;
import ug.payway.pattern.Variables;
import ug.payway.printer.IPrinterDriver;
import ug.payway.printer.PrinterRegistry;

/**
 * Renders the inner text, expands it as a receipt pattern with the given variables into a buffer
 * of the printer's driver (matched by the printer's name, GenericPrinter when none matches), and
 * returns the encoded bytes.
 */
public class PrintableTemplater implements IPrintableTemplater {

    private static final Logger log = Logger.get(PrintableTemplater.class);
    private static final String DEFAULT_DRIVER = "GenericPrinter";

    @Inject
    IExpander mExpander;

    private final ITemplater mTemplater;
    private final IPrinter mPrinter;
    private final Variables mVariables;

    public PrintableTemplater(ITemplater templater, IPrinter printer) {
        // Without variables, patterns resolve against EmptyResolver.
        this(templater, printer, null);
    }

    public PrintableTemplater(ITemplater templater, IPrinter printer, Variables variables) {
        mTemplater = templater;
        mPrinter = printer;
        mVariables = variables;
        // The object is built with new, so mExpander is injected here.
        RoboGuice.getInjector(RenteTraApplication.getInstance()).injectMembers(this);
    }

    @Override
    public String render() {
        return mTemplater.render();
    }

    @Override
    public byte[] getPrintable() throws ReceiptException {
        try {
            String text = render();
            PrinterRegistry registry = new PrinterRegistry();
            // A null name or one the registry does not support falls back to GenericPrinter.
            String name = mPrinter.getName();
            IPrinterDriver driver = registry.getDriver(
                    name != null && registry.isDeviceSupported(name) ? name : DEFAULT_DRIVER);
            log.debug("getPrintable %s with %s", name, driver.getName());
            IBuffer buffer = driver.newBuffer();
            // The expander always gets a resolver, empty when no variables were given.
            IResolver resolver = mVariables != null ? mVariables : EmptyResolver.Instance;
            // The options get the printer's own name, possibly null, not the chosen driver's name.
            mExpander.expand(text, resolver, buffer, new DefaultOptions(name, driver.getProperties()));
            return buffer.toByteArray();
        } catch (Exception e) {
            // Any failure, from render, the registry or the expander, comes out as one
            // ReceiptException with its cause.
            throw new ReceiptException("Failed to print: " + e.getMessage(), e);
        }
    }
}
