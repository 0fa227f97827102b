/*
 * Marks an incoming message as a waiting notice. onIncomingMessage hides the message and keeps its
 * text as the reason, and apply later passes that reason to the interactor.
 */
package com.rentetra.xmpp.extensions;

import com.rentetra.api.IChatInterractor;
import com.rentetra.event.IncomingMessageEvent;
import com.rentetra.xmpp.XmppChat;

import org.jivesoftware.smack.packet.ExtensionElement;

public class Waiting implements ExtensionElement, IPayWayExtension {

	public static final String ELEMENT_NAME = "waiting";

	
	String reason;

	@Override
	public String toXML() {
		// The reason is not written out here; it is taken from the message text on receipt
		// instead.
		return "<waiting xmlns=\"" + getNamespace() + "\"/>";
	}

	@Override
	public String getElementName() {
		return ELEMENT_NAME;
	}

	@Override
	public String getNamespace() {
		return "urn:payway:extension:0";
	}

	@Override
	public void apply(IChatInterractor interractor) {
		
		// reason stays null until onIncomingMessage has run, so calling apply first passes null.
		interractor.onWaiting(reason);
		
	}

	public String getReason() {
		return reason;
	}
	
	@Override
	public void onIncomingMessage(XmppChat chat, IncomingMessageEvent event) {
		event.getModel().setHidden(true);
		reason = event.getModel().getText();
	}


}
