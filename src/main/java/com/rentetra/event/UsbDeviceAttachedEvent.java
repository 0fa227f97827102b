package com.rentetra.event;

import android.hardware.usb.UsbDevice;

/**
 * This event fire when some USB device is attached
 */
public class UsbDeviceAttachedEvent extends Event {
    UsbDevice device;
    /**
     * Stored as given; a null device is not rejected.
     */
    public UsbDeviceAttachedEvent(UsbDevice device){
        this.device = device;
    }

    public UsbDevice getDevice() {
        return device;
    }
}
