/*
 * Turns an exit element into a new Exit without reading the parser. The reason is taken later from
 * the message text.
 */
package com.rentetra.xmpp.extensions;

import org.jivesoftware.smack.provider.ExtensionElementProvider;
import org.xmlpull.v1.XmlPullParser;

public class ExitProvider extends ExtensionElementProvider<Exit> {
    @Override
    public Exit parse(XmlPullParser parser, int initialDepth) {
        return new Exit();
    }
}
