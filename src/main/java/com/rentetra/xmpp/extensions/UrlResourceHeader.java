package com.rentetra.xmpp.extensions;

import java.io.IOException;
import java.io.Serializable;

import org.xmlpull.v1.XmlSerializer;

/**
 * A request header to send when fetching a URL resource.
 */
public class UrlResourceHeader implements Serializable {

	protected String name;
	protected String value;

	public UrlResourceHeader() {
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	/**
	 * Writes {@code <header name="...">value</header>}.
	 */
	public void serialize(XmlSerializer serializer) throws IOException {
		// The name attribute must precede the text for XmlSerializer. A null name or value leaves
		// that part out.
		serializer.startTag(ExtensionUtils.NS, "header");
		if (name != null)
			serializer.attribute(null, "name", name);
		if (value != null)
			serializer.text(value);
		serializer.endTag(ExtensionUtils.NS, "header");
	}
}
