/*
 * Reads the config-version attribute from the load-stock start tag. When the attribute is missing,
 * the parser returns null and the extension is built with a null version.
 */
package com.rentetra.xmpp.extensions;

import java.io.IOException;

import org.jivesoftware.smack.provider.ExtensionElementProvider;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class LoadStockProvider extends ExtensionElementProvider<LoadStockExtension> {
    @Override
    public LoadStockExtension parse(XmlPullParser parser, int initialDepth) throws IOException, XmlPullParserException {
        String configVersion = parser.getAttributeValue("", "config-version");
        return new LoadStockExtension(configVersion);
    }
}
