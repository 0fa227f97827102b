package com.rentetra.support;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Build;

import com.rentetra.core.Logger;

import java.io.IOException;

/**
 * Talks to a USB printer: asks for permission to use it and writes bytes to its bulk OUT endpoint.
 */
public class Mp350UsbController {
    private final static Logger log = Logger.get(Mp350UsbController.class);
    /**
     * The receiver is registered for this action alone, and the intent below is bound to this
     * package.
     */
    private static final String ACTION_USB_PERMISSION = "com.rentetra.USB_PERMISSION";
    /**
     * Milliseconds per bulkTransfer call; a call that times out returns a negative count and
     * aborts the send.
     */
    private static final int TIMEOUT = 5000;

    public interface Mp350ControllerListener {
        void onUsbPermission(UsbDevice device, boolean granted);
    }

    private final Context context;
    private final Mp350ControllerListener listener;
    private final UsbManager usbManager;
    /**
     * Held from sendByte until close.
     */
    private UsbDeviceConnection connection;
    private UsbInterface usbInterface;

    public Mp350UsbController(Context context, Mp350ControllerListener listener) {
        this.context = context;
        this.listener = listener;
        this.usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
    }

    public boolean isHasPermission(UsbDevice device) {
        return usbManager.hasPermission(device);
    }

    /**
     * Asks the user for permission; the answer comes to the listener.
     */
    public void getPermission(final UsbDevice device) {
        // The receiver unregisters on its first answer, so each request reaches the listener at
        // most once.
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context ctx, Intent intent) {
                context.unregisterReceiver(this);
                boolean granted = intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false);
                log.debug("USB permission for %s: %s", device.getDeviceName(), granted);
                listener.onUsbPermission(device, granted);
            }
        };
        IntentFilter filter = new IntentFilter(ACTION_USB_PERMISSION);
        // From API 33 a receiver of a non-system action must state whether it is exported.
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
        // The explicit package is needed because from Android 14 a mutable PendingIntent must wrap
        // an explicit intent.
        Intent intent = new Intent(ACTION_USB_PERMISSION).setPackage(context.getPackageName());
        // The system adds the answer to the intent, so it must stay mutable.
        int flags = Build.VERSION.SDK_INT >= 31 ? PendingIntent.FLAG_MUTABLE : 0;
        usbManager.requestPermission(device, PendingIntent.getBroadcast(context, 0, intent, flags));
    }

    /**
     * Writes all of data to the first bulk OUT endpoint, claiming its interface; the connection
     * stays open until close. Any failed step throws IOException.
     */
    public void sendByte(byte[] data, UsbDevice device) throws IOException {
        UsbEndpoint endpoint = null;
        // Stops at the first interface that has a bulk OUT endpoint.
        for (int i = 0; i < device.getInterfaceCount() && endpoint == null; i++) {
            UsbInterface iface = device.getInterface(i);
            for (int j = 0; j < iface.getEndpointCount(); j++) {
                UsbEndpoint candidate = iface.getEndpoint(j);
                if (candidate.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK
                        && candidate.getDirection() == UsbConstants.USB_DIR_OUT) {
                    usbInterface = iface;
                    endpoint = candidate;
                    break;
                }
            }
        }
        if (endpoint == null) {
            throw new IOException("No bulk OUT endpoint on " + device.getDeviceName());
        }
        connection = usbManager.openDevice(device);
        if (connection == null) {
            throw new IOException("Can't open " + device.getDeviceName());
        }
        // force detaches a kernel driver from the interface so this app can write to it.
        if (!connection.claimInterface(usbInterface, true)) {
            throw new IOException("Can't claim the interface of " + device.getDeviceName());
        }
        // bulkTransfer may send fewer bytes than asked, so the rest goes from offset until all of
        // data is out.
        int offset = 0;
        while (offset < data.length) {
            int sent = connection.bulkTransfer(endpoint, data, offset, data.length - offset, TIMEOUT);
            // Bytes sent before the failure stay sent.
            if (sent < 0) {
                throw new IOException("USB transfer failed after " + offset + " of " + data.length + " bytes");
            }
            offset += sent;
        }
        log.debug("Sent %s bytes to %s", data.length, device.getDeviceName());
    }

    /**
     * Does nothing when no connection is open, so it may be called repeatedly or before any send.
     */
    public void close() throws IOException {
        if (connection != null) {
            if (usbInterface != null) {
                // The interface is released before its connection closes.
                connection.releaseInterface(usbInterface);
            }
            connection.close();
            connection = null;
        }
        usbInterface = null;
    }
}
