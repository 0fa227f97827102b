/*
 * Maps the currencies table through ORMLite as a plain bean with getters and setters for id,
 * names, ISO code and a default flag. Other tables such as price lists and price list items point
 * to rows of it through foreign columns.
 */
package com.rentetra.database.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "currencies")
public class DbCurrency extends BaseTable {

    public static final String FIELD_ID = "id";
    public static final String FIELD_NAME = "name";
    public static final String FIELD_ISO = "iso";
    public static final String FIELD_SHORT_NAME = "short_name";
    public static final String FIELD_DEFAULT_CURRENCY = "default_currency";

    /**
     * id = true without generatedId, so the caller must set the key before create; ORMLite does
     * not assign one.
     */
    @DatabaseField(columnName = DbCurrency.FIELD_ID, id = true)
    long id;

    /**
     * Boxed Boolean so the column may hold null; getDefaultCurrency then returns null, and
     * unboxing that into a boolean would throw NullPointerException.
     */
    @DatabaseField(columnName = DbCurrency.FIELD_DEFAULT_CURRENCY)
    Boolean defaultCurrency;

    @DatabaseField(columnName = DbCurrency.FIELD_ISO)
    String iso;

    @DatabaseField(columnName = DbCurrency.FIELD_NAME)
    String name;

    @DatabaseField(columnName = DbCurrency.FIELD_SHORT_NAME)
    String shortName;

    public long getId() {
        return id;
    }

    public Boolean getDefaultCurrency() {
        return defaultCurrency;
    }

    public String getIso() {
        return iso;
    }

    public String getName() {
        return name;
    }

    public String getShortName() {
        return shortName;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setDefaultCurrency(Boolean defaultCurrency) {
        this.defaultCurrency = defaultCurrency;
    }

    public void setIso(String iso) {
        this.iso = iso;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }
}
