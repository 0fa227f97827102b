/*
 * Resolves the configured printer name to a concrete IPrinter by searching plugin printers, then
 * attached USB printers, then bonded Bluetooth devices, falling back to a printer that only logs.
 * Receipt events from the event bus trigger printing when printing is enabled and a printer
 * resolves. Before sending, receipt bytes are scanned for "{image name}" placeholders, and each
 * one is replaced by a file from the app cache, which is downloaded from the receipt's URL when
 * the file is not yet cached. A PrintStartEvent and a PrintStopEvent bracket each print, and
 * failures publish an ExceptionEvent before the stop event.
 */
package com.rentetra.printer;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.net.Uri;

import com.rentetra.RenteTraApplication;
import com.rentetra.RenteTraConfig;
import com.rentetra.R;
import com.rentetra.api.IReceipt;
import com.rentetra.core.IEventPublisher;
import com.rentetra.core.Logger;
import com.rentetra.event.DefaultPrinterChangedEvent;
import com.rentetra.event.ExceptionEvent;
import com.rentetra.event.PrintStartEvent;
import com.rentetra.event.PrintStopEvent;
import com.rentetra.event.ReceiptEvent;
import com.rentetra.event.UsbDeviceAttachedEvent;
import com.rentetra.plugin.PluginManager;
import com.rentetra.support.UsbPrinterUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.apache.commons.lang.StringUtils;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Singleton
public class PrinterManager {
	private final static Logger log = Logger.get(PrinterManager.class);

	@Inject
	IEventPublisher eventPublisher;
	
	@Inject
	PluginManager pluginManager;
	
	/**
	 * Fallback returned by getPrinter when nothing matches; isPrintPossible compares against this
	 * exact instance to detect that no printer was found.
	 */
	private static IPrinter NullPrinter = new IPrinter() {
		@Override
		public void print(String title, byte[] content, IPrintCallback callback) {
			log.error("Can't print: %s [No printer available]", title);
		}
		@Override
		public String getName() {
			return "NULL";
		}
		@Override
		public String getType() {
			return "null";
		}
	};
	
	/**
	 * Compares the selected name by exact equals in priority order plugin, USB, Bluetooth, and the
	 * first match wins, so a plugin and a USB printer sharing a name resolve to the plugin.
	 * Devices are scanned again on every call, and a Bluetooth match yields a new wrapper each
	 * time.
	 */
	public IPrinter getPrinter() {
		// check for printers to be used...
		String selectedPrinter = config.getSelectedPrinter();
		// first check for a plugin printer
		for (PluginManager.PluginPrinter pluginPrinter : pluginManager.getPluginPrinters()) {
			if (pluginPrinter.getName().equals(selectedPrinter)) {
				return pluginPrinter;
			}
		}
		
		for (UsbPrinter usbPrinter : UsbPrinterUtils.getUsbPrinters(context)) {
			if (usbPrinter.getName().equals(selectedPrinter)) {
				return usbPrinter;
			}
		}
		// then look for a paired bluetooth device with the selected name
		BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		// Plugin and USB printers were already checked, so this only stops the Bluetooth search.
		if (bluetoothAdapter == null || !bluetoothAdapter.isEnabled()) {
			return NullPrinter;
		}
		for (BluetoothDevice bluetoothDevice : bluetoothAdapter.getBondedDevices()) {
			if (PrinterUtils.getDeviceAlias(bluetoothDevice).equals(selectedPrinter)) {
				return new BluetoothPrinter(bluetoothDevice);
			}
		}
		return NullPrinter;
	}
	
	@Inject
	Context context;
	
	@Inject
	RenteTraConfig config;
	
	@Inject
	RenteTraApplication renteTra;
	
	/**
	 * getPrinter is called here and again by onReceipt, so the device lookup runs twice per
	 * receipt.
	 */
	public boolean isPrintPossible() {
		// check printer is enabled and set...
		if (!config.isPrinterEnabled()) {
			return false;
		}
		String printer = config.getSelectedPrinter();
		// The null and empty checks come first, so no device scan happens when nothing is
		// selected.
		if (printer == null || printer.isEmpty() || getPrinter() == NullPrinter) {
			return false;
		}
		return true;
	}

