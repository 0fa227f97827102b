package com.rentetra.xmpp.extensions;

import java.io.IOException;

import org.xmlpull.v1.XmlSerializer;

/**
 * One navigation button: its label, the reply it sends, an optional action and category.
 */
public class Button {

	private String action;
	private String reply;
	private String category;
	private String label;

	public Button() {
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public String getReply() {
		return reply;
	}

	public void setReply(String reply) {
		this.reply = reply;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	/**
	 * Writes {@code <button action reply category>label</button>}, leaving out null attributes.
	 */
	public void serialize(XmlSerializer serializer) throws IOException {
		// XmlSerializer accepts no attribute after text, so all attributes come before the label.
		// The element is in ExtensionUtils.NS; the attributes have no namespace.
		serializer.startTag(ExtensionUtils.NS, "button");
		if (action != null)
			serializer.attribute(null, "action", action);
		if (reply != null)
			serializer.attribute(null, "reply", reply);
		if (category != null)
			serializer.attribute(null, "category", category);
		if (label != null)
			serializer.text(label);
		serializer.endTag(ExtensionUtils.NS, "button");
	}
}
