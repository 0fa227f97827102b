/*
 * Gives report templates the current user's display name and a fuller identity string.
 */
package com.rentetra.report;

public interface IChatter {
	String getName();
	String getIdentity();
}
