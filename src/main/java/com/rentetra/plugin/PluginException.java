/*
 * Plugin-specific exception, built from a message or from a cause plus message.
 */
package com.rentetra.plugin;

import com.rentetra.RenteTraException;

public class PluginException extends RenteTraException {

	public PluginException(String message) {
		super(message);
	}

	public PluginException(Throwable t, String message) {
		super(t, message);
	}
}
