package com.rentetra.database.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.rentetra.receipt.IArgument;

/**
 * One named value of a payment (serial number, PIN code, price...), printed on its receipt in
 * seqno order.
 */
@DatabaseTable(tableName = "payment_arguments")
public class DbPaymentArgument implements IArgument {

    public static final String FIELD_ID = "id";
    public static final String FIELD_PAYMENT = "payment";
    public static final String FIELD_NAME = "name";
    public static final String FIELD_VALUE = "value";
    public static final String FIELD_SEQNO = "seqno";

    /**
     * Generated on create.
     */
    @DatabaseField(columnName = FIELD_ID, generatedId = true)
    long id;

    /**
     * foreign stores only the payment's id. A loaded argument's payment has just its id filled in
     * until refreshed.
     */
    @DatabaseField(columnName = FIELD_PAYMENT, canBeNull = false, foreign = true)
    DbPayment payment;

    @DatabaseField(columnName = FIELD_NAME, canBeNull = false)
    String name;

    @DatabaseField(columnName = FIELD_VALUE)
    String value;

    /**
     * Sets the print order; queryForPayment sorts by it ascending.
     */
    @DatabaseField(columnName = FIELD_SEQNO, canBeNull = false)
    int seqNo;

    public DbPaymentArgument() {
    }

    /**
     * The payment must already have its id, since only the id is stored.
     */
    public void setPayment(DbPayment payment) {
        this.payment = payment;
    }

    @Override
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setSeqNo(int seqNo) {
        this.seqNo = seqNo;
    }
}
