/*
 * Reads the id and status attributes of the element and builds a Tx from them, without consuming
 * any child content.
 */
package com.rentetra.xmpp.extensions;

import org.jivesoftware.smack.provider.ExtensionElementProvider;
import org.xmlpull.v1.XmlPullParser;

public class TxProvider extends ExtensionElementProvider<Tx> {

	@Override
	public Tx parse(XmlPullParser parser, int initialDepth) {

		String id = parser.getAttributeValue(null, "id");
		String status = parser.getAttributeValue(null, "status");

		// A missing id passes null. A present id must be a decimal long, or Long.parseLong throws
		// NumberFormatException.
		return new Tx(id != null ? Long.parseLong(id) : null, status);
	}

}
