/*
 * Item with a display label; the shared Comparator orders labels by String.compareTo, so ordering
 * is case-sensitive and a null label throws.
 */
package com.rentetra.receipt;

import java.util.Comparator;

public interface ILabeled {
    String getLabel();

    Comparator<ILabeled> Comparator = new Comparator<ILabeled>() {
        @Override
        public int compare(ILabeled lhs, ILabeled rhs) {
            return lhs.getLabel().compareTo(rhs.getLabel());
        }
    };
}
