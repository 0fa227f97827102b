package com.rentetra.event;

import com.rentetra.api.IReceipt;

/**
 * This event fire to give the new receipt object to UI
 */
public class ReceiptEvent extends Event{
    IReceipt receipt;
    /**
     * The receipt is stored and returned as given, not copied.
     */
    public ReceiptEvent(IReceipt receipt){
        this.receipt = receipt;
    }

    public IReceipt getReceipt() {
        return receipt;
    }
}
