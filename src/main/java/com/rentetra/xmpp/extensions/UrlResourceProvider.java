/*
 * Builds a UrlResource from its element's name and content-type attributes and from its url and
 * header children, reading until the closing url-resource tag. Each header child is handed to
 * parseHeader, which returns with the parser on that header's end tag, so the main loop continues
 * at the next sibling.
 */
package com.rentetra.xmpp.extensions;

import java.io.IOException;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.provider.ExtensionElementProvider;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class UrlResourceProvider extends ExtensionElementProvider<UrlResource> {

	@Override
	public UrlResource parse(XmlPullParser parser, int initialDepth) throws XmlPullParserException, IOException, SmackException {

		UrlResource resource = new UrlResource();
		resource.setName(parser.getAttributeValue("", "name"));
		resource.setContentType(parser.getAttributeValue("", "content-type"));

		boolean done = false;
		while (!done) {

			int eventType = parser.next();

			if (eventType == XmlPullParser.START_TAG) {

				// Child names are compared case-insensitively, and any other child is ignored.
				if ("url".equalsIgnoreCase(parser.getName())) {

					resource.setUrl(parser.nextText());

				} else if ("header".equalsIgnoreCase(parser.getName())) {

					resource.addHeader(parseHeader(parser));

				} 

			} else if (eventType == XmlPullParser.END_TAG && parser.getName().equals(UrlResource.ELEMENT_NAME))
				done = true;

		}

		return resource;
	}

	private UrlResourceHeader parseHeader(XmlPullParser parser) throws IOException, XmlPullParserException {

		UrlResourceHeader header = new UrlResourceHeader();
		header.setName(parser.getAttributeValue("", "name"));
		// Steps once past the header start tag, and any text found there becomes the value. An
		// empty header such as <header name="x"/> lands straight on its end tag and leaves the
		// value unset.
		parser.next();
		if (parser.getEventType() == XmlPullParser.TEXT)
			header.setValue(parser.getText());
		{
			// Advances to the header's end tag so the caller's next() resumes after this header.
			while (parser.getEventType() != XmlPullParser.END_TAG)
				parser.next();
		}

		return header;
	}

}
