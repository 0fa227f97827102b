/*
 * Sends print content to one USB device through Mp350UsbController, asking for permission first
 * when needed. The title, content and callback are kept in fields between print and
 * onUsbPermission, because permission arrives later through the listener. The controller is
 * created lazily and closed and cleared after each attempt.
 */
package com.rentetra.printer;

import android.content.Context;
import android.hardware.usb.UsbDevice;

import com.rentetra.R;
import com.rentetra.core.Logger;
import com.rentetra.support.Mp350UsbController;

public class UsbPrinter implements IPrinter, Mp350UsbController.Mp350ControllerListener {
	private final static Logger log = Logger.get(UsbPrinter.class);
	UsbDevice device;
	Context context;
	Mp350UsbController usbCtrl;
	String name;
	String title;
	byte[] content;
	IPrintCallback callback;
	
	public UsbPrinter(Context context, UsbDevice device, String name) {
		this.device = device;
		this.context = context;
		this.name = name;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public void print(String title, byte[] content, IPrintCallback callback) {
		// Stored so onUsbPermission can finish the job once the permission dialog answers.
		this.title = title;
		this.content = content;
		this.callback = callback;
		if (usbCtrl == null) {
			usbCtrl = new Mp350UsbController(context, this);
		}
		// do we have permission to communicate?
		if (!usbCtrl.isHasPermission(device)) {
			// trigger permission dialog
			usbCtrl.getPermission(device);
			// the rest gets handled in onUsbPermission(...)
			return;
		}
		
		printInternal(title, content, callback);
	}
	/**
	 * When an exception has no message, its class name is reported instead, so the callback never
	 * receives null. Cleanup runs after the callback, so the next print creates a fresh
	 * controller.
	 */
	protected void printInternal(String title, byte[] content, IPrintCallback callback) {
		try {			
			usbCtrl.sendByte(content, device);
			callback.onSuccess();
			cleanSilent();
		} catch (Exception e) {
			callback.onError(e.getMessage() == null ? e.getClass().getName() : e.getMessage());
			cleanSilent();
		}
	}
	
	/**
	 * Errors from close are logged and swallowed, and the fields are reset either way.
	 */
	protected void cleanSilent(){
		log.info("cleanSilent: " + callback);
		try {
			usbCtrl.close();
		} catch (Exception e) {
			log.error(e,"Can't closed UsbController");
		}
		usbCtrl  = null;
		title    = null;
		content  = null;
		callback = null;
	}

	@Override
	public void onUsbPermission(UsbDevice device, boolean granted) {
		if (!granted) {
            callback.onError(context.getString(R.string.usb_permission_not_granted));
            return; 
		} 
		// A granted permission resumes the job with the values stored by print.
		printInternal(title, content, callback);
	}

	@Override
	public String getType() {
		return "usb";
	}

}
