/*
 * Holds a receipt's url, title, printer name and raw content bytes, written as a receipt element
 * whose optional attributes carry the strings and whose text is the Base64-encoded content.
 * ReceiptProvider builds it from XML. When a message carrying it arrives, it publishes a
 * ReceiptEvent wrapping itself, and apply does nothing.
 */
package com.rentetra.xmpp.extensions;

import com.rentetra.api.IChatInterractor;
import com.rentetra.api.IReceipt;
import com.rentetra.event.IncomingMessageEvent;
import com.rentetra.event.ReceiptEvent;
import com.rentetra.xmpp.XmppChat;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.util.StringUtils;
import org.jivesoftware.smack.util.stringencoder.Base64;

public class Receipt implements ExtensionElement, IPayWayExtension, IReceipt {

	String url;
	String title;
	String printer;
	byte[] content;

	/**
	 * Arguments come in url, title, printer order, which differs from the order toXML writes the
	 * attributes.
	 */
	public Receipt(String url, String title, String printer, byte[] content) {
		super();
		this.url = url;
		this.title = title;
		this.printer = printer;
		this.content = content;
	}

	@Override
	public String getElementName() {
		return "receipt";
	}

	@Override
	public String getNamespace() {
		return "urn:payway:extension:0";
	}

	public String toXML() {
		StringBuilder sb = new StringBuilder();

		sb.append("<").append(getElementName());
		sb.append(" xmlns=\"").append(getNamespace()).append("\"");
		// Each attribute is left out when null; values are inserted with XML escaping.
		if (printer != null) {
			sb.append(" printer=\"").append(StringUtils.escapeForXML(printer)).append("\"");
		}
		if (title != null) {
			sb.append(" title=\"").append(StringUtils.escapeForXML(title)).append("\"");
		}
		if (url != null) {
			sb.append(" url=\"").append(StringUtils.escapeForXML(url)).append("\"");
		}
		sb.append(">");

		// A null content gives an empty element body.
		if (content != null)
			sb.append(Base64.encodeToString(content));

		sb.append("</").append(getElementName()).append(">");

		return sb.toString();

	}

	public byte[] getContent() {
		return content;
	}

	public String getPrinter() {
		return printer;
	}

	public String getTitle() {
		return title;
	}

	public String getUrl() {
		return url;
	}

	@Override
	public void apply(IChatInterractor chatInterractor) {
	}

	@Override
	public void onIncomingMessage(XmppChat chat, IncomingMessageEvent e) {
		// The message itself is left visible, unlike Options and Question.
		chat.publish(new ReceiptEvent(this));
	}

}
