/*
 * Carries a single path string in a path element; when a message carrying it arrives it publishes
 * a PathEvent with that string, and apply does nothing.
 */
package com.rentetra.xmpp.extensions;

import com.rentetra.api.IChatInterractor;
import com.rentetra.event.IncomingMessageEvent;
import com.rentetra.event.PathEvent;
import com.rentetra.xmpp.XmppChat;

import org.jivesoftware.smack.packet.ExtensionElement;

public class Path implements ExtensionElement, IPayWayExtension {

	public static final String ELEMENT_NAME = "path";

	private String path;

	public Path(String path) {
		this.path = path;
	}

	@Override
	public String getElementName() {
		return ELEMENT_NAME;
	}

	@Override
	public String getNamespace() {
		return "urn:payway:extension:0";
	}

	/**
	 * Builds the XML by hand, with the namespace written inline and the path appended as stored.
	 */
	public CharSequence toXML() {
		StringBuilder sb = new StringBuilder();

		sb.append("<").append(getElementName()).append(" xmlns=\"urn:payway:extension:0\">")
				.append(path).append("</").append(getElementName())
				.append(">");

		return sb.toString();
	}

	public String getPath() {
		return path;
	}

	@Override
	public void apply(IChatInterractor chatInterractor) {
		
	}

	@Override
	public void onIncomingMessage(XmppChat chat, IncomingMessageEvent e) {
		// The message itself is not hidden, unlike Options and Question.
		chat.publish(new PathEvent(getPath()));
	}

}
