/*
 * Carries the IBootContext given to its constructor so that whoever handles the start-up event can
 * read it through getBootContext.
 */
package com.rentetra.events;

import com.rentetra.core.IBootContext;

/**
 * Event of start-up application
 */
public class StartUpEvent {
    IBootContext bootContext;

    public IBootContext getBootContext() {
        return bootContext;
    }

    public StartUpEvent(IBootContext bootContext) {
        this.bootContext = bootContext;
    }
}
