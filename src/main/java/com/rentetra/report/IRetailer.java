/*
 * Gives report templates the name of the retailer the reports are produced for.
 */
package com.rentetra.report;

public interface IRetailer {
	String getName();
}
