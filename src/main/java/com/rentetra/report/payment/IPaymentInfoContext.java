/*
 * Describes a payment report over a date range: its title, the payment records, the currency, and
 * their count and summed amount.
 */
package com.rentetra.report.payment;

import java.util.Date;
import java.util.List;

public interface IPaymentInfoContext {
    String getTitle();
    boolean isEmpty();
    List<IPaymentInfo> getDetails();
    Date getBeginRange();
    Date getEndRange();
    String getCurrency();
    long getCount();
    double getAmount();
}
