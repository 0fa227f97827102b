/*
 * Read-only view of one payment record for reporting, carrying its receipt, pricing and operator
 * fields and its creation time.
 */
package com.rentetra.report.payment;

import java.util.Date;

public interface IPaymentInfo {
    String getLabel();
    String getPinCode();
    String getReceiptId();
    String getSerial();
    String getOperator();
    double getPrice();
    Date getCreatedAt();
}
