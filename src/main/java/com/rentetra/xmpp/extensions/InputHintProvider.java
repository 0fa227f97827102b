/*
 * Builds an InputHint from the element's text. An empty element yields an empty string, which
 * getInputType treats as unrecognized and maps to plain text.
 */
package com.rentetra.xmpp.extensions;

import java.io.IOException;

import org.jivesoftware.smack.provider.ExtensionElementProvider;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class InputHintProvider extends ExtensionElementProvider<InputHint> {
    @Override
    public InputHint parse(XmlPullParser parser, int initialDepth)
            throws IOException, XmlPullParserException {
        return new InputHint(parser.nextText());
    }
}
