/*
 * Registry contract for storing and looking up payment drivers by key.
 */
package com.rentetra.offline.drivers;

public interface IDriverRegistry {
	void addDriver(IDriver iDriver, String string);

	IDriver getDriver(String driver);

	IDriver getDefaultDriver();
}
