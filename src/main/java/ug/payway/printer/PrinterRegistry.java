/*
 * Maps driver names and aliases to driver factories. The constructor fills the map with the
 * built-in drivers, and addDriver can add more. Lookups by name or alias throw PrinterException
 * when the key is absent.
 */
package ug.payway.printer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PrinterRegistry implements IPrinterRegistry {
	private static final Comparator<IPrinterDriverFactory> NameComparator =
		new Comparator<IPrinterDriverFactory>() {
			@Override
			public int compare(IPrinterDriverFactory l, IPrinterDriverFactory r) {
				return l.getName().compareTo(r.getName());
			}
		};

	private Map<String, IPrinterDriverFactory> drivers;

	public PrinterRegistry() {
		drivers = new HashMap<String, IPrinterDriverFactory>();

		// All names and aliases share one map, so a later registration of a key that is already
		// present replaces the earlier driver, and the order here decides which driver keeps it.
		addDriver(new MP300(), "");
		addDriver(new POS58());
		addDriver(new CustomVkpII());
		addDriver(new M350(), "", "", "", "");
		addDriver(new KMY801C());
		addDriver(new TPS550());
		addDriver(new GC028A());
		addDriver(new S1000());
		addDriver(new GenericPrinter());
		addDriver(new NexGoN5(), "");
	}

	@Override
	public void addDriver(IPrinterDriverFactory driver, String...aliases) {
		drivers.put(driver.getName(), driver);
		for(String alias : aliases)
			drivers.put(alias, driver);
	}

	@Override
	public synchronized IPrinterDriver getDriver(String name) {
		if(!isDeviceSupported(name))
			throw new PrinterException("Device '" + name + "' not supported");

		// For the SimpleDriver factories registered above, this returns the one instance created
		// here, shared by every caller.
		return drivers.get(name).getDriver();
	}

	@Override
	public IPrinterDriver getDriver(String name, IPrinterDriver.IOptions options) {
		if(!isDeviceSupported(name))
			throw new PrinterException("Device '" + name + "' not supported");

		return drivers.get(name).getDriver(options);
	}

	@Override
	public List<IPrinterDriverFactory> getAvailableDrivers() {
		List<IPrinterDriverFactory> ret = new ArrayList<IPrinterDriverFactory>();
		// values() holds one entry per key, so a driver registered with aliases appears once for
		// its name and once for each distinct alias.
		ret.addAll(drivers.values());
		Collections.sort(ret, NameComparator);
		return ret;
	}

	@Override
	public boolean isDeviceSupported(String device) {
		return drivers.containsKey(device);
	}

}
