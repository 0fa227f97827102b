/*
 * Static helpers that build the printer list for selection from plugin, USB and Bluetooth sources
 * as PrinterModel entries. Bluetooth status messages such as "adapter disabled" are added as
 * one-argument models among the real printers. The index helpers locate the selected or first
 * valid entry. getDeviceAlias supplies the Bluetooth name used both here and by PrinterManager
 * when matching the selection.
 */
package com.rentetra.printer;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.rentetra.R;
import com.rentetra.core.Logger;
import com.rentetra.data.PrinterModel;
import com.rentetra.plugin.PluginManager;
import com.rentetra.support.UsbPrinterUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang.ObjectUtils;

public class PrinterUtils {
	private static final Logger log = Logger.get(PrinterUtils.class);
	/**
	 * Always returns at least one entry: a single message model when there is no adapter, it is
	 * disabled, or no devices are bonded; otherwise one model per bonded device.
	 */
	public static List<PrinterModel> getBluetoothPrinters(Context context) {
		List<PrinterModel> list = new ArrayList<PrinterModel>();

		BluetoothAdapter bluetoothAdapter = getBluetoothAdapter();
		if (bluetoothAdapter == null) {
			list.add(new PrinterModel(context.getString(R.string.no_bluetooth_adapter)));
		} else if (!bluetoothAdapter.isEnabled()) {
			list.add(new PrinterModel(context.getString(R.string.bluetooth_adapter_disabled)));
		} else {
			Set<BluetoothDevice> pairedDevices = bluetoothAdapter.getBondedDevices();
			if (pairedDevices == null || pairedDevices.isEmpty()) {
				list.add(new PrinterModel(context.getString(R.string.no_bluetooth_paired_device)));
			} else {
				for (BluetoothDevice device : pairedDevices) {
					list.add(new PrinterModel(true, getDeviceAlias(device), PrinterModel.Type.BLUETOOTH));
				}
			}
		}
		return list;
	}

	static BluetoothAdapter getBluetoothAdapter() {
		return BluetoothAdapter.getDefaultAdapter();
	}

	/**
	 * Returns the index of the last valid entry whose name equals selectedPrinter, or -1.
	 * ObjectUtils.equals is null-safe and treats two nulls as equal. The loop does not stop at the
	 * first hit, so with "P" at indices 0 and 2 the result is 2.
	 */
	public static int getSelectedPrinterIndex(List<PrinterModel> printerModels, String selectedPrinter) {
		int selectedPrinterIndex = -1;
		int i = 0;
		for (PrinterModel printer : printerModels) {
			if (printer.isValid() && ObjectUtils.equals(printer.getName(), selectedPrinter)) {
				selectedPrinterIndex = i;
			}
			i++;
		}
		return selectedPrinterIndex;
	}

	/**
	 * @param printerModels
	 *            A list of printers, including invalid printers.
	 */
	public static int getFirstValidPrinterIndex(List<PrinterModel> printerModels) {
		// Returns -1 for an empty list or when no entry is valid.
		for (int i = 0; i < printerModels.size(); i++) {
			if (printerModels.get(i).isValid()) {
				return i;
			}
		}
		return -1;
	}
	
	/**
	 * Removes all invalid PrinterModel instances from a list of PrinterModels.
	 * 
	 * @param printerModels
	 *            A list of printers, including invalid printers.
	 */
	public static void removeInvalidPrinters(List<PrinterModel> printerModels) {
		// iterate in reverse order, to avoid "element being removed out of sequence"-problems.
		for (int i = printerModels.size() - 1; i >= 0; i--) {
			if (!printerModels.get(i).isValid()) {
				printerModels.remove(i);
			}
		}
	}
	
	/**
	 * Entries are ordered plugin, USB, then Bluetooth, matching the lookup order in
	 * PrinterManager.getPrinter. The Bluetooth part may be just a status message.
	 */
	public static List<PrinterModel> getAllPrinters(Context context, List<PluginManager.PluginPrinter> pluginPrinters) {
		List<PrinterModel> printers = new ArrayList<PrinterModel>();
		for (PluginManager.PluginPrinter pluginPrinter : pluginPrinters) {
			printers.add(new PrinterModel(true, pluginPrinter.getName(), PrinterModel.Type.PLUGIN));
		}
		for (UsbPrinter usbPrinter : UsbPrinterUtils.getUsbPrinters(context)) {
			printers.add(new PrinterModel(true, usbPrinter.getName(), PrinterModel.Type.USB));
		}
		printers.addAll(PrinterUtils.getBluetoothPrinters(context));
		
		return printers;
	}

	public static String getDeviceAlias(BluetoothDevice device) {
        try {
            // getMethod throws NoSuchMethodException rather than returning null when the device
            // class has no public getAliasName; the catch then falls back to getName.
            Method m = device.getClass().getMethod("getAliasName");
            if (m != null) {
            	// A null alias also falls back to the device's plain name.
            	if (m.invoke(device) != null) {
            		return (String)m.invoke(device);
            	}
            }
            return device.getName();
        } catch (Exception e) {
			log.error(e, "Can't get bluetooth device alias");
            return device.getName();
        }
    }
}
