package com.rentetra.event;

import com.rentetra.api.IEvent;

/**
 * This event carries the version of the stock to load
 *
 */
public class LoadStockEvent implements IEvent {
    /**
     * Mutable, so a listener can change the version other listeners later read.
     */
    private String mVersion;

    public LoadStockEvent(String version) {
        mVersion = version;
    }

    public String getVersion() {
        return mVersion;
    }

    public void setVersion(String version) {
        mVersion = version;
    }
}
