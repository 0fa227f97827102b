/*
 * Maps the scratch_card_entries table through ORMLite. Each entry has a unique PIN code and serial
 * number, a sold flag, an optional expiration text and a required link to the price list item it
 * belongs to. A payment is linked optionally. Neither foreign field is auto-refreshed, so on read
 * they hold only their ids until refreshed through a DAO.
 */
package com.rentetra.database.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Defines individual scratch card loading. Scratch card entry contains
 * pin code + serial number pairs
 */
@DatabaseTable(tableName = "scratch_card_entries")
public class DbScratchCardEntry {

    public static final String FIELD_ID = "id";
    public static final String FIELD_PINCODE = "pincode";
    public static final String FIELD_SERIAL_NUMBER = "serialnumber";
    public static final String FIELD_PRICE_LIST_ITEM = "pricelistitem";
    public static final String FIELD_PAYMENT = "payment";
    public static final String FIELD_SOLD = "sold";
    public static final String FIELD_EXPIRATION = "expiration";

    /**
     * Key is not generated; it must be set before create.
     */
    @DatabaseField(columnName = FIELD_ID, id = true)
    long id;

    /**
     * Unique constraint: inserting a second entry with the same PIN code fails at the database.
     */
    @DatabaseField(columnName = FIELD_PINCODE, canBeNull = false, unique = true)
    String pinCode;

    /**
     * Serial numbers are unique on their own, not per price list item.
     */
    @DatabaseField(columnName = FIELD_SERIAL_NUMBER, canBeNull = false, unique = true)
    String serialNumber;

    /**
     * Primitive boolean, so a new entry is unsold (false) unless setSold is called.
     */
    @DatabaseField(columnName = FIELD_SOLD, canBeNull = false)
    boolean sold;

    /**
     * Kept as free text; the code never parses it or checks it against the current date.
     */
    @DatabaseField(columnName = FIELD_EXPIRATION)
    String expirationDate;

    /**
     * No foreignAutoRefresh, so after a read only the item's id is set; label, price and other
     * fields stay null until refreshed.
     */
    @DatabaseField(columnName = FIELD_PRICE_LIST_ITEM, canBeNull = false, foreign = true)
    DbPriceListItem priceListItem;

    /**
     * Nullable: an entry may have no payment, and when one is linked only its id is loaded on
     * read.
     */
    @DatabaseField(columnName = FIELD_PAYMENT, foreign = true)
    DbPayment payment;

    public long getId() {
        return id;
    }

    public String getPinCode() {
        return pinCode;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public boolean isSold() {
        return sold;
    }

    public void setSold(boolean sold) {
        this.sold = sold;
    }

    public DbPriceListItem getPriceListItem() {
        return priceListItem;
    }

    public DbPayment getPayment() {
        return payment;
    }

    public void setPayment(DbPayment payment) {
        this.payment = payment;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setPriceListItem(DbPriceListItem priceListItem) {
        this.priceListItem = priceListItem;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public void setPinCode(String pinCode) {
        this.pinCode = pinCode;
    }

    public String getExpirationDate() {
        return expirationDate;
    }

    public void setExpirationDate(String expirationDate) {
        this.expirationDate = expirationDate;
    }

    @Override
    public String toString() {
        // Includes the price list item's own toString, which for an unrefreshed item shows the id
        // with null label, description and mnemonics.
        return "DbScratchCardEntry{" +
                "id=" + id +
                ", pinCode='" + pinCode + '\'' +
                ", serialNumber='" + serialNumber + '\'' +
                ", sold=" + sold +
                ", priceListItem=" + priceListItem +
                ", payment=" + payment +
                ", expirationDate='" + expirationDate + '\'' +
                '}';
    }
}
