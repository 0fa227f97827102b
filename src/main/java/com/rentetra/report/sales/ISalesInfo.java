/*
 * One sales line in a report: a label with its item count and amount.
 */
package com.rentetra.report.sales;

public interface ISalesInfo {
    String getLabel();
    int getCount();
    double getAmount();
}
