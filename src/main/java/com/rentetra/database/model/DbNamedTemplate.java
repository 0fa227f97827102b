package com.rentetra.database.model;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.rentetra.template.INamedTemplate;

/**
 * Template from the offline config (receipts and the Offline.* reports), looked up by id or name.
 * The id is assigned by the server.
 */
@DatabaseTable(tableName = "templates")
public class DbNamedTemplate extends BaseTable implements INamedTemplate {

    public static final String FIELD_ID = "id";
    public static final String FIELD_NAME = "name";
    public static final String FIELD_DESCRIPTION = "description";
    public static final String FIELD_CONTENT_TYPE = "content_type";
    public static final String FIELD_CONTENT = "content";

    /**
     * A plain id, not generated: the server's id is stored as given, so merge matches rows by it.
     */
    @DatabaseField(columnName = FIELD_ID, id = true)
    long id;

    /**
     * Required. queryForName looks rows up by it, and the column is not declared unique.
     */
    @DatabaseField(columnName = FIELD_NAME, canBeNull = false)
    String name;

    @DatabaseField(columnName = FIELD_DESCRIPTION)
    String description;

    @DatabaseField(columnName = FIELD_CONTENT_TYPE)
    String contentType;

    /**
     * Stored as long text, for template bodies.
     */
    @DatabaseField(columnName = FIELD_CONTENT, dataType = DataType.LONG_STRING)
    String content;

    public DbNamedTemplate() {
    }

    /**
     * Holds only the id, enough to stand in for a foreign reference.
     */
    public DbNamedTemplate(long id) {
        // Every other field keeps its Java default.
        this.id = id;
    }

    public void setId(long id) {
        this.id = id;
    }

    @Override
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    @Override
    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
