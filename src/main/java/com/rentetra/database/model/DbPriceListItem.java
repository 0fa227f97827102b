/*
 * Maps the price_list_items table through ORMLite: each item belongs to one price list and has a
 * label, price, sequence number, mnemonic and optional currency and description. A mnemonic needs
 * to be unique only inside its own price list. Purchases and scratch card entries refer to items
 * by id.
 */
package com.rentetra.database.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Price category item
 */
@DatabaseTable(tableName = "price_list_items")
public class DbPriceListItem extends BaseTable {

    /**
     * Sets only the key and leaves the not-null columns label, mnemonics and price list null, so
     * such an object can stand as a foreign reference but not be inserted on its own.
     */
    public DbPriceListItem(long id) {
        this.id = id;
    }

    public static final String FIELD_ID = "id";
    public static final String FIELD_LABEL = "label";
    public static final String FIELD_DESCRIPTION = "description";
    public static final String FIELD_PRICE_LIST = "price_list";
    public static final String FIELD_PRICE = "price";
    public static final String FIELD_SEQNO = "seqno";
    public static final String FIELD_MNEMONICS = "mnemonics";
    public static final String FIELD_CURRENCY = "currency";

    @DatabaseField(columnName = FIELD_ID, id = true)
    long id;

    @DatabaseField(columnName = FIELD_DESCRIPTION)
    String description;

    @DatabaseField(columnName = FIELD_LABEL, canBeNull = false)
    String label;

    /**
     * Stored as a double, so amounts are binary floating point and fractions like 0.10 are not
     * exact.
     */
    @DatabaseField(columnName = FIELD_PRICE, canBeNull = false)
    double price;

    @DatabaseField(columnName = FIELD_SEQNO, canBeNull = false)
    int seqno;

    /**
     * Shares uniqueIndexName with the price list column, so uniqueness is on the pair: mnemonic
     * "A" may appear in list 1 and list 2 but only once in each.
     */
    @DatabaseField(columnName = FIELD_MNEMONICS, canBeNull = false, uniqueIndexName = "pricelist_id_mnemonics_key")
    String mnemonics;

    /**
     * Item-level currency, nullable and independent of the price list's own currency field.
     */
    @DatabaseField(columnName = FIELD_CURRENCY, foreign = true, foreignAutoRefresh = true)
    DbCurrency currency;

    /**
     * Auto-refresh here means loading an item also loads its price list, which in turn loads that
     * list's currency.
     */
    @DatabaseField(columnName = FIELD_PRICE_LIST, canBeNull = false, foreign = true, foreignAutoRefresh = true, uniqueIndexName = "pricelist_id_mnemonics_key")
    DbPriceList priceList;

    /**
     * No-argument constructor used by ORMLite when it builds items from query results.
     */
    public DbPriceListItem() {
    }

    public long getId() {
        return id;
    }

    public String getDescription() {
        return description;
    }

    public String getLabel() {
        return label;
    }

    public double getPrice() {
        return price;
    }

    public int getSeqno() {
        return seqno;
    }

    public String getMnemonics() {
        return mnemonics;
    }

    public DbCurrency getCurrency() {
        return currency;
    }

    public DbPriceList getPriceList() {
        return priceList;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public void setSeqno(int seqno) {
        this.seqno = seqno;
    }

    public void setMnemonics(String mnemonics) {
        this.mnemonics = mnemonics;
    }

    public void setCurrency(DbCurrency currency) {
        this.currency = currency;
    }

    public void setPriceList(DbPriceList priceList) {
        this.priceList = priceList;
    }

    @Override
    public String toString() {
        // Prints only scalar fields; seqno, currency and price list are left out, so no related
        // object is printed.
        return "DbPriceListItem{" +
               "id=" + id +
               ", description='" + description + '\'' +
               ", label='" + label + '\'' +
               ", price=" + price +
               ", mnemonics='" + mnemonics + '\'' +
               '}';
    }
}
