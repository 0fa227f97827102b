/*
 * Builds a Receipt from a receipt element's printer, title and url attributes and its
 * Base64-decoded text content.
 */
package com.rentetra.xmpp.extensions;

import java.io.IOException;

import org.jivesoftware.smack.provider.ExtensionElementProvider;
import org.jivesoftware.smack.util.stringencoder.Base64;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ReceiptProvider extends ExtensionElementProvider<Receipt> {

	public ReceiptProvider() {
	}

	@Override
	public Receipt parse(XmlPullParser parser, int initialDepth)
			throws IOException, XmlPullParserException {
		String printer = parser.getAttributeValue(null, "printer");
		String title = parser.getAttributeValue(null, "title");
		String url = parser.getAttributeValue(null, "url");
		// Runs after the attribute reads because nextText moves the parser to the end tag; the
		// values are then passed in the constructor's url, title, printer order.
		byte[] content = Base64.decode(parser.nextText());

		return new Receipt(url, title, printer, content);
	}

}
