/*
 * Sends receipt bytes to a Bluetooth printer over one RFCOMM socket held by a singleton.
 * printReceipt opens the socket lazily and writes the bytes. On one specific write failure it
 * closes and reopens the socket once, then retries. Opening a socket starts a
 * PrinterSocketActivity watcher thread that closes the socket after a minute without prints.
 * Closing the socket stops that watcher, and the next print opens both again.
 */
package com.rentetra.printer;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import com.rentetra.core.Logger;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.UUID;

public class BlueTooth {
    private static final Logger log = Logger.get(BlueTooth.class);

    private static BlueTooth instance = new BlueTooth();
    public static BlueTooth getInstance() {
        return instance;
    }

    private BlueTooth() {
    }

    private static final UUID MY_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    /**
     * Idle limit in milliseconds: 60000 ms, one minute after the last print.
     */
    private static final long MAX_INACTIVE_INTERVAL = 60000L;
    BluetoothSocket socket;
    PrinterSocketActivity activity;

    public void printReceipt(BluetoothDevice printerDevice, byte[] receipt) throws Exception {
        // A null socket means none has been opened yet, or the last one was closed by the watcher
        // or by recovery.
        if (socket == null)
            openPrinterSocket(printerDevice);
        try {
            socket.getOutputStream().write(receipt);
        } catch (IOException e) {
            // The retry write runs only if recovery returns, which requires the message to match.
            // Any other IOException is rethrown unchanged, and a second failure propagates to the
            // caller.
            recoverSocketIfPossible(printerDevice, e);
            socket.getOutputStream().write(receipt);
        }
        // Resets the idle timer, so the watcher counts the minute from this print.
        activity.onSocketReceiptPrinted();
    }

    protected void recoverSocketIfPossible(BluetoothDevice printerDevice, Exception e) throws Exception {
        // Only failures whose message contains this exact text count as recoverable. A null
        // message or any other text rethrows the original exception.
        if (e.getMessage() == null || !e.getMessage().contains("[JSR82] write: write() failed"))
            throw e;
        log.error(e, "Error on bluetooth socket writing. Trying to recover socket.");
        // The old socket is closed silently, so an error from the broken socket does not prevent
        // the reopen.
        closePrinterSocket(true);
        openPrinterSocket(printerDevice);
    }

    // Watches the open socket and closes it after a period of inactivity
    private class PrinterSocketActivity extends Thread {
        private final Object lock = new Object();
        long lastActive = System.currentTimeMillis();

        boolean running;

        @Override
        public void run() {
            running = true;
            log.debug(" --> PrinterSocketActivity started");
            while (running) {
                synchronized (lock) {
                    try {
						// The watcher wakes at least once a second to check the idle time, or
						// sooner when onSocketClosed notifies it.
						lock.wait(1000);
					} catch (InterruptedException e) {
                        log.debug("PrinterSocketActivity interrupted", e);
						// An interrupt closes the socket. closePrinterSocket then calls
						// onSocketClosed, which clears running so the loop ends.
						closePrinterSocket(false);
					}
                }
                // Exits before the idle check once closing has cleared running.
                if (!running) break;
                // For example, with the last print at t=0, at t=61000 ms the difference of 61000
                // exceeds 60000 and the socket is closed. A difference of exactly 60000 does not
                // close it.
                if (System.currentTimeMillis() - lastActive > MAX_INACTIVE_INTERVAL)
                    closePrinterSocket(false);
            }
            log.debug(" <-- PrinterSocketActivity stopped");
            // Clears the shared reference only if no newer watcher has replaced this one.
            if (activity == this)
                activity = null;
        }

        private void onSocketConnected() {
        }

        private void onSocketClosed() {
            // Clearing running and notifying the lock wakes the thread from its one-second wait,
            // so it exits promptly.
            running = false;
            synchronized (lock) {
                lock.notify();
            }
        }

        public void onSocketReceiptPrinted() {
            lastActive = System.currentTimeMillis();
        }
    }        

    private void closePrinterSocket(boolean silent) {
        try {
            try {
                if (socket != null) {
                    socket.close();
                    log.debug("Printer socket closed");
                }
            } catch (Exception e) {
                // When not silent, a close error skips the rest of the cleanup and is only logged
                // as a warning by the outer catch. In that case the socket field and the watcher
                // are left in place.
                if (!silent) throw e;
            }
            socket = null;
            // Stops the watcher and drops it, so the next open starts a new thread.
            if (activity != null) {
                activity.onSocketClosed();
                activity = null;
            }
        } catch (Exception e) {
            log.warn(e, "Failed to close printer socket");
        }
    }

    private void openPrinterSocket(BluetoothDevice printerDevice) throws Exception {
        try {
            BluetoothSocket bluetoothSocket;
            bluetoothSocket = printerDevice.createRfcommSocketToServiceRecord(MY_UUID);
            bluetoothSocket.connect();
            socket = bluetoothSocket;
        } catch (Exception e) {
            // This is the same message check used by recovery. Any other connect failure
            // propagates. A match triggers resetPrinterSocket and one more connect attempt, whose
            // failure propagates.
            if (e.getMessage() == null || !e.getMessage().contains("[JSR82] write: write() failed"))
                throw e;
            log.error(e, "Can't connect bluetooth socket. Trying to reset socket.");
            resetPrinterSocket(printerDevice);
            BluetoothSocket bluetoothSocket;
            bluetoothSocket = printerDevice.createRfcommSocketToServiceRecord(MY_UUID);
            bluetoothSocket.connect();
            socket = bluetoothSocket;
        }
        log.debug("Socket to '%s' opened", printerDevice.getAddress());
        // Only one watcher is started. If one already exists it is kept.
        if (activity == null) {
            activity = new PrinterSocketActivity();
            activity.start();
        } else {
            activity.onSocketConnected();
        }
    }

    // Overwrites the socket's internal handle via reflection, then closes it and waits
    protected void resetPrinterSocket(BluetoothDevice device) {
        try {
            // Works on a separate socket, not the shared field. A failure at any step is logged
            // and swallowed, so the caller's reconnect attempt proceeds regardless.
            BluetoothSocket socket = device.createRfcommSocketToServiceRecord(MY_UUID);
            Field field = socket.getClass().getDeclaredField("mFdHandle");
            field.setAccessible(true);
            field.set(socket, 0x00008000);
            socket.close();
            // Pauses two seconds before returning, so the following connect starts after the
            // delay.
            Thread.sleep(2000);
        } catch(Exception ex) {
            log.error(ex, "Reset Failed");
        }
    }
}
