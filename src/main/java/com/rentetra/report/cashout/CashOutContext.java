/*
 * Combines a sales report context with the cashout it belongs to. Every ISalesInfoContext call is
 * passed straight to the wrapped context, and only getCurrentCashout comes from the cashout
 * supplied separately. Both are set once in the constructor, so results reflect whatever the
 * wrapped context returns at call time.
 */
package com.rentetra.report.cashout;

import com.rentetra.report.sales.ISalesInfo;
import com.rentetra.report.sales.ISalesInfoContext;

import java.util.List;

public class CashOutContext implements ICashOutContext {
    private ISalesInfoContext mSalesInfoContext;
    private ICashOutInfo mCashOutInfo;

    public CashOutContext(ISalesInfoContext salesInfoContext
            , ICashOutInfo cashOutInfo) {
        this.mSalesInfoContext = salesInfoContext;
        this.mCashOutInfo  = cashOutInfo;
    }

    @Override
    public ICashOutInfo getCurrentCashout() {
        return mCashOutInfo;
    }

    @Override
    public String getTitle() {
        return mSalesInfoContext.getTitle();
    }

    @Override
    public ICashOutInfo getLastCashout() {
        // Comes from the wrapped sales context, not from the cashout passed to the constructor, so
        // the two can be different objects.
        return mSalesInfoContext.getLastCashout();
    }

    @Override
    public boolean isEmpty() {
        return mSalesInfoContext.isEmpty();
    }

    @Override
    public List<ISalesInfo> getDetails() {
        return mSalesInfoContext.getDetails();
    }

    @Override
    public ISalesInfo getTotal() {
        return mSalesInfoContext.getTotal();
    }

    @Override
    public String getCurrency() {
        return mSalesInfoContext.getCurrency();
    }
}
