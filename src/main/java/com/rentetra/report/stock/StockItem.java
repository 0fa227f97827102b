/*
 * Value holder for one stock line, with a label, a count and a unit price fixed at construction;
 * StockInfo multiplies count by price to get its amount.
 */
package com.rentetra.report.stock;

public class StockItem implements IStockItem {
    private String mLabel;
    private int mCount;
    private double mPrice;

    public StockItem(String label, int count, double price) {
        this.mLabel = label;
        this.mCount = count;
        this.mPrice = price;
    }

    @Override
    public String getLabel() {
        return mLabel;
    }

    @Override
    public int getCount() {
        return mCount;
    }

    @Override
    public double getPrice() {
        return mPrice;
    }

}
