/*
 * Holds an ordered list of buttons sent in a navigation element of the urn:payway:extension:0
 * namespace and writes them back out as XML through serialize. On apply it hands itself to the
 * chat interactor's onNavigation callback. NavigationProvider fills it while parsing, and
 * getButtons and getButtonList both return the same live list.
 */
package com.rentetra.xmpp.extensions;

import com.rentetra.api.IChatInterractor;
import com.rentetra.api.INavigation;
import com.rentetra.event.IncomingMessageEvent;
import com.rentetra.xmpp.XmppChat;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.xmlpull.v1.XmlSerializer;

public class Navigation implements ExtensionElement, ExtensionUtils.ToXml, IPayWayExtension, INavigation {

	public static final String ELEMENT_NAME = "navigation";
	/**
	 * Kept in insertion order, which is the order buttons appear in the parsed XML and the order
	 * serialize writes them.
	 */
	List<Button> buttons = new LinkedList<Button>();

	public Navigation() {
	}

	@Override
	public String getElementName() {
		return ELEMENT_NAME;
	}

	@Override
	public String getNamespace() {
		return "urn:payway:extension:0";
	}

	public String toXML() {
		return ExtensionUtils.toXml(this);
	}

	public void addButton(Button button) {
		buttons.add(button);
	}

	public boolean isEmpty() {
		return buttons.isEmpty();
	}

	public List<Button> getButtons() {
		return buttons;
	}

	@Override
	public void serialize(XmlSerializer serializer) throws IOException {
		serializer.setPrefix("", getNamespace());
		serializer.startTag(getNamespace(), getElementName());
		for (Button button : buttons)
			button.serialize(serializer);
		serializer.endTag(getNamespace(), getElementName());
	}

	@Override
	public void apply(IChatInterractor chatInterractor) {
		chatInterractor.onNavigation(this);
	}

	@Override
	public List<Button> getButtonList() {
		return buttons;
	}

    /**
     * Leaves the incoming message as it is, whereas Options, Question and Protobuf mark theirs
     * hidden.
     */
    @Override
    public void onIncomingMessage(XmppChat chat, IncomingMessageEvent e) {

    }
}
