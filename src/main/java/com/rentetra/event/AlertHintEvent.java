/*
 * Carries one AlertHint alert type, fixed at construction, and lets a handler test it against the
 * REGULAR, IMPORTANT or NOTICE constants.
 */
package com.rentetra.event;

import com.rentetra.xmpp.extensions.AlertHint;

/**
 * This event fires when something wrong has occur but non-critical
 */
public class AlertHintEvent extends Event {
    private AlertHint.AlertType alertType;
    public AlertHintEvent(AlertHint.AlertType alertType){
        this.alertType= alertType;
    }

    public AlertHint.AlertType getAlertType() {
        return alertType;
    }

    /**
     * Calls equals on the constant, so a null alert type makes all three checks return false
     * instead of throwing.
     */
    public boolean isRegular(){
        return AlertHint.AlertType.REGULAR.equals(alertType);
    }
    public boolean isImportant(){
        return AlertHint.AlertType.IMPORTANT.equals(alertType);
    }
    public boolean isNotice(){
        return AlertHint.AlertType.NOTICE.equals(alertType);
    }
}
