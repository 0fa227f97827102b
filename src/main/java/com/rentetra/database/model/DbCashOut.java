/*
 * Maps the cash_outs table through ORMLite and exposes each row as an ICashOutInfo. The database
 * assigns the id on insert, and getIndex and getCreatedAt serve the report interface from the
 * stored fields.
 */
package com.rentetra.database.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.j256.ormlite.field.types.TimeStampStringType;
import com.rentetra.report.cashout.ICashOutInfo;

@DatabaseTable(tableName = "cash_outs")
public class DbCashOut implements ICashOutInfo {

    public static final String FIELD_ID = "id";
    public static final String FIELD_CREATED_AT = "createdAt";

    /**
     * generatedId means the database fills this on create, so a new object holds 0 until ORMLite
     * writes the assigned key back.
     */
    @DatabaseField(columnName = FIELD_ID, generatedId = true)
    long id;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    @Override
    public int getIndex() {
        // Narrowing cast: ids above Integer.MAX_VALUE wrap, e.g. 2147483648 becomes -2147483648.
        return (int) id;
    }

    /**
     * TimeStampStringType persists the timestamp as a string column rather than a native timestamp
     * type.
     */
    @DatabaseField(columnName = FIELD_CREATED_AT, canBeNull = false, persisterClass = TimeStampStringType.class)
    java.sql.Timestamp createdAt;

    @Override
    public java.sql.Timestamp getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(java.sql.Timestamp createdAt) {
        this.createdAt = createdAt;
    }
}
