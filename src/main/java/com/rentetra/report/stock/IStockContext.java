/*
 * Stock report snapshot: its creation time, its stock groups, their combined count and amount, and
 * the currency.
 */
package com.rentetra.report.stock;

import java.util.Date;
import java.util.List;

public interface IStockContext {
    Date getCreatedAt();

    boolean isEmpty();

    double getAmount();
    int getCount();
    List<IStockInfo> getStockList();

    String getCurrency();
}
