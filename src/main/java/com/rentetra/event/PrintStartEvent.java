/*
 * Carries the printer and the receipt to print on it; both fields are final, so each event stays
 * bound to the pair it was created with.
 */
package com.rentetra.event;

import com.rentetra.api.IReceipt;
import com.rentetra.printer.IPrinter;

/**
 * This event will fire when need print some receipt
 */
public class PrintStartEvent extends Event{
    private final IPrinter printer;
    private final IReceipt receipt;

    public PrintStartEvent(IPrinter printer, IReceipt receipt) {
        this.printer = printer;
        this.receipt = receipt;
    }

    public IPrinter getPrinter() {
        return printer;
    }

    public IReceipt getReceipt() {
        return receipt;
    }

}
