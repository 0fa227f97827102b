/*
 * Carries the IBootContext of a successful login to listeners; both constructors store it as given
 * and nothing replaces it later.
 */
package com.rentetra.event;

import com.rentetra.core.IBootContext;

/**
 * A successful login
 */

public class LoggedInEvent extends Event {
    IBootContext context;

    public LoggedInEvent(IBootContext context) {
        this.context = context;
    }

    public LoggedInEvent(IBootContext context, boolean preserveUsername) {
        this.context = context;
    }

    public IBootContext getContext() {
        return context;
    }
}
