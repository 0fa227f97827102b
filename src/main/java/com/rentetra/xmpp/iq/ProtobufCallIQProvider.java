/*
 * Parses an incoming call IQ by reading its "type" attribute and base64 text, then hands decoding
 * to ProtobufCallIQ.create.
 */
package com.rentetra.xmpp.iq;

import java.io.IOException;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.provider.IQProvider;
import org.jivesoftware.smack.util.stringencoder.Base64;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ProtobufCallIQProvider extends IQProvider<ProtobufCallIQ> {
    @Override
    public ProtobufCallIQ parse(XmlPullParser parser, int initialDepth) throws XmlPullParserException, IOException, SmackException {
        String type = parser.getAttributeValue("", "type");
        // Reads the element's text content, which carries the base64-encoded message bytes.
        String text = parser.nextText();

        return ProtobufCallIQ.create(type, Base64.decode(text));
    }
}
