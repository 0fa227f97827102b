/*
 * Maps the pin_profile table through ORMLite and ties together an operator, exactly one price
 * list, an optional template and a driver string. All three foreign references are auto-refreshed,
 * so reading one profile also issues queries to fill the operator, price list and template
 * objects. Purchases point to a profile through a required foreign column.
 */
package com.rentetra.database.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Payment profile one-2-one with price list
 */
@DatabaseTable(tableName = "pin_profile")
public class DbPaymentProfile extends BaseTable {

    public static final String FIELD_ID = "id";
    public static final String FIELD_NAME = "name";
    public static final String FIELD_OPERATOR = "operator";
    public static final String FIELD_PRICE_LIST = "price_list";
    public static final String FIELD_TEMPLATE = "template";
    public static final String FIELD_DRIVER = "driver";

    /**
     * Key is not generated; it must be set before the row is created.
     */
    @DatabaseField(columnName = FIELD_ID, id = true)
    long id;

    @DatabaseField(columnName = FIELD_NAME, canBeNull = false)
    String name;

    /**
     * foreignAutoRefresh makes ORMLite load the full operator row when the profile is read, not
     * just its id.
     */
    @DatabaseField(columnName = FIELD_OPERATOR, canBeNull = false, foreign = true, foreignAutoRefresh = true)
    DbOperator operator;

    /**
     * unique = true on the foreign column is what enforces that no two profiles share the same
     * price list.
     */
    @DatabaseField(columnName = FIELD_PRICE_LIST, canBeNull = false, foreign = true, foreignAutoRefresh = true, unique = true)
    DbPriceList priceList;

    /**
     * Nullable, unlike operator and price list, so a profile may exist without a template.
     */
    @DatabaseField(columnName = FIELD_TEMPLATE, foreign = true, foreignAutoRefresh = true)
    DbNamedTemplate template;

    @DatabaseField(columnName = FIELD_DRIVER)
    String driver;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public DbOperator getOperator() {
        return operator;
    }

    public void setOperator(DbOperator operator) {
        this.operator = operator;
    }

    public DbPriceList getPriceList() {
        return priceList;
    }

    public void setPriceList(DbPriceList priceList) {
        this.priceList = priceList;
    }

    public DbNamedTemplate getTemplate() {
        return template;
    }

    public void setTemplate(DbNamedTemplate template) {
        this.template = template;
    }

    public String getDriver() {
        return driver;
    }

    public void setDriver(String driver) {
        this.driver = driver;
    }
}
