/*
 * Parses a navigation element by walking pull-parser events until its own end tag, turning each
 * button child into a Button that is added to a new Navigation in document order.
 */
package com.rentetra.xmpp.extensions;

import java.io.IOException;

import org.jivesoftware.smack.provider.ExtensionElementProvider;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class NavigationProvider extends ExtensionElementProvider<Navigation> {

	public NavigationProvider() {
	}

	@Override
	public Navigation parse(XmlPullParser parser, int initialDepth) throws IOException,
			XmlPullParserException {
		Navigation navigation = new Navigation();

		boolean done = false;
		while (!done) {
			int eventType = parser.next();

			if (eventType == XmlPullParser.START_TAG) {
				// Start tags with any other name are skipped without being parsed.
				if (parser.getName().equals("button")) {
					navigation.addButton(parseButton(parser));
				}
			} else if (eventType == XmlPullParser.END_TAG) {
				if (parser.getName().equals(navigation.getElementName())) {
					done = true;
				}
			}
		}

		return navigation;
	}

	private Button parseButton(XmlPullParser parser) throws IOException,
			XmlPullParserException {
		Button button = new Button();
		// Attributes must be read while the parser still sits on the button's start tag.
		button.setAction(parser.getAttributeValue("", "action"));
		button.setReply(parser.getAttributeValue("", "reply"));
		button.setCategory(parser.getAttributeValue("", "category"));
		// Steps once past the start tag; a text event here is the label, while an empty button
		// such as <button/> goes straight to its end tag and keeps no label.
		parser.next();
		
		if (parser.getEventType() == XmlPullParser.TEXT) {
			button.setLabel(parser.getText());
		}

		// Leaves the parser on an end tag so the caller's next() moves on to the following
		// sibling.
		while (parser.getEventType() != XmlPullParser.END_TAG) {
			 parser.next();
		}

		return button;
	}

}
