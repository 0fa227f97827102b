/*
 * Wraps one Smack Message, set at construction, for an XMPP error; the class does not extend
 * Event.
 */
package com.rentetra.event;

import org.jivesoftware.smack.packet.Message;

public class XmppErrorMessageEvent {
    private Message message;

    public XmppErrorMessageEvent(Message message) {
        this.message = message;
    }

    public Message getMessage() {
        return message;
    }
}
