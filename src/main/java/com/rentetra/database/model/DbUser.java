package com.rentetra.database.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Last good credentials of a user (jid as the key), checked when the terminal logs in offline.
 */
@DatabaseTable(tableName = "users")
public class DbUser {

    public static final String FIELD_NAME = "name";
    public static final String FIELD_PASSWORD = "password";

    /**
     * The name is the primary key, so the table holds at most one row, and one password, per user.
     */
    @DatabaseField(columnName = FIELD_NAME, id = true)
    String name;

    @DatabaseField(columnName = FIELD_PASSWORD)
    String password;

    public DbUser() {
    }

    public DbUser(String name, String password) {
        this.name = name;
        this.password = password;
    }

    public String getPassword() {
        return password;
    }
}
