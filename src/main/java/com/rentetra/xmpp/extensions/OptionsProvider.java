/*
 * Parses an options element: it reads the default, label, elem_id and style attributes, then walks
 * events until the closing options tag, turning each option child into an Option numbered by its
 * position.
 */
package com.rentetra.xmpp.extensions;

import android.text.TextUtils;

import java.io.IOException;

import org.jivesoftware.smack.provider.ExtensionElementProvider;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class OptionsProvider extends ExtensionElementProvider<Options> {

	public OptionsProvider() {
	}

	@Override
	public Options parse(XmlPullParser parser, int initialDepth)
			throws IOException, XmlPullParserException {
		// Attributes are read first because they are only available while the parser is on the
		// start tag.
		String defaultOptionAttribute = parser.getAttributeValue("", "default");
		String label = parser.getAttributeValue("", "label");
		String elem_id = parser.getAttributeValue("", "elem_id");
		String style = parser.getAttributeValue("", "style");
		Options options = new Options(label,elem_id,style);
		if (!TextUtils.isEmpty(defaultOptionAttribute)) {
			options.setDefaultOption(defaultOptionAttribute);
		}
		boolean done = false;
		int index = 0;
		while (!done) {
			int eventType = parser.next();

			if (eventType == XmlPullParser.START_TAG) {
				if (parser.getName().equals("option")) {
					options.addOption(parseOption(index, parser));
					// Only option elements advance the index, so three options get indexes 0, 1
					// and 2 whatever other children lie between them.
					index++;
				}
			} else if (eventType == XmlPullParser.END_TAG) {
				if (parser.getName().equals(options.getElementName())) {
					done = true;
				}
			}
		}

		return options;
	}

	private Option parseOption(int index, XmlPullParser parser)
			throws IOException, XmlPullParserException {
		Option option = new Option(index);
		option.setReply(parser.getAttributeValue("", "reply"));
		option.setReply(parser.getAttributeValue("", "reply"));
		// A text event right after the start tag is the label; <option reply="x"/> reaches its end
		// tag at once and keeps a null label.
		parser.next(); 
		if (parser.getEventType() == XmlPullParser.TEXT) {
			option.setLabel(parser.getText());
		}

		// Stops on the end tag so the outer loop's next() moves past it.
		while (parser.getEventType() != XmlPullParser.END_TAG) {
			parser.next();
		}

		return option;
	}

}
