package com.rentetra.database.model;

import com.j256.ormlite.field.DatabaseField;

/**
 * Base of the tables the offline config merges: a row missing from a new config is kept but
 * marked deleted, because cards, payments and purchases may still point to it.
 */
public abstract class BaseTable {

    public static final String FIELD_DELETED = "deleted";

    /**
     * Not null, so every merged row carries an explicit flag. New objects start as false by Java
     * default.
     */
    @DatabaseField(columnName = FIELD_DELETED, canBeNull = false)
    protected boolean deleted;

    /**
     * ORMLite needs a no-arg constructor to build rows.
     */
    public BaseTable() {
    }

    public boolean isDeleted() {
        return deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }
}
