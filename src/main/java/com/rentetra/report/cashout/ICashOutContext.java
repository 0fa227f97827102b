/*
 * Sales report context that also exposes the cashout it is being reported for.
 */
package com.rentetra.report.cashout;

import com.rentetra.report.sales.ISalesInfoContext;

public interface ICashOutContext extends ISalesInfoContext {
    ICashOutInfo getCurrentCashout();
}
