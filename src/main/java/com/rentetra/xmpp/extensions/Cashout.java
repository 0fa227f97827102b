/*
 * Marker element with no attributes or content. Receiving it flags the incoming message model as a
 * cashout, and apply has no effect.
 */
package com.rentetra.xmpp.extensions;

import com.rentetra.api.IChatInterractor;
import com.rentetra.event.IncomingMessageEvent;
import com.rentetra.xmpp.XmppChat;

import org.jivesoftware.smack.packet.ExtensionElement;

public class Cashout implements ExtensionElement, IPayWayExtension {


    public Cashout() {
    }

    @Override
    public String getElementName() {
        return "cashout";
    }

    @Override
    public String getNamespace() {
        return ExtensionUtils.NS;
    }

    @Override
    public String toXML() {
        StringBuilder s = new StringBuilder();
        // Written as an explicit open and close pair, <cashout xmlns="..."></cashout>, rather than
        // as a self-closing tag.
        s.append('<').append(getElementName()).append(" xmlns=\"").append(getNamespace()).append("\">").append("</").append(getElementName()).append('>');
        return s.toString();
    }


    @Override
    public void apply(IChatInterractor interractor) {

    }

    @Override
    public void onIncomingMessage(XmppChat chat, IncomingMessageEvent event) {
        event.getModel().setCashout(true);
    }
}
