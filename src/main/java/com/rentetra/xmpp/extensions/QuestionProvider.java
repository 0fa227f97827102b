/*
 * Parses a question element: it reads the label attribute before moving off the start tag, then
 * collects each option child as an Option numbered from 0 in document order until the closing
 * question tag.
 */
package com.rentetra.xmpp.extensions;

import java.io.IOException;

import org.jivesoftware.smack.provider.ExtensionElementProvider;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class QuestionProvider extends ExtensionElementProvider<Question> {

	public QuestionProvider() {
	}

	@Override
	public Question parse(XmlPullParser parser, int initialDepth)
			throws IOException, XmlPullParserException {
		String label = parser.getAttributeValue("", "label");
		final Question question = new Question(label);

		boolean done = false;
		int index = 0;
		while (!done) {
			int eventType = parser.next();

			if (eventType == XmlPullParser.START_TAG) {
				if (parser.getName().equals("option")) {
					question.addOption(parseOption(index, parser));
					index++;
				}
			} else if (eventType == XmlPullParser.END_TAG) {
				if (parser.getName().equals(question.getElementName())) {
					done = true;
				}
			}
		}

		return question;
	}

	private Option parseOption(int index, XmlPullParser parser)
			throws IOException, XmlPullParserException {
		Option option = new Option(index);
		option.setReply(parser.getAttributeValue("", "reply"));

		// A text event right after the option's start tag becomes the label; the loop below then
		// stops on an end tag so the outer next() moves past it.
		parser.next(); 
		if (parser.getEventType() == XmlPullParser.TEXT) {
			option.setLabel(parser.getText());
		}

		while (parser.getEventType() != XmlPullParser.END_TAG) {
			parser.next();
		}

		return option;
	}

}
