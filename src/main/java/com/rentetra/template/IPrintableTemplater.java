package com.rentetra.template;

import ug.payway.pattern.ReceiptException;

/**
 * A templater whose text can also be encoded for a printer.
 */
public interface IPrintableTemplater extends ITemplater {
    /**
     * Throws ReceiptException when the text cannot be encoded for the printer.
     */
    byte[] getPrintable() throws ReceiptException;
}
