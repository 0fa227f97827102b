package com.rentetra.event;

/**
 * This event firing when default printer in application settings was changed
 */
public class DefaultPrinterChangedEvent {
}
