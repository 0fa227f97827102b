package com.rentetra.printer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Looper;

import com.rentetra.RenteTraApplication;
import com.rentetra.RenteTraConfig;
import com.rentetra.activity.UsbDeviceAttachedActivity;
import com.rentetra.event.DefaultPrinterChangedEvent;
import com.rentetra.event.ExceptionEvent;
import com.rentetra.event.PrintStartEvent;
import com.rentetra.event.PrintStopEvent;
import com.rentetra.event.ReceiptEvent;
import com.rentetra.receipt.Receipt;

import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowBluetoothDevice;

import java.io.InputStream;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import com.rentetra.host.UsbPrinterConnection;

import roboguice.RoboGuice;

/**
 * PrinterManager prints receipts on the selected printer (a USB printer with its bulk
 * transfers captured, or a bonded Bluetooth device's socket), posts PrintStart/PrintStop, reports
 * failures, and offers an attached USB printer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = UsbPrinterConnection.class)
public class PrinterManagerTest {
    /** What the app posts about printing, in order. */
    public static class Events {
        /**
         * Copy-on-write because waitFor and names iterate while subscribers may still be adding.
         */
        final List<Object> seen = new CopyOnWriteArrayList<>();

        @Subscribe
        public void on(PrintStartEvent e) {
            seen.add(e);
        }

        @Subscribe
        public void on(PrintStopEvent e) {
            seen.add(e);
        }

        @Subscribe
        public void on(ExceptionEvent e) {
            seen.add(e);
        }

        @Subscribe
        public void on(DefaultPrinterChangedEvent e) {
            seen.add(e);
        }

        boolean waitFor(Class<?> type, long millis) {
            long end = System.currentTimeMillis() + millis;
            while (System.currentTimeMillis() < end) {
                // Runs pending main-thread work so events posted there reach the subscribers.
                shadowOf(Looper.getMainLooper()).idle();
                for (Object event : seen) {
                    if (type.isInstance(event)) {
                        return true;
                    }
                }
                sleep(20);
            }
            return false;
        }

        String names() {
            StringBuilder names = new StringBuilder();
            for (Object event : seen) {
                names.append(names.length() == 0 ? "" : " ").append(event.getClass().getSimpleName());
            }
            return names.toString();
        }
    }

    private RenteTraApplication app;
    private final Events events = new Events();
    private UsbDevice usbPrinter;

    @Before
    public void setUp() {
        app = RenteTraApplication.getInstance();
        // Clears captured USB output left by an earlier test.
        UsbPrinterConnection.reset();
        config().setPrinterEnabled(true);
        config().setSelectedPrinter("POS58");
        // Unregistered in tearDown so a later test's events don't land in this list.
        app.getEventBus().register(events);
    }

    @After
    public void tearDown() {
        app.getEventBus().unregister(events);
    }

    private void attachUsbPrinter(boolean permission) {
        usbPrinter = UsbPrinterConnection.plug("POS58", permission);
    }

    private RenteTraConfig config() {
        return RoboGuice.getInjector(app).getInstance(RenteTraConfig.class);
    }

    private PrinterManager printerManager() {
        return RoboGuice.getInjector(app).getInstance(PrinterManager.class);
    }

    @Test
    public void refusedUsbPermissionIsReported() {
        attachUsbPrinter(false);
        // Created before the post so it is subscribed when the receipt arrives.
        printerManager();
        app.getEventBus().post(new ReceiptEvent(new Receipt("Receipt 7", "OK\n".getBytes())));

        // UsbManager asks the user; the system's answer comes back as the permission broadcast.
        List<ShadowApplication.Wrapper> asked = Collections.emptyList();
        // Polls until the permission receiver is registered; a broadcast sent before that would be
        // missed.
        for (long end = System.currentTimeMillis() + 5000; asked.isEmpty() && System.currentTimeMillis() < end; sleep(20)) {
            asked = shadowOf(app).getRegisteredReceivers().stream()
                    .filter(w -> w.getIntentFilter().hasAction("com.rentetra.USB_PERMISSION")).toList();
        }
        assertEquals(1, asked.size());
        // Answers the permission request with a refusal.
        app.sendBroadcast(new Intent("com.rentetra.USB_PERMISSION").setPackage(app.getPackageName())
                .putExtra(UsbManager.EXTRA_DEVICE, usbPrinter).putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false));

        assertTrue(events.names(), events.waitFor(PrintStopEvent.class, 5000));
        // A failure still ends with PrintStopEvent, and the ExceptionEvent comes between start and
        // stop.
        assertEquals("PrintStartEvent ExceptionEvent PrintStopEvent", events.names());
        assertEquals("Failed to print Receipt 7 on POS58: Permission to use the USB printer was not granted",
                ((ExceptionEvent) events.seen.get(1)).getMessage());
        assertEquals("", UsbPrinterConnection.text());
    }

    @Test
    public void nothingIsPrintedWithoutTheSelectedPrinterOrWhenDisabled() {
        PrinterManager manager = printerManager();
        // No USB printer is attached yet, so Receipt 8 must produce nothing.
        assertEquals(false, manager.isPrintPossible());
        app.getEventBus().post(new ReceiptEvent(new Receipt("Receipt 8", "OK\n".getBytes())));
        sleep(300);

        attachUsbPrinter(true);
        assertTrue(manager.isPrintPossible());
        config().setPrinterEnabled(false);
        assertEquals(false, manager.isPrintPossible());
        app.getEventBus().post(new ReceiptEvent(new Receipt("Receipt 9", "OK\n".getBytes())));

        // Sleeps because the absence of events can't be waited for.
        sleep(500);
        assertEquals("", events.names());
        assertEquals("", UsbPrinterConnection.text());
    }

    @Test
    public void bluetoothPrinterGetsTheReceiptOnItsSocket() throws Exception {
        // Without BLUETOOTH_CONNECT the bonded devices can't be read.
        shadowOf(app).grantPermissions("android.permission.BLUETOOTH_CONNECT");
        BluetoothDevice bonded = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        shadowOf(bonded).setName("POS58");
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        shadowOf(adapter).setBondedDevices(Collections.singleton(bonded));

        printerManager();
        app.getEventBus().post(new ReceiptEvent(new Receipt("Receipt 10", "BT OK\n".getBytes())));

        assertTrue(events.names(), events.waitFor(PrintStopEvent.class, 5000));
        assertEquals("PrintStartEvent PrintStopEvent", events.names());
        assertEquals("bluetooth", ((PrintStartEvent) events.seen.get(0)).getPrinter().getType());
        // Robolectric hands out one socket for the device: the one the printer was written to.
        InputStream sink = shadowOf(bonded.createRfcommSocketToServiceRecord(UUID.randomUUID())).getOutputStreamSink();
        byte[] got = new byte[6];
        // "BT OK\n" is 6 bytes, read back exactly.
        assertEquals(6, sink.read(got));
        assertArrayEquals("BT OK\n".getBytes(), got);
    }

    @Test
    public void attachedUsbPrinterIsOfferedWhenItIsTheSelectedOne() {
        attachUsbPrinter(true);
        printerManager();
        Intent attached = new Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED).putExtra(UsbManager.EXTRA_DEVICE, usbPrinter);
        // The activity finishes at once; it only hands the device on.
        assertTrue(Robolectric.buildActivity(UsbDeviceAttachedActivity.class, attached).setup().get().isFinishing());

        assertTrue(events.names(), events.waitFor(DefaultPrinterChangedEvent.class, 5000));
        // Once another printer is selected, attaching POS58 must post nothing.
        config().setSelectedPrinter("MP300");
        events.seen.clear();
        Robolectric.buildActivity(UsbDeviceAttachedActivity.class, attached).setup();
        sleep(300);
        assertEquals("", events.names());
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }
}
