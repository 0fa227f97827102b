/*
 * Holds a stock report as a list of stock groups and sums them on demand. getCount and getAmount
 * walk the list on each call and add up each group's own totals. The list passed in is kept as is,
 * not copied, so add and getStockList both act on the caller's list.
 */
package com.rentetra.report.stock;

import com.rentetra.database.model.DbCurrency;

import java.util.Date;
import java.util.List;

public class StockContext implements IStockContext {
    private Date mCreatedAt;
    private List<IStockInfo> mStockInfoList;
    private DbCurrency mCurrency;

    public StockContext(Date createdAt, List<IStockInfo> stockInfoList, DbCurrency currency) {
        this.mCreatedAt = createdAt;
        this.mCurrency = currency;
        this.mStockInfoList = stockInfoList;
    }

    public void add(IStockInfo stockInfo) {
        // Needs a modifiable list; an unmodifiable list passed to the constructor would throw
        // here.
        mStockInfoList.add(stockInfo);
    }

    public Date getCreatedAt() {
        return mCreatedAt;
    }

    @Override
    public boolean isEmpty() {
        return mStockInfoList.isEmpty();
    }

    @Override
    public double getAmount() {
        // For example, groups worth 20.0 and 7.5 give 27.5.
        double amount = 0;
        for (IStockInfo stockInfo : mStockInfoList) {
            amount += stockInfo.getAmount();
        }
        return amount;
    }

    @Override
    public int getCount() {
        int count = 0;
        for (IStockInfo stockInfo : mStockInfoList) {
            count += stockInfo.getCount();
        }
        return count ;
    }

    @Override
    public List<IStockInfo> getStockList() {
        return mStockInfoList;
    }

    @Override
    public String getCurrency() {
        return mCurrency.getIso();
    }

    @Override
    public String toString() {
        return "StockContext{" +
                "StockList=" + mStockInfoList +
                '}';
    }
}
