package com.rentetra.report.payment;

import java.util.Date;

/**
 * One sold card of the sales-history report.
 */
public class PaymentInfo implements IPaymentInfo {
    private String mLabel;
    private String mPinCode;
    private String mReceiptId;
    private String mSerial;
    private String mOperator;
    /**
     * A double, so a sum of many prices may carry binary rounding error.
     */
    private double mPrice;
    /**
     * Kept as passed, not copied, so a caller changing the Date changes this record.
     */
    private Date mCreatedAt;

    public PaymentInfo(String label, String pinCode, String receiptId, String serial, String operator,
                       double price, Date createdAt) {
        mLabel = label;
        mPinCode = pinCode;
        mReceiptId = receiptId;
        mSerial = serial;
        mOperator = operator;
        mPrice = price;
        mCreatedAt = createdAt;
    }

    @Override
    public String getLabel() {
        return mLabel;
    }

    @Override
    public String getPinCode() {
        return mPinCode;
    }

    @Override
    public String getReceiptId() {
        return mReceiptId;
    }

    @Override
    public String getSerial() {
        return mSerial;
    }

    @Override
    public String getOperator() {
        return mOperator;
    }

    @Override
    public double getPrice() {
        return mPrice;
    }

    @Override
    public Date getCreatedAt() {
        return mCreatedAt;
    }
}
