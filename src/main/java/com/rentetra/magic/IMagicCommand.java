/*
 * Pairs a grid-path password with the action run when traced.
 */
package com.rentetra.magic;

public interface IMagicCommand {
    String getPassword();

    void execute();
}