	/**
	 * ASYNC mode runs this on a background thread, so image downloads and blocking device writes
	 * stay off the posting thread.
	 */
	@Subscribe(threadMode = ThreadMode.ASYNC)
	public void onReceipt(ReceiptEvent event) {
		// do nothing if printing isn't possible...
		if (!isPrintPossible()) {
			log.error("Printing is not possible");
		} else {
			print(getPrinter(), event.getReceipt());
		}
	}
	
	@Subscribe(threadMode = ThreadMode.ASYNC)
	public void onUsbPrinterAttached(UsbDeviceAttachedEvent event) {
		String printerName = config.getSelectedPrinter();
		if (StringUtils.isEmpty(printerName)) {
			// no printer selected
			return;
		}
		UsbPrinter usbPrinter = UsbPrinterUtils.getUsbPrinter(context, event.getDevice());
		if (usbPrinter == null) {
			// can't recognise this device as our printer
			return;
		}
		// Only a newly attached device whose recognised name equals the selected printer publishes
		// the change event; other USB devices are ignored.
		if (usbPrinter.getName().equals(printerName)) {
			eventPublisher.publish(new DefaultPrinterChangedEvent());
		}
	}
	
	/**
	 * getName uses the same alias that getPrinter matched against, so the name in events equals
	 * the configured selection.
	 */
	public class BluetoothPrinter implements IPrinter {
		BluetoothDevice device;
		public BluetoothPrinter(BluetoothDevice device) {
			this.device = device;
		}
		@Override
		public String getName() {
			return PrinterUtils.getDeviceAlias(device);
		}
		@Override
		public void print(String title, byte[] content, IPrintCallback callback) {
			try {
				// onSuccess is reached only when this call returns normally; any exception goes to
				// onError with its message.
				BlueTooth.getInstance().printReceipt(device, content);
			} catch (Exception e) {
				log.error(e, "Failed to write to bluetooth socket");
				callback.onError(e.getMessage());
				return;
			}
			callback.onSuccess();
		}
		
		@Override
		public String getType() {
			return "bluetooth";
		}
	};

	/**
	 * Order matters: the start event goes out first, then placeholders are expanded, then the
	 * printer is called. The stop event comes from the callback, or from the catch below if print
	 * throws synchronously.
	 */
	private void print(IPrinter printer, IReceipt receipt) {
		log.debug("print [%s]", receipt.getTitle());
		firePrintStart(printer, receipt);
				
		byte[] content = null;
		try {
			content = loadReceiptGraphics(receipt);
		} catch (Exception e) {
			log.error(e, "Failed to load receipt graphics");
			// If expansion fails as a whole, the raw content is printed with its placeholders left
			// unchanged.
			content = receipt.getContent();
		}

		try {
			// For UsbPrinter the callback can arrive later, after the USB permission dialog,
			// rather than during this call.
			printer.print(receipt.getTitle(), content, new IPrinter.IPrintCallback() {
				@Override
				public void onError(String error) {
					// Publishes an ExceptionEvent whose localized message takes the title, printer
					// name and error as arguments, then a PrintStopEvent.
					firePrintStop(renteTra.getString(R.string.failed_to_print_long), receipt.getTitle(), printer.getName(), error);
				}
				@Override
				public void onSuccess() {
					firePrintStop();
				}
			});
		} catch (Exception e) {
			// Covers exceptions thrown synchronously by the printer; the exception is attached to
			// the ExceptionEvent.
			firePrintStop(e, renteTra.getString(R.string.failed_to_print_short), receipt.getTitle());
		}
	}
	
	public void print(IReceipt receipt) {
		print(getPrinter(), receipt);
	}
	
	public void print(String title, final byte[] content, final String url) {
		// The url becomes the base that download appends the graphics path to.
		IReceipt receipt = new IReceipt() {
			@Override
			public String getTitle() {
				return title;
			}
			@Override
			public byte[] getContent() {
				return content;
			}
			@Override
			public String getUrl() {
				return url;
			}
		};
		print(getPrinter(), receipt);
	}
	
