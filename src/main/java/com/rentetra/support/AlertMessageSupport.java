/*
 * Copies alert fields into and out of an Android Bundle under the fixed EXTRA_* keys. The two
 * saveToBundle overloads write the same five keys from either an INotification or an AlertData,
 * storing the alert type as its toString() text. readFromBundle reads those keys back into a new
 * AlertData. It turns the type text into an AlertHint.AlertType through getAlertType, which falls
 * back to null when the text names no constant.
 */
package com.rentetra.support;

import android.os.Bundle;

import com.rentetra.data.INotification;
import com.rentetra.xmpp.extensions.AlertHint;

public class AlertMessageSupport {
    public static final String EXTRA_UID = "AlertData.uid";
    public static final String EXTRA_MESSAGE = "AlertData.message";
    public static final String EXTRA_ALERT = "AlertData.alertType";
    public static final String EXTRA_FROM = "AlertData.from";
    public static final String EXTRA_SUBJECT = "AlertData.subject";

    /**
     * Keys missing from the bundle come back as null fields. A missing or unknown type gives a
     * null alert type instead of an exception.
     */
    public static AlertData readFromBundle(Bundle extra) {
        AlertData alert = new AlertData();
        alert.setUid(extra.getString(EXTRA_UID));
        alert.setMessage(extra.getString(EXTRA_MESSAGE));
        alert.setFrom(extra.getString(EXTRA_FROM));
        alert.setSubject(extra.getString(EXTRA_SUBJECT));
        alert.setAlertType(getAlertType(extra.getString(EXTRA_ALERT), null));
        return alert;
    }

    /**
     * Writes into and returns the same bundle the caller passed, so calls can be chained. Existing
     * values under these keys are overwritten.
     */
    public static Bundle saveToBundle(INotification notification, Bundle extra) {
        extra.putString(AlertMessageSupport.EXTRA_UID, notification.getUid());
        extra.putString(AlertMessageSupport.EXTRA_MESSAGE, notification.getMessage());
        extra.putString(AlertMessageSupport.EXTRA_SUBJECT, notification.getSubject());
        extra.putString(AlertMessageSupport.EXTRA_FROM, notification.getFrom());
        // getType() must not be null here, or toString() throws before the bundle is returned.
        extra.putString(AlertMessageSupport.EXTRA_ALERT, notification.getType().toString());
        return extra;
    }

    /**
     * Same key layout as the INotification overload, so readFromBundle accepts bundles from either
     * one. getAlertType() must not be null.
     */
    public static Bundle saveToBundle(AlertData alertData, Bundle extra) {
        extra.putString(AlertMessageSupport.EXTRA_UID, alertData.getUid());
        extra.putString(AlertMessageSupport.EXTRA_MESSAGE, alertData.getMessage());
        extra.putString(AlertMessageSupport.EXTRA_SUBJECT, alertData.getSubject());
        extra.putString(AlertMessageSupport.EXTRA_FROM, alertData.getFrom());
        extra.putString(AlertMessageSupport.EXTRA_ALERT, alertData.getAlertType().toString());
        return extra;
    }

    /**
     * valueOf throws for an unknown name and for null, and both cases are caught. For example,
     * "WARN2" or null returns def.
     */
    public static AlertHint.AlertType getAlertType(String key, AlertHint.AlertType def) {
        try {
            return AlertHint.AlertType.valueOf(key);
        } catch (Exception e) {
            return def;
        }
    }

    /**
     * Plain mutable holder for one alert; its fields are package-private, so code in this package
     * can also set them directly.
     */
    public static class AlertData {
        String uid;
        String message;
        String from;
        String subject;
        AlertHint.AlertType alertType;

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public String getSubject() {
            return subject;
        }

        public void setSubject(String subject) {
            this.subject = subject;
        }

        public String getFrom() {
            return from;
        }

        public void setFrom(String from) {
            this.from = from;
        }

        public AlertHint.AlertType getAlertType() {
            return alertType;
        }

        public void setAlertType(AlertHint.AlertType alertType) {
            this.alertType = alertType;
        }
    }
}
