package com.rentetra.xmpp.extensions;

import com.rentetra.api.IChatInterractor;
import com.rentetra.event.IncomingMessageEvent;
import com.rentetra.event.TxStatusEvent;
import com.rentetra.xmpp.XmppChat;

import org.jivesoftware.smack.packet.ExtensionElement;

/**
 * Outcome of a transaction: its id and a status ("success" or "failure"), published as a
 * TxStatusEvent when a message carrying it arrives.
 */
public class Tx implements ExtensionElement, IPayWayExtension {

	/**
	 * Together with ExtensionUtils.NS, this element name identifies the extension.
	 */
	public static final String ELEMENT_NAME = "tx";

	private Long id;
	private String status;

	public Tx(Long id, String status) {
		this.id = id;
		this.status = status;
	}

	public Long getId() {
		return id;
	}

	public String getStatus() {
		return status;
	}

	@Override
	public String getElementName() {
		return ELEMENT_NAME;
	}

	@Override
	public String getNamespace() {
		return ExtensionUtils.NS;
	}

	@Override
	public String toXML() {
		StringBuilder sb = new StringBuilder();
		// A null id or status leaves its attribute out, giving a bare <tx/> when both are null.
		sb.append("<").append(getElementName()).append(" xmlns=\"").append(getNamespace()).append("\"");
		if (id != null) {
			sb.append(" id=\"").append(id).append("\"");
		}
		if (status != null) {
			sb.append(" status=\"").append(status).append("\"");
		}
		return sb.append("/>").toString();
	}

	@Override
	public void apply(IChatInterractor interractor) {

	}

	@Override
	public void onIncomingMessage(XmppChat chat, IncomingMessageEvent event) {
		// A missing id is published as 0.
		chat.publish(new TxStatusEvent(id == null ? 0 : id, status));
	}
}
