/*
 * load-stock element carrying a configuration version. On arrival it hides the message and
 * publishes a LoadStockEvent with that version. serialize writes the version back as a
 * config-version attribute through ExtensionUtils, and apply does nothing.
 */
package com.rentetra.xmpp.extensions;

import com.rentetra.api.IChatInterractor;
import com.rentetra.event.IncomingMessageEvent;
import com.rentetra.event.LoadStockEvent;
import com.rentetra.xmpp.XmppChat;

import java.io.IOException;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.xmlpull.v1.XmlSerializer;

public class LoadStockExtension implements ExtensionElement, ExtensionUtils.ToXml, IPayWayExtension {

    public static final String ELEMENT_NAME = "load-stock";

    private String mConfigVersion;

    public LoadStockExtension(String configVersion) {
        this.mConfigVersion = configVersion;
    }

    @Override
    public void onIncomingMessage(XmppChat chat, IncomingMessageEvent event) {
        event.getModel().setHidden(true);
        // The version is published as parsed, and may be null if the attribute was absent.
        chat.publish(new LoadStockEvent(mConfigVersion));
    }

    @Override
    public void apply(IChatInterractor interractor) {

    }

    public String getConfigVersion() {
        return mConfigVersion;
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
    public void serialize(XmlSerializer serializer) throws IOException {
        serializer.setPrefix("", getNamespace());
        serializer.startTag(getNamespace(), getElementName());
        // A null version is written as an empty attribute, so config-version is always present,
        // e.g. config-version="".
        serializer.attribute(null, "config-version", getConfigVersion() != null ? getConfigVersion() : "");
        serializer.endTag(getNamespace(), getElementName());
    }

    @Override
    public CharSequence toXML() {
        return ExtensionUtils.toXml(this);
    }
}
