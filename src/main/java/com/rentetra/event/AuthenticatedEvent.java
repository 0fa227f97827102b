/*
 * Carries the jid and password given at construction; nothing changes them afterwards, and the
 * class does not extend Event.
 */
package com.rentetra.event;

/**
 * A successful login
 */

public class AuthenticatedEvent {
    private String jid;
    private String pass;

    public AuthenticatedEvent(String jid, String pass) {
        this.jid = jid;
        this.pass = pass;
    }

    public String getJid() {
        return jid;
    }

    public String getPass() {
        return pass;
    }
}
