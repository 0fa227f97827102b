/*
 * Builds a Report from an incoming report element by reading its attributes first, then its child
 * elements up to the closing report tag.
 */
package com.rentetra.xmpp.extensions;

import java.io.IOException;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.provider.ExtensionElementProvider;
import org.jivesoftware.smack.util.stringencoder.Base64;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ReportProvider extends ExtensionElementProvider<Report> {

	@Override
	public Report parse(XmlPullParser parser, int initialDepth) throws XmlPullParserException, IOException, SmackException {

		Report r = new Report();

		r.setName(parser.getAttributeValue("", "name"));
		r.setContentType(parser.getAttributeValue("", "content-type"));

		// Boolean.parseBoolean yields true only for "true" in any letter case, so values such as
		// "1" or "yes" leave asFragment false.
		String asFrag = parser.getAttributeValue("", "as-fragment");
		if (asFrag != null)
			r.setAsFragment(Boolean.parseBoolean(asFrag));

		boolean done = false;
		// Walks events until an end tag named report. Child names match case-insensitively and
		// unknown children are skipped, but the end-tag check is case-sensitive.
		while (!done) {

			int eventType = parser.next();

			if (eventType == XmlPullParser.START_TAG) {

				if ("raw".equalsIgnoreCase(parser.getName())) {

					// nextText returns the text and leaves the parser on raw's end tag, so the
					// loop's next call moves on to the following sibling.
					r.setRaw(parser.nextText());

				} else if ("printable".equalsIgnoreCase(parser.getName())) {

					String printable = parser.nextText();
					// Decodes the Base64 text written by Report.serialize back into the byte
					// array.
					r.setPrintable(Base64.decode(printable));

				}

			} else if (eventType == XmlPullParser.END_TAG && parser.getName().equals(Report.ELEMENT_NAME))
				done = true;

		}

		return r;
	}

}
