/*
 * Turns a cashout element into a new Cashout without reading anything from the parser.
 */
package com.rentetra.xmpp.extensions;

import org.jivesoftware.smack.provider.ExtensionElementProvider;
import org.xmlpull.v1.XmlPullParser;

public class CashoutProvider extends ExtensionElementProvider<Cashout> {

    @Override
    public Cashout parse(XmlPullParser parser, int initialDepth) {
        return new Cashout();
    }
}
