/*
 * Named item that carries a string value; it is the argument type read when receipt variables are
 * built.
 */
package com.rentetra.receipt;

public interface IArgument extends INamed {
    String getValue();
}
