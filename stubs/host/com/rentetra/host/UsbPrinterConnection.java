// Host part under Robolectric: the USB printer. plug() attaches one to the phone's USB manager, with
// the ids that the app's res/xml/printer_device_filter gives its driver name; this shadow, its end
// of a connection, keeps what bulk transfers write, which Robolectric's ShadowUsbDeviceConnection
// drops when the interface is released.
package com.rentetra.host;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;

import com.rentetra.R;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowUsbDeviceConnection;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import static org.robolectric.Shadows.shadowOf;

@Implements(UsbDeviceConnection.class)
public class UsbPrinterConnection extends ShadowUsbDeviceConnection {
    private static final ByteArrayOutputStream sent = new ByteArrayOutputStream();

    /**
     * Every transfer is kept as printer output and reports all length bytes done, whatever the
     * endpoint or timeout; on Android an IN endpoint such as 0x81 fills the buffer instead, and a
     * failure gives a negative count.
     */
    @Implementation
    protected int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int offset, int length, int timeout) {
        synchronized (sent) {
            sent.write(buffer, offset, length);
        }
        return length;
    }

    /**
     * Attaches the USB printer of the given driver name to the phone, its use allowed or not; it
     * has printed nothing yet.
     */
    public static UsbDevice plug(String name, boolean permission) {
        Context app = RuntimeEnvironment.getApplication();
        int vendor = 0;
        int product = 0;
        try (XmlResourceParser filter = app.getResources().getXml(R.xml.printer_device_filter)) {
            while (filter.next() != XmlResourceParser.END_DOCUMENT) {
                if ("usb-device".equals(filter.getName()) && name.equals(filter.getAttributeValue(null, "printer-name"))) {
                    vendor = Integer.decode(filter.getAttributeValue(null, "vendor-id"));
                    product = Integer.decode(filter.getAttributeValue(null, "product-id"));
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        if (vendor == 0) {
            throw new IllegalArgumentException("No USB printer " + name + " in res/xml/printer_device_filter");
        }
        UsbInterface iface = new UsbInterface(0, 0, "printer", 7, 1, 2);
        iface.setEndpoints(new UsbEndpoint[] { new UsbEndpoint(0x81, 2, 64, 0), new UsbEndpoint(0x01, 2, 64, 0) });
        UsbConfiguration configuration = new UsbConfiguration(1, "config", 0, 50);
        configuration.setInterfaces(new UsbInterface[] { iface });
        UsbDevice usb = new UsbDevice.Builder(String.format("/dev/bus/usb/001/%03d", product), vendor, product, 0, 0, 0,
                "maker", name, "1.0", new UsbConfiguration[] { configuration }, "serial", false, false, false, false, false)
                .build(new IUsbSerialReader.Stub() {
                    @Override
                    public String getSerial(String packageName) {
                        return "serial";
                    }
                });
        shadowOf((UsbManager) app.getSystemService(Context.USB_SERVICE)).addOrUpdateUsbDevice(usb, permission);
        reset();
        return usb;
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
