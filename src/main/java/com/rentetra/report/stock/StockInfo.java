/*
 * Groups stock items under one label and derives the group's totals from them each time they are
 * asked for. Items enter only through add, into a list created empty in the constructor.
 */
package com.rentetra.report.stock;

import java.util.ArrayList;
import java.util.List;

public class StockInfo implements IStockInfo {
    private String mLabel;
    private List<IStockItem> mItems;

    public StockInfo(String label) {
        this.mLabel = label;
        this.mItems = new ArrayList<>();
    }

    public void add(IStockItem item) {
        mItems.add(item);
    }

    @Override
    public String getLabel() {
        return mLabel;
    }

    @Override
    public List<IStockItem> getItems() {
        return mItems;
    }

    @Override
    public double getAmount() {
        double amount = 0;
        for (IStockItem stockItem : mItems) {
            // Amount is price times count for each item. For example, 3 items at 2.5 and 2 items
            // at 1.0 give 9.5.
            amount += stockItem.getPrice() * stockItem.getCount();
        }
        return amount;
    }

    @Override
    public int getCount() {
        int count = 0;
        for (IStockItem stockItem : mItems) {
            // Counts total units, not distinct items, so the example above counts 5.
            count += stockItem.getCount();
        }
        return count;
    }

    @Override
    public String toString() {
        return "StockInfo{" +
                "Label='" + mLabel + '\'' +
                ", Items=" + mItems +
                '}';
    }
}
