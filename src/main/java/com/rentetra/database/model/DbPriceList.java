/*
 * Maps the price_lists table through ORMLite: a named list identified by a globally unique
 * mnemonic, with optional notes, currency, PIN code format and activation instruction. Price list
 * items and payment profiles reference rows of this table by id. Two constructors exist, one empty
 * for the ORM and one that sets only the key.
 */
package com.rentetra.database.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "price_lists")
public class DbPriceList extends BaseTable {

    public static final String FIELD_ID = "id";
    public static final String FIELD_MNEMONICS = "mnemonics";
    public static final String FIELD_NAME = "name";
    public static final String FIELD_NOTES = "notes";
    public static final String FIELD_CURRENCY = "currency";
    public static final String FIELD_PIN_CODE_FORMAT = "pin_code_format";
    public static final String FIELD_INSTRUCTION = "activation_instruction";

    @DatabaseField(columnName = FIELD_ID, id = true)
    long id;

    /**
     * Unique across the whole table, so two price lists can never share the same mnemonic.
     */
    @DatabaseField(columnName = FIELD_MNEMONICS, canBeNull = false, unique = true)
    String mnemonics;

    @DatabaseField(columnName = FIELD_NAME, canBeNull = false)
    String name;

    @DatabaseField(columnName = FIELD_NOTES)
    String notes;

    /**
     * Optional currency, auto-refreshed on read so getCurrency returns a populated object rather
     * than a bare id.
     */
    @DatabaseField(columnName = FIELD_CURRENCY, foreign = true, foreignAutoRefresh = true)
    DbCurrency currency;

    @DatabaseField(columnName = FIELD_PIN_CODE_FORMAT)
    String pinCodeFormat;

    @DatabaseField(columnName = FIELD_INSTRUCTION)
    String instruction;

    /**
     * ORMLite needs a no-argument constructor to instantiate rows it reads.
     */
    public DbPriceList() {

    }

    /**
     * Produces an object holding only the key with every other field null; that is enough for a
     * foreign column, which stores just the id, but creating such an object as a row would fail
     * the not-null constraints on mnemonics and name.
     */
    public DbPriceList(long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }

    public String getMnemonics() {
        return mnemonics;
    }

    public String getName() {
        return name;
    }

    public String getNotes() {
        return notes;
    }

    public DbCurrency getCurrency() {
        return currency;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setMnemonics(String mnemonics) {
        this.mnemonics = mnemonics;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public void setCurrency(DbCurrency currency) {
        this.currency = currency;
    }

    public String getPinCodeFormat() {
        return pinCodeFormat;
    }

    public void setPinCodeFormat(String pinCodeFormat) {
        this.pinCodeFormat = pinCodeFormat;
    }

    public String getInstruction() {
        return instruction;
    }

    public void setInstruction(String instruction) {
        this.instruction = instruction;
    }
}
