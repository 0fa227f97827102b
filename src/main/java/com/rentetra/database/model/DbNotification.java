package com.rentetra.database.model;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.rentetra.data.INotification;

import java.util.Date;

/**
 * A stored alert message. The id is generated, because an alert's uid may be missing.
 */
@DatabaseTable(tableName = "notifications")
public class DbNotification implements INotification {

    public static final String FIELD_ID = "id";
    public static final String FIELD_UID = "uid";
    public static final String FIELD_READ = "read";
    public static final String FIELD_TYPE = "type";
    public static final String FIELD_DATE = "date";
    public static final String FIELD_FROM = "sender";
    public static final String FIELD_SUBJECT = "subject";
    public static final String FIELD_MESSAGE = "message";

    /**
     * A generated key, so notifications that share a uid or have none are all kept.
     */
    @DatabaseField(columnName = FIELD_ID, generatedId = true)
    long id;

    /**
     * Indexed for setRead, which updates rows by uid.
     */
    @DatabaseField(columnName = FIELD_UID, index = true)
    String uid;

    /**
     * Not null. New rows start unread, the Java default being false.
     */
    @DatabaseField(columnName = FIELD_READ, canBeNull = false)
    boolean read;

    /**
     * ORMLite stores an enum by name by default, so renaming a Type constant breaks reading older
     * rows.
     */
    @DatabaseField(columnName = FIELD_TYPE)
    Type type;

    /**
     * getSortedList orders by this column, newest first.
     */
    @DatabaseField(columnName = FIELD_DATE)
    Date date;

    /**
     * The column is named sender, because from is reserved in SQL.
     */
    @DatabaseField(columnName = FIELD_FROM)
    String from;

    @DatabaseField(columnName = FIELD_SUBJECT)
    String subject;

    @DatabaseField(columnName = FIELD_MESSAGE, dataType = DataType.LONG_STRING)
    String message;

    public DbNotification() {
    }

    @Override
    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    @Override
    public boolean isRead() {
        return read;
    }

    @Override
    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }

    @Override
    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    @Override
    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    @Override
    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    @Override
    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
