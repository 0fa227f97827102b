/*
 * Returns the first argument that is not null, or null when all are null.
 */
package com.rentetra.support;

public class MiscUtils {

    public static <T> T firstNotNull(T ...values) {
        for (T value: values) {
            if (value != null) {
                return value;
            }
        }
        return null;
    }

}
