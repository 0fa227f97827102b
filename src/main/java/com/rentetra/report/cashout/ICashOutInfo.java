/*
 * Read-only view of a cashout: its index and when it was created.
 */
package com.rentetra.report.cashout;

import java.util.Date;

public interface ICashOutInfo {
    int getIndex();
    Date getCreatedAt();
}
