/*
 * Carries a report as a custom XMPP stanza extension in the urn:payway:extension:0 namespace: a
 * name, a content type, raw text and binary printable data. serialize writes it out and
 * ReportProvider reads it back. The as-fragment flag decides how an incoming report reaches the
 * app. Fragments are pushed to the chat interactor through apply, while full reports are stored on
 * the incoming message model in onIncomingMessage.
 */
package com.rentetra.xmpp.extensions;

import com.rentetra.api.IChatInterractor;
import com.rentetra.event.IncomingMessageEvent;
import com.rentetra.template.IReport;
import com.rentetra.xmpp.XmppChat;

import java.io.IOException;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.util.stringencoder.Base64;
import org.xmlpull.v1.XmlSerializer;

public class Report implements ExtensionElement, IPayWayExtension, ExtensionUtils.ToXml, IReport {

	public static final String ELEMENT_NAME = "report";

	String name;
	boolean asFragment;
	String contentType;
	String raw;
	byte[] printable;

	@Override
	public CharSequence toXML() {
		// Delegates to ExtensionUtils.toXml, passing this object as its ToXml, whose writer is
		// serialize below.
		return ExtensionUtils.toXml(this);
	}

	@Override
	public void serialize(XmlSerializer serializer) throws IOException {
		serializer.setPrefix("", getNamespace());
		serializer.startTag(getNamespace(), getElementName());

		// Optional attributes are written only when set. as-fragment is written only when true, so
		// a missing attribute means false, which is the default ReportProvider keeps.
		if (getName() != null)
			serializer.attribute(null, "name", getName());
		if (asFragment)
			serializer.attribute(null, "as-fragment", "true");
		if (getContentType() != null)
			serializer.attribute(null, "content-type", getContentType());

		if (getRaw() != null)
			serializer.startTag("", "raw").text(getRaw()).endTag("", "raw");

		// The printable bytes travel as Base64 text inside a printable child, and ReportProvider
		// decodes them back into bytes.
		if (printable != null)
			serializer.startTag("", "printable").text(Base64.encodeToString(printable)).endTag("", "printable");

		serializer.endTag(getNamespace(), getElementName());
	}

	@Override
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isAsFragment() {
		return asFragment;
	}

	public void setAsFragment(boolean asFragment) {
		this.asFragment = asFragment;
	}

	@Override
	public String getContentType() {
		return contentType;
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	@Override
	public String getRaw() {
		return raw;
	}

	public void setRaw(String raw) {
		this.raw = raw;
	}

	@Override
	public byte[] getPrintable() {
		return printable;
	}

	public void setPrintable(byte[] printable) {
		this.printable = printable;
	}

	@Override
	public void apply(IChatInterractor interractor) {
		// Only fragment reports go to the interactor. Non-fragment reports are stored on the model
		// in onIncomingMessage instead, so the flag sends a report down one of these two paths.
		if (isAsFragment())
			interractor.onReport(this);
	}

	@Override
	public void onIncomingMessage(XmppChat chat, IncomingMessageEvent event) {

		if (!isAsFragment())
			event.getModel().setReport(this);

		// The message is marked UI-handled in both cases, including fragments that were not stored
		// on the model.
		event.getModel().setUiHandled(true);
	}

	@Override
	public String getElementName() {
		return ELEMENT_NAME;
	}

	@Override
	public String getNamespace() {
		return "urn:payway:extension:0";
	}

}
