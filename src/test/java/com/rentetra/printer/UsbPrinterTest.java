package com.rentetra.printer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Looper;

import com.rentetra.support.UsbPrinterUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowUsbDeviceConnection;

import java.io.ByteArrayOutputStream;
import java.util.List;

/**
 * The USB route of a print: the printer found through res/xml/printer_device_filter, permission,
 * and the bytes written to its bulk OUT endpoint.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = UsbPrinterTest.CapturingConnection.class)
public class UsbPrinterTest {
    /** Keeps what bulk transfers write, which ShadowUsbDeviceConnection drops when the interface is released. */
    @Implements(UsbDeviceConnection.class)
    public static class CapturingConnection extends ShadowUsbDeviceConnection {
        static final ByteArrayOutputStream sent = new ByteArrayOutputStream();

        @Implementation
        protected int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int offset, int length, int timeout) {
            sent.write(buffer, offset, length);
            return length;
        }
    }

    private final StringBuilder result = new StringBuilder();
    private final IPrinter.IPrintCallback callback = new IPrinter.IPrintCallback() {
        @Override
        public void onError(String errorMessage) {
            result.append("error: ").append(errorMessage);
        }

        @Override
        public void onSuccess() {
            result.append("printed");
        }
    };
    private Application app;
    private UsbDevice device;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        CapturingConnection.sent.reset();
        UsbInterface iface = new UsbInterface(0, 0, "printer", 7, 1, 2);
        iface.setEndpoints(new UsbEndpoint[] { new UsbEndpoint(0x81, 2, 64, 0), new UsbEndpoint(0x01, 2, 64, 0) });
        UsbConfiguration configuration = new UsbConfiguration(1, "config", 0, 50);
        configuration.setInterfaces(new UsbInterface[] { iface });
        // vendor 0x1209, product 0x0002: POS58 in the filter
        device = new UsbDevice.Builder("/dev/bus/usb/001/002", 0x1209, 0x0002, 0, 0, 0, "maker", "printer", "1.0",
                new UsbConfiguration[] { configuration }, "serial", false, false, false, false, false).build(new IUsbSerialReader.Stub() {
                    @Override
                    public String getSerial(String packageName) {
                        return "serial";
                    }
                });
    }

    private UsbPrinter attach(boolean permission) {
        shadowOf((UsbManager) app.getSystemService(Context.USB_SERVICE)).addOrUpdateUsbDevice(device, permission);
        List<UsbPrinter> printers = UsbPrinterUtils.getUsbPrinters(app);
        assertEquals(1, printers.size());
        assertEquals("POS58", printers.get(0).getName());
        return printers.get(0);
    }

    @Test
    public void printsToTheBulkOutEndpoint() {
        byte[] receipt = { 0x1b, 0x40, 'O', 'K', '\n' };
        attach(true).print("receipt", receipt, callback);

        assertEquals("printed", result.toString());
        assertArrayEquals(receipt, CapturingConnection.sent.toByteArray());
    }

    @Test
    public void refusedPermissionIsReported() {
        attach(false).print("receipt", new byte[] { 'O', 'K' }, callback);
        assertEquals("", result.toString());

        // The system's answer to the permission request.
        for (ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
            IntentFilter filter = wrapper.getIntentFilter();
            app.sendBroadcast(new Intent(filter.getAction(0)).setPackage(app.getPackageName())
                    .putExtra(UsbManager.EXTRA_DEVICE, device).putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false));
        }
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("error: Permission to use the USB printer was not granted", result.toString());
        assertEquals(0, CapturingConnection.sent.size());
    }
}
