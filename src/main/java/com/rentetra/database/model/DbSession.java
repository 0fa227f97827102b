package com.rentetra.database.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * The terminal's name and location at the time of a payment, as printed on its receipt.
 */
@DatabaseTable(tableName = "sessions")
public class DbSession {

    public static final String FIELD_ID = "id";
    public static final String FIELD_TERMINAL_NAME = "terminal_name";
    public static final String FIELD_TERMINAL_LOCATION = "terminal_location";

    /**
     * Generated on create; getId returns 0 until then.
     */
    @DatabaseField(columnName = FIELD_ID, generatedId = true)
    long id;

    /**
     * Kept per session, so each payment keeps the terminal name of its own time.
     */
    @DatabaseField(columnName = FIELD_TERMINAL_NAME)
    String terminalName;

    /**
     * Kept per session, like the name, for printing on that payment's receipt.
     */
    @DatabaseField(columnName = FIELD_TERMINAL_LOCATION)
    String terminalLocation;

    public DbSession() {
    }

    public long getId() {
        return id;
    }

    public String getTerminalName() {
        return terminalName;
    }

    public void setTerminalName(String terminalName) {
        this.terminalName = terminalName;
    }

    public String getTerminalLocation() {
        return terminalLocation;
    }

    public void setTerminalLocation(String terminalLocation) {
        this.terminalLocation = terminalLocation;
    }
}
