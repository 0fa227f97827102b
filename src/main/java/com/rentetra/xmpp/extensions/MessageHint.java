/*
 * Carries a message-hint level string. On arrival it stores the level on the message model and
 * publishes a MessageHintEvent with it, while apply does nothing.
 */
package com.rentetra.xmpp.extensions;

import com.rentetra.api.IChatInterractor;
import com.rentetra.event.IncomingMessageEvent;
import com.rentetra.event.MessageHintEvent;
import com.rentetra.xmpp.XmppChat;

import org.jivesoftware.smack.packet.ExtensionElement;

/**
 * Hint level attached to a message by the server: INFO, WARN or ERROR.
 */
public class MessageHint implements ExtensionElement, IPayWayExtension {
    public static final String INFO = "INFO";
    public static final String WARN = "WARN";
    public static final String ERROR = "ERROR";

    /**
     * Not checked against INFO, WARN or ERROR, so any string, including null, is stored and
     * published exactly as given.
     */
    String hint;

    public MessageHint(String hint) {
        this.hint = hint;
    }

    @Override
    public String getElementName() {
        return "message-hint";
    }

    @Override
    public String getNamespace() {
        return ExtensionUtils.NS;
    }

    @Override
    public String toXML() {
        // Unlike InputHint, a null hint is not replaced with a default, so string concatenation
        // writes the text null between the tags.
        return "<" + getElementName() + " xmlns=\"" + getNamespace() + "\">"
                + getHint() + "</" + getElementName() + ">";
    }

    public String getHint() {
        return hint;
    }

    @Override
    public void onIncomingMessage(XmppChat chat, IncomingMessageEvent event) {
        event.getModel().setHint(getHint());
        chat.publish(new MessageHintEvent(getHint()));
    }


    @Override
    public void apply(IChatInterractor interractor) {

    }
}
