/*
 * Holds a cashout's index and creation time as given to the constructor; the Date is stored and
 * returned as the same object, not copied.
 */
package com.rentetra.report.cashout;

import java.util.Date;

public class CashOutInfo implements ICashOutInfo {
    private int mIndex;
    private Date mCreatedAt;

    public CashOutInfo(int index, Date createdAt) {
        this.mIndex = index;
        this.mCreatedAt = createdAt;
    }

    @Override
    public int getIndex() {
        return mIndex;
    }

    @Override
    public Date getCreatedAt() {
        return mCreatedAt;
    }
}
