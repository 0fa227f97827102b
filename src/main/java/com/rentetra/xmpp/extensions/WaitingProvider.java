/*
 * Creates an empty Waiting for each waiting element, reading no attributes or content, because the
 * reason is filled in later from the message text.
 */
package com.rentetra.xmpp.extensions;

import org.jivesoftware.smack.provider.ExtensionElementProvider;
import org.xmlpull.v1.XmlPullParser;

public class WaitingProvider extends ExtensionElementProvider<Waiting> {

	
	@Override
	public Waiting parse(XmlPullParser parser, int initialDepth) {
		
		return new Waiting();
	}

}
