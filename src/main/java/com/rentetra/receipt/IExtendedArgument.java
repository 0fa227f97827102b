/*
 * Argument that also has a label, plus flags for whether it is visible and whether it is
 * printable.
 */
package com.rentetra.receipt;

public interface IExtendedArgument extends IArgument, ILabeled {
    boolean isVisible();

    boolean isPrintable();
}
