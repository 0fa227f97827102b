/*
 * Represents one selectable choice: its position within the parsed list, a display label, an
 * optional sub-label and the reply value sent back when it is chosen.
 */
package com.rentetra.xmpp.extensions;

import com.rentetra.api.IChat;
import com.rentetra.api.IOption;

import java.io.IOException;

import org.xmlpull.v1.XmlSerializer;

public class Option implements IOption{

	int index;
	String subLabel;
	String label;
	String reply;

	public Option(int index) {
		this.index = index;
	
	}

	public Option(int index, String label, String reply) {
		this(index);
		this.label = label;
		this.reply = reply;
	}

	public int getIndex() {
		return index;
	}

	public String getReply() {
		return reply;
	}

	public void setReply(String reply) {
		this.reply = reply;
	}

	public void setSubLabel(String subLabel) {
		this.subLabel = subLabel;
	}
	public String getSubLabel() {
		return subLabel;
	}


	public String getLabel() {
		return label;
	}
	/**
	 * Sends the reply together with the label, so the chat gets both the value and the text the
	 * user saw.
	 */
	@Override
	public void onClick(IChat chat) {
		chat.sendOption(getReply(),getLabel());
	}

	public void setLabel(String label) {
		this.label = label;
	}

	/**
	 * Writes an option element with no namespace; only reply and label are written, each left out
	 * when null.
	 */
	public void serialize(XmlSerializer serializer) throws IOException {
		
		serializer.startTag(null, "option");
		if (getReply() != null) serializer.attribute(null, "reply", getReply());
		if (getLabel() != null) serializer.text(getLabel());
		serializer.endTag(null, "option");
		
	}

	@Override
	public String toString() {
		return getLabel();
	}

	

}
