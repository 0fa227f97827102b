/*
 * Builds an AlertHint from an alert-hint element. uid, alert_type and from come from attributes,
 * and the subject comes from the element's text.
 */
package com.rentetra.xmpp.extensions;

import com.rentetra.support.AlertMessageSupport;

import java.io.IOException;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.provider.ExtensionElementProvider;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class AlertHintProvider extends ExtensionElementProvider<AlertHint> {

    @Override
    public AlertHint parse(XmlPullParser parser, int initialDepth) throws XmlPullParserException, IOException, SmackException {
        AlertHint hint = new AlertHint();
        hint.setUid(parser.getAttributeValue("", "uid"));
        // Passes the raw alert_type string with null as the second argument. AlertMessageSupport
        // decides what a missing or unknown value maps to.
        hint.setAlertType(AlertMessageSupport.getAlertType(parser.getAttributeValue("", "alert_type"), null));
        hint.setFrom(parser.getAttributeValue("", "from"));
        // nextText reads the text content and moves the parser to the end tag. This is why all
        // attributes are read before it, while the parser is still on the start tag.
        hint.setSubject(parser.nextText());
        return hint;
    }

}
