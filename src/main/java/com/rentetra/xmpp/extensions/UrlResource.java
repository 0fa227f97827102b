/*
 * Describes a resource reached by URL, with a name, a content type and request headers, as a
 * stanza extension in the urn:payway:extension:0 namespace. serialize writes it out and
 * UrlResourceProvider reads it in. onIncomingMessage then attaches the parsed object to the
 * incoming message model. isNeedDownload tells callers whether the content type is something other
 * than plain text or HTML.
 */
package com.rentetra.xmpp.extensions;

import com.rentetra.api.IChatInterractor;
import com.rentetra.event.IncomingMessageEvent;
import com.rentetra.xmpp.XmppChat;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.xmlpull.v1.XmlSerializer;

public class UrlResource implements ExtensionElement, IPayWayExtension, ExtensionUtils.ToXml {

	public static final String ELEMENT_NAME = "url-resource";

	public static final String TYPE_PDF = "application/pdf";
	public static final String TYPE_XML = "application/xml";
	public static final String TYPE_TEXT_PLAIN = "text/plain";
	public static final String TYPE_TEXT_HTML = "text/html";

	String url;
	String name;
	String contentType;
	/**
	 * Starts as an empty list so addHeader works without setHeaders. setHeaders installs the
	 * caller's list object itself, and getHeaders returns the live list.
	 */
	List<UrlResourceHeader> headers = new ArrayList<UrlResourceHeader>();

	@Override
	public void serialize(XmlSerializer serializer) throws IOException {
		serializer.setPrefix("", getNamespace());
		serializer.startTag(getNamespace(), getElementName());

		if (getName() != null)
			serializer.attribute(null, "name", getName());
		if (getContentType() != null)
			serializer.attribute(null, "content-type", getContentType());

		// The url child is written in the extension namespace and is omitted entirely when no URL
		// is set.
		if (getUrl() != null)
			serializer.startTag(getNamespace(), "url").text(getUrl()).endTag(getNamespace(), "url");

		// Headers are written in insertion order.
		for (UrlResourceHeader h : headers)
			h.serialize(serializer);

		serializer.endTag(getNamespace(), getElementName());
	}

	public void addHeader(UrlResourceHeader header) {
		headers.add(header);
	}

	public boolean isNeedDownload() {

		// A null content type matches neither constant, so it counts as needing a download. For
		// example, application/pdf or null gives true, while TEXT/HTML gives false.
		return !TYPE_TEXT_PLAIN.equalsIgnoreCase(contentType) && !TYPE_TEXT_HTML.equalsIgnoreCase(contentType);

	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getUrl() {
		return url;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public List<UrlResourceHeader> getHeaders() {
		return headers;
	}

	public void setHeaders(List<UrlResourceHeader> headers) {
		this.headers = headers;
	}

	public String getContentType() {
		return contentType;
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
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
	 * Nothing is pushed to the interactor here. The resource reaches the app only through the
	 * model set in onIncomingMessage.
	 */
	@Override
	public void apply(IChatInterractor interractor) {
	}

	@Override
	public void onIncomingMessage(XmppChat chat, IncomingMessageEvent event) {
		event.getModel().setUrlResource(this);
	}

	@Override
	public CharSequence toXML() {
		return null;
	}

}
