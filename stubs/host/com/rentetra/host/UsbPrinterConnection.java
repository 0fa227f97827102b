// Host part under Robolectric: the USB printer's end of a connection. It keeps what bulk transfers
// write, which Robolectric's ShadowUsbDeviceConnection drops when the interface is released.
package com.rentetra.host;

import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowUsbDeviceConnection;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

@Implements(UsbDeviceConnection.class)
public class UsbPrinterConnection extends ShadowUsbDeviceConnection {
    private static final ByteArrayOutputStream sent = new ByteArrayOutputStream();

    @Implementation
    protected int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int offset, int length, int timeout) {
        synchronized (sent) {
            sent.write(buffer, offset, length);
        }
        return length;
    }

    public static void reset() {
        synchronized (sent) {
            sent.reset();
        }
    }

    /** What the printer was sent, a character a byte. */
    public static String text() {
        synchronized (sent) {
            return new String(sent.toByteArray(), StandardCharsets.ISO_8859_1);
        }
    }

    /** Lets the app run until the printer was sent the given text, at most 5 s. */
    public static boolean waitFor(Device device, String text) {
        for (int i = 0; i < 50; i++) {
            if (text().contains(text)) {
                return true;
            }
            device.waitFor(100);
        }
        return false;
    }
}
