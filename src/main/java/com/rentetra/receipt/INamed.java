/*
 * Item with a name; the shared Comparator orders names by String.compareTo, so ordering is
 * case-sensitive and a null name throws a NullPointerException.
 */
package com.rentetra.receipt;

import java.util.Comparator;

public interface INamed {
    String getName();

    Comparator<INamed> Comparator = new Comparator<INamed>() {
        @Override
        public int compare(INamed lhs, INamed rhs) {
            return lhs.getName().compareTo(rhs.getName());
        }
    };
}
