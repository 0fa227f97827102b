package com.rentetra.database.model;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A named text fragment from the offline config that templates pull in by its mnemonics.
 */
@DatabaseTable(tableName = "template_macros")
public class DbTemplateMacros extends BaseTable {

    public static final String FIELD_ID = "id";
    public static final String FIELD_MNEMONICS = "mnemonics";
    public static final String FIELD_CONTENT = "content";

    /**
     * The id is set by the caller through setId; the database does not generate it.
     */
    @DatabaseField(columnName = FIELD_ID, id = true)
    long id;

    /**
     * MacrosTemplater builds the placeholder #{mnemonics} from this column, so a row always has
     * one.
     */
    @DatabaseField(columnName = FIELD_MNEMONICS, canBeNull = false)
    String mnemonics;

    /**
     * LONG_STRING keeps long fragments whole; MacrosTemplater treats null content as empty.
     */
    @DatabaseField(columnName = FIELD_CONTENT, dataType = DataType.LONG_STRING)
    String content;

    public DbTemplateMacros() {
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getMnemonics() {
        return mnemonics;
    }

    public void setMnemonics(String mnemonics) {
        this.mnemonics = mnemonics;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
