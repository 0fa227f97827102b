/*
 * Value object for one sales line, also used by SalesInfoContext to carry the computed total.
 */
package com.rentetra.report.sales;

public class SalesInfo implements ISalesInfo {
    private String mLabel;
    private int mCount;
    private double mAmount;

    public SalesInfo(String label, int count, double amount) {
        this.mLabel = label;
        this.mCount = count;
        this.mAmount = amount;
    }

    public String getLabel() {
        return mLabel;
    }

    public int getCount() {
        return mCount;
    }

    @Override
    public double getAmount() {
        return mAmount;
    }

    @Override
    public String toString() {
        return "SalesInfo{" +
                "label='" + mLabel + '\'' +
                ", count=" + mCount +
                ", amount=" + mAmount +
                '}';
    }
}
