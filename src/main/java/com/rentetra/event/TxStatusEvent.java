package com.rentetra.event;

/**
 * This event fires when a transaction ends; the status is "success" or "failure". The
 * transaction's id is taken from its callers and not kept: no subscriber reads it.
 */
public class TxStatusEvent extends Event {
    /**
     * Kept as given; nothing checks that it is one of the two values.
     */
    private String status;

    public TxStatusEvent(long id, String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }
}
