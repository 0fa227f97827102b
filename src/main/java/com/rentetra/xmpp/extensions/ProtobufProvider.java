/*
 * Builds a Protobuf from a protobuf element, taking type and id from its attributes and the
 * content from Base64-decoding its text.
 */
package com.rentetra.xmpp.extensions;

import java.io.IOException;

import org.jivesoftware.smack.provider.ExtensionElementProvider;
import org.jivesoftware.smack.util.stringencoder.Base64;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ProtobufProvider extends ExtensionElementProvider<Protobuf> {

    public ProtobufProvider() {
    }

    @Override
    public Protobuf parse(XmlPullParser parser, int initialDepth) throws IOException,
            XmlPullParserException {
        // Java evaluates arguments left to right, so both attributes are read before nextText
        // moves off the start tag.
        return new Protobuf(parser.getAttributeValue("", "type"),parser.getAttributeValue("", "id"), Base64.decode(parser.nextText()));
    }

}
