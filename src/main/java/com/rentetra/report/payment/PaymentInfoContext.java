/*
 * Holds the data of one payment report and derives its count and total from the detail list on
 * each call. A null or empty list is treated as no payments, so isEmpty is true and both count and
 * amount are zero. The currency is reported as its ISO code, taken from DbCurrency.
 */
package com.rentetra.report.payment;

import com.rentetra.database.model.DbCurrency;

import java.util.Date;
import java.util.List;

public class PaymentInfoContext implements IPaymentInfoContext {
    String title;
    List<IPaymentInfo> details;
    Date beginRange;
    Date endRange;
    DbCurrency currency;

    public PaymentInfoContext(String title,
                              List<IPaymentInfo> details,
                              Date beginRange,
                              Date endRange,
                              DbCurrency currency) {
        this.title = title;
        this.details = details;
        this.beginRange = beginRange;
        this.endRange = endRange;
        this.currency = currency;
    }

    @Override
    public List<IPaymentInfo> getDetails() {
        return details;
    }

    @Override
    public Date getBeginRange() {
        return beginRange;
    }

    @Override
    public Date getEndRange() {
        return endRange;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public boolean isEmpty() {
        return details == null || details.isEmpty();
    }

    @Override
    public String getCurrency() {
        return currency.getIso();
    }

    @Override
    public long getCount() {
        return details == null ? 0 : details.size();
    }

    @Override
    public double getAmount() {
        // Summed fresh on every call, so changes to the list show up at once. For example, prices
        // 10.5 and 4.5 give 15.0; with doubles, small rounding errors can build up over many
        // entries.
        double amount = 0;
        if (details != null && !details.isEmpty()) {
            for (IPaymentInfo payment : details) {
                amount += payment.getPrice();
            }
        }
        return amount;
    }
}
