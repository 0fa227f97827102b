/*
 * Builds a Path from the text content of the path element, read with nextText, which also consumes
 * the element's end tag.
 */
package com.rentetra.xmpp.extensions;

import java.io.IOException;

import org.jivesoftware.smack.provider.ExtensionElementProvider;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class PathProvider extends ExtensionElementProvider<Path> {

	public PathProvider() {
	}

	@Override
	public Path parse(XmlPullParser parser, int initialDepth)
			throws IOException, XmlPullParserException {
			return new Path(parser.nextText());
	}

}
