/*
 * Maps driver keys to payment drivers, falling back to a default driver when a key has no entry.
 */
package com.rentetra.offline.drivers;

import com.rentetra.support.MiscUtils;

import java.util.HashMap;
import java.util.Map;

public class DriverRegistry implements IDriverRegistry {
	private Map<String, IDriver> mDrivers = new HashMap<>();
	private IDriver defaultDriver;

	public DriverRegistry() {
		defaultDriver = new ScratchCardDriver();

		addDriver(new ScratchCardDriver(), "ScratchCard");
	}

	@Override
	public void addDriver(IDriver driver, String key) {
		this.mDrivers.put(key, driver);
	}

	@Override
	public IDriver getDriver(String key) {
		// When nothing is registered under the key, the default driver is returned instead.
		return MiscUtils.firstNotNull(mDrivers.get(key), getDefaultDriver());
	}

	@Override
	public IDriver getDefaultDriver() {
		return defaultDriver;
	}

}
