/*
 * Read-only view of a notification: its uid, read state, severity type, date, sender, subject and
 * body.
 */
package com.rentetra.data;

import java.util.Date;

public interface INotification {

    String getUid();

    boolean isRead();

    Type getType();

    Date getDate();

    String getFrom();

    String getSubject();

    String getMessage();

    enum Type {
        REGULAR,
        IMPORTANT,
        NOTICE
    }

}
