/*
 * Holds one sales report and computes its total line lazily from the detail list. The total is
 * built on the first getTotal call and then cached in mTotal. Later changes to the list are
 * therefore not reflected in the total.
 */
package com.rentetra.report.sales;

import com.rentetra.database.model.DbCurrency;
import com.rentetra.report.cashout.ICashOutInfo;

import java.util.List;

public class SalesInfoContext implements ISalesInfoContext {
    private String mTitle;
    private ICashOutInfo mLastCashout;
    private List<ISalesInfo> mSalesList;
    private ISalesInfo mTotal;
    private DbCurrency mCurrency;

    public SalesInfoContext(String title
            , ICashOutInfo cashOutInfo
            , List<ISalesInfo> details
            , DbCurrency currency) {
        this.mTitle = title;
        this.mLastCashout = cashOutInfo;
        this.mSalesList = details;
        this.mCurrency = currency;
    }

    @Override
    public String getTitle() {
        return mTitle;
    }

    @Override
    public ICashOutInfo getLastCashout() {
        return mLastCashout;
    }

    @Override
    public boolean isEmpty() {
        return mSalesList == null || mSalesList.isEmpty();
    }

    @Override
    public List<ISalesInfo> getDetails() {
        return mSalesList;
    }

    @Override
    public ISalesInfo getTotal() {
        if (mTotal != null)
            return mTotal;

        return calcTotal();
    }

    @Override
    public String getCurrency() {
        return mCurrency.getIso();
    }

    /**
     * Sums count and amount over every line. For example, lines (2, 5.0) and (1, 7.5) give a Total
     * line with count 3 and amount 12.5. A null list yields count 0 and amount 0.0, which is
     * cached like any other result.
     */
    private ISalesInfo calcTotal() {
        double amount = 0;
        int count = 0;

        if (mSalesList != null) {
            for (ISalesInfo salesInfo : mSalesList) {
                count += salesInfo.getCount();
                amount += salesInfo.getAmount();
            }
        }
        // Assigns and returns in one step, so this result becomes the cache that getTotal returns
        // on later calls.
        return mTotal = new SalesInfo("Total", count, amount);
    }

}