	private void download(String url, HttpClient client, String file, File cacheFile) {
		// With base B, selected printer "My P" and file "logo.bin", this requests
		// B/printing/receipt/graphics/My%20P/logo.bin.
		url += ("/printing/receipt/graphics/" + Uri.encode(config.getSelectedPrinter()) + "/" + file);
		log.debug("Downloading: %s", url);
		try {
			HttpResponse response = client.execute(new HttpGet(url));
			if (response.getStatusLine().getStatusCode() != 200) {
				// A non-200 response leaves no cache file, so loadImage returns null and the
				// placeholder stays in the output.
				return;
			}
			log.debug("Writing to '%s', length = %s", cacheFile, (int)response.getEntity().getContentLength());
			FileOutputStream fos = new FileOutputStream(cacheFile);
			response.getEntity().writeTo(fos);
			fos.close();
		} catch (Exception e) {
			log.error(e, "Failed to download: %s", file);
			// Removes any partial file so a truncated download is not reused as a cache hit on the
			// next print.
			cacheFile.delete();
		}
	}
	
	/**
	 * Returns the file's bytes as an ISO-8859-1 string, one char per byte, or null. An existing
	 * cache file is reused without any new download.
	 */
	private String loadImage(IReceipt receipt, HttpClient client, String file) {
		File cacheDir = renteTra.getCacheDir();
		File cacheFile = new File(cacheDir, file);
		// Names come from receipt content, so a name like "../x" could resolve outside the cache
		// directory; such names are rejected.
		if (!isInsideDir(cacheDir, cacheFile)) {
			log.error("Invalid image name: %s", file);
			return null;
		}
		if (!cacheFile.exists()) {
			download(receipt.getUrl(), client, file, cacheFile);
		}
		
		if (!cacheFile.exists()) {
			return null;
		}
		
		log.debug("Reading from: %s", cacheFile);
		
		try {
			// The whole file is read into an array sized by its length.
			byte[] content = new byte[(int)cacheFile.length()];
			FileInputStream fis = new FileInputStream(cacheFile);
			fis.read(content);
			fis.close();
			return new String(content, "ISO-8859-1");
		} catch (Exception e) {
			log.error(e, "Failed to read file: %s", cacheFile);
			// Deleting the file makes the next print download it again.
			cacheFile.delete();
			return null;
		}
	}
	
	private static boolean isInsideDir(File dir, File file) {
		try {
			String base = dir.getCanonicalPath();
			// The trailing separator keeps a sibling such as "/data/cache2/a" from passing as
			// inside "/data/cache". An IOException counts as outside.
			if (!base.endsWith(File.separator)) {
				base += File.separator;
			}
			return file.getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}
	
	private byte[] loadReceiptGraphics(IReceipt receipt) throws UnsupportedEncodingException {
		// Matches "{image", whitespace, then the name up to the next "}"; for "{image logo.bin}"
		// group 1 is "logo.bin".
		Pattern p = Pattern.compile("\\{image\\s+([^}]+)\\}");
		StringBuffer sb = new StringBuffer();
		// ISO-8859-1 maps each byte 0–255 to one char and back, so binary content survives the
		// decode and the later encode.
		Matcher m = p.matcher(new String(receipt.getContent(), "ISO-8859-1"));
		// One client is shared by every placeholder of this receipt, with https registered on port
		// 443.
		HttpClient client = new DefaultHttpClient();
		Scheme scheme = new Scheme("https", SSLSocketFactory.getSocketFactory(), 443);
		client.getConnectionManager().getSchemeRegistry().register(scheme);
		while (m.find()) {
			String image = loadImage(receipt, client, m.group(1));
			if (image == null) {
				// Skipping appendReplacement leaves the placeholder text in place; appendTail or
				// the next replacement copies it through.
				continue;
			}
			// image data is binary and may contain '$' or '\'
			m.appendReplacement(sb, Matcher.quoteReplacement(image));
		}
		// Copies everything after the last replaced match.
		m.appendTail(sb);
		return sb.toString().getBytes("ISO-8859-1");
	}
	
	private void firePrintStop(String error, Object... args) {
		// send an exception and a PrintStop event
		firePrintStop(null, error, args);
	}
	
	/**
	 * The ExceptionEvent is always published before the PrintStopEvent.
	 */
	private void firePrintStop(Exception e, String error, Object... args) {
		// send an exception
		eventPublisher.publish(new ExceptionEvent("Printer", e, error, args));
		firePrintStop();
	}
	
	private void firePrintStart(IPrinter printer, IReceipt receipt) {
		eventPublisher.publish(new PrintStartEvent(printer, receipt));
	}
	
	private void firePrintStop() {
		eventPublisher.publish(new PrintStopEvent());
	}
}
