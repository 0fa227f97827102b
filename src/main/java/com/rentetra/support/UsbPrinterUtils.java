/*
 * Matches connected USB devices against printers listed in the printer_device_filter XML resource.
 * getSupportedPrinters parses the usb-device elements once into a static list that later calls
 * reuse. getUsbPrinter picks the first entry whose vendor and product ids equal a device's and
 * builds a UsbPrinter with that entry's name. getUsbPrinters applies this to every device
 * UsbManager reports and collects the matches.
 */
package com.rentetra.support;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import com.rentetra.R;
import com.rentetra.core.Logger;
import com.rentetra.printer.UsbPrinter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.xmlpull.v1.XmlPullParser;

public class UsbPrinterUtils {

    /**
     * One usb-device entry from the XML; an id of 0 means the attribute was absent or could not be
     * parsed.
     */
    public static class SupportedUsbPrinter {
        
        String devName;
        int vendorId;
        int productId;
        
        public int getVendorId() {
            return vendorId;
        }
        public void setVendorId(int vendorId) {
            this.vendorId = vendorId;
        }
        public int getProductId() {
            return productId;
        }
        public void setProductId(int productId) {
            this.productId = productId;
        }
        public String getDevName() {
            return devName;
        }
        public void setDevName(String devName) {
            this.devName = devName;
        }
        
    }

    private final static Logger log = Logger.get(UsbPrinterUtils.class);

    /**
     * Set on the first call even when parsing then fails, so later calls return whatever entries
     * were loaded before the failure.
     */
    protected static List<SupportedUsbPrinter> supportedUsbPrinters;

    public static List<SupportedUsbPrinter> getSupportedPrinters(Context context) {
        if (supportedUsbPrinters != null) {
            return supportedUsbPrinters;
        }
        // The loop below pulls events with next until END_DOCUMENT, reading attributes at each
        // usb-device start tag.
        XmlResourceParser settings = context.getResources().getXml(R.xml.printer_device_filter);
        supportedUsbPrinters = new ArrayList<SupportedUsbPrinter>();
        try {
            SupportedUsbPrinter current = null;
            while (settings.getEventType() != XmlPullParser.END_DOCUMENT) {
                if (settings.getEventType() == XmlPullParser.START_TAG && settings.getName().equals("usb-device")) {
                    current = new SupportedUsbPrinter();
                    for (int i = 0; i < settings.getAttributeCount(); i++) {
                        String name = settings.getAttributeName(i);
                        String value = settings.getAttributeValue(i);
                        if (name.equals("vendor-id")) {
                            // Values go through Integer.decode, so "0x1A" and "26" both give 26.
                            current.setVendorId(parseInt(value));
                        } else if (name.equals("product-id")) {
                            current.setProductId(parseInt(value));
                        } else if (name.equals("printer-name")) {
                            current.setDevName(value);
                        }
                    }
                } else if (settings.getEventType() == XmlPullParser.END_TAG 
                        && settings.getName().equals("usb-device")) {
                    // An entry missing either id or the printer name is dropped.
                    if (current.getVendorId() != 0 && current.getProductId() != 0 
                            && StringUtils.isNotEmpty(current.getDevName())) {
                        supportedUsbPrinters.add(current);
                    }
                    // Reset so the next element starts from a fresh object.
                    current = null;
                } 
                settings.next();
            }
        } catch (Exception e) {
            log.error(e, "Can't load usb printer");
        } finally {
            if (settings != null) {
                // Releases the resource parser whether or not parsing succeeded.
                settings.close();
            }
        }
        return supportedUsbPrinters;
    }

    /**
     * Integer.decode accepts decimal, "0x"/"#" hex and leading-zero octal; a null or bad value
     * such as "08" (8 is not an octal digit) is logged and yields 0.
     */
    public static int parseInt(String value) {
        try {
            Integer res = Integer.decode(value);
            if (res != null) {
                return res;
            }
        } catch (Exception e) {
            log.error(e, "Can't convert value '%s' to integer", value);
        }
        return 0;
    }

    /**
     * Returns null when no entry matches the device; when several match, the first in XML order
     * wins.
     */
    public static UsbPrinter getUsbPrinter(Context context, UsbDevice usbDevice) {
        for (SupportedUsbPrinter supportedPrinter : getSupportedPrinters(context)) {
            if (supportedPrinter.getVendorId() == usbDevice.getVendorId() 
                    && supportedPrinter.getProductId() == usbDevice.getProductId()) {
                return new UsbPrinter(context, usbDevice, supportedPrinter.getDevName());
            }
        }
        return null;
    }

    public static List<UsbPrinter> getUsbPrinters(Context context) {
        List<UsbPrinter> res = new ArrayList<UsbPrinter>();
        UsbManager usbMgr = (UsbManager)context.getSystemService(Context.USB_SERVICE);
        // Without a USB service the result is an empty list.
        if (usbMgr == null) {
            return res;
        }
        try {
            Map<String, UsbDevice> usbDeviceList = usbMgr.getDeviceList();
            if (usbDeviceList == null) {
                return res;
            }
            for (UsbDevice usbDevice : usbDeviceList.values()) {
                UsbPrinter usbPrinter = getUsbPrinter(context, usbDevice);
                if (usbPrinter != null) {
                    res.add(usbPrinter);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return res;
    }
    
}
