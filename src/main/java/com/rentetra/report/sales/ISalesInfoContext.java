/*
 * Describes a sales report: its title, the last cashout, per-line sales details, a total line and
 * the currency.
 */
package com.rentetra.report.sales;

import com.rentetra.report.cashout.ICashOutInfo;

import java.util.List;

public interface ISalesInfoContext {
    String getTitle();
    ICashOutInfo getLastCashout();
    boolean isEmpty();
    List<ISalesInfo> getDetails();
    ISalesInfo getTotal();
    String getCurrency();
}
