/*
 * One stocked item: its label, quantity and unit price.
 */
package com.rentetra.report.stock;

public interface IStockItem {
    String getLabel();
    int getCount();
    double getPrice();
}
