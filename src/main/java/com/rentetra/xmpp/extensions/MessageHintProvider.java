/*
 * Builds a MessageHint from the text content of the element the parser is on, using nextText,
 * which also consumes the element's end tag.
 */
package com.rentetra.xmpp.extensions;

import java.io.IOException;

import org.jivesoftware.smack.provider.ExtensionElementProvider;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class MessageHintProvider extends ExtensionElementProvider<MessageHint> {

	@Override
	public MessageHint parse(XmlPullParser parser, int initialDepth) throws IOException, XmlPullParserException {
		return new MessageHint(parser.nextText()); 

	}
	
}
