/*
 * Turns the element's text content into a Value. nextText reads up to the matching end tag, so the
 * element is expected to hold only text.
 */
package com.rentetra.xmpp.extensions;

import java.io.IOException;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.provider.ExtensionElementProvider;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ValueProvider extends ExtensionElementProvider<Value> {

	
	@Override
	public Value parse(XmlPullParser parser, int initialDepth) throws XmlPullParserException, IOException, SmackException {
		
		return new Value(parser.nextText());
	}

}
