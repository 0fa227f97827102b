/*
 * Passes a USB attach intent on without showing anything. It takes the attached UsbDevice from the
 * intent extra, posts it as a UsbDeviceAttachedEvent on the application's event bus, and finishes
 * straight away.
 */
package com.rentetra.activity;

import android.app.Activity;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Bundle;

import com.rentetra.RenteTraApplication;
import com.rentetra.core.Logger;
import com.rentetra.event.UsbDeviceAttachedEvent;

public class UsbDeviceAttachedActivity extends Activity {

    private static final Logger log = Logger.get(UsbDeviceAttachedActivity.class);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any failure while reading the extra or posting the event is logged, and finish still
        // runs afterwards.
        try {
            if (getIntent() != null) {
                UsbDevice usbDevice = getIntent().getParcelableExtra(UsbManager.EXTRA_DEVICE);
                if (usbDevice != null) {
                    RenteTraApplication.getInstance().getEventBus().post(new UsbDeviceAttachedEvent(usbDevice));
                }
            }
        } catch (final Exception e) {
            log.error(e, "Usc device attached error");
        }
        finish();
    }
}
