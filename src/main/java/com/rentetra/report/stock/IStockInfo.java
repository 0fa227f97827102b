/*
 * One labelled stock group with its items and their totals.
 */
package com.rentetra.report.stock;

import java.util.List;

public interface IStockInfo {
    String getLabel();
    double getAmount();
    int getCount();
    List<IStockItem> getItems();
}
