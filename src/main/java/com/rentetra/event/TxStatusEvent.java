package com.rentetra.event;

/**
 * This event fires when a transaction ends; the status is "success" or "failure"
 */
public class TxStatusEvent extends Event {
    private long id;
    private String status;

    public TxStatusEvent(long id, String status) {
        this.id = id;
        this.status = status;
    }

    public long getId() {
        return id;
    }

    public String getStatus() {
        return status;
    }
}
