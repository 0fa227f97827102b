/*
 * Carries a single text value in an input-hint element. On an incoming message, it passes that
 * value to the message model only when the text reads as a non-zero number.
 */
package com.rentetra.xmpp.extensions;

import com.rentetra.api.IChatInterractor;
import com.rentetra.core.Logger;
import com.rentetra.event.IncomingMessageEvent;
import com.rentetra.xmpp.XmppChat;

import org.jivesoftware.smack.packet.ExtensionElement;

public class Value implements ExtensionElement, IPayWayExtension {

	private static final Logger log = Logger.get(Value.class);

	private String value;

	public Value(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}

	@Override
	public String toXML() {
		// Builds the element by string concatenation, inserting the value as it is.
		return "<" + getElementName() + " xmlns=\"" + getNamespace() + "\">" + getValue() + "</" + getElementName() + ">";
	}

	@Override
	public String getElementName() {
		return "input-hint";
	}

	@Override
	public String getNamespace() {
		return "urn:payway:extension:0";
	}

	@Override
	public void onIncomingMessage(XmppChat chat, IncomingMessageEvent event) {

		try {
			// The float is parsed only for this check, and the original string is what gets
			// stored. For example, "12.50" is set, while "0" or "0.0005" (magnitude not above
			// 0.001) is dropped.
			float num = Float.parseFloat(value);
			if (Math.abs(num) > 0.001)
				event.getModel().setValue(value);
		} catch (Exception e) {
			// Non-numeric or null text makes parseFloat throw. The exception is only logged and
			// the model is left unchanged.
			log.error(e, "Error on applying initial value '%s'", value);
		}

	}

	@Override
	public void apply(IChatInterractor interractor) {

	}


}
