/*
 * Builds a ConfigProfile from XML by walking pull-parser events. Each item element becomes a
 * ConfigProfileItem whose name and modes come from its attributes and whose value comes from its
 * text. Any parse error or unknown mode name is wrapped in a RenteTraException by createFromXml.
 */
package com.rentetra.core.profile;

import android.text.TextUtils;

import com.rentetra.core.Logger;
import com.rentetra.RenteTraException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ConfigProfileFactory {
    private static final Logger log = Logger.get(ConfigProfileFactory.class);

    public static ConfigProfile createFromXml(String profileName, XmlPullParser parser) throws RenteTraException {
        try {
            return new ConfigProfile(profileName, loadItemsFromXml(parser));
        } catch (Exception e) {
            throw new RenteTraException(e, "Can't parse configuration profile");
        }
    }

    public static List<ConfigProfileItem> loadItemsFromXml(XmlPullParser parser) throws XmlPullParserException, IOException {
        List<ConfigProfileItem> list = new ArrayList<>();

        ConfigProfileItem item = null;
        // Reads from the parser's current event to the end of the document, and each loop step
        // ends with next(). For example, item name="a" show_mode="readonly" value_mode="fixed"
        // with text true gives name a, READONLY, FIXED and value "true".
        while (parser.getEventType() != XmlPullParser.END_DOCUMENT) {
            if (parser.getEventType() == XmlPullParser.START_TAG) {
                if (parser.getName().equals("item")) {
                    item = new ConfigProfileItem();
                    for (int i = 0; i < parser.getAttributeCount(); ++i) {
                        String name = parser.getAttributeName(i);
                        String value = parser.getAttributeValue(i);
                        if (name.equals("name")) item.setName(value);
                        else if (name.equals("show_mode")) item.setShowMode(getShowMode(value));
                        else if (name.equals("value_mode")) item.setValueMode(getValueMode(value));
                    }
                }
            } else if (parser.getEventType() == XmlPullParser.TEXT) {
                // Text outside an item is ignored, and when there are several text events the last
                // one wins.
                if (item != null) item.setValue(parser.getText());
            } else if (parser.getEventType() == XmlPullParser.END_TAG) {
                if (parser.getName().equals("item")) {
                    // Items without a name are dropped.
                    if (!TextUtils.isEmpty(item.getName())) list.add(item);
                    item = null;
                }
            }
            parser.next();
        }
        return list;
    }

    private static ConfigProfileItem.ValueMode getValueMode(String value) {
        return ConfigProfileItem.ValueMode.valueOf(value.toUpperCase());
    }

    /**
     * An empty show_mode attribute means NORMAL, but a missing attribute leaves the mode null; an
     * empty value_mode makes valueOf throw.
     */
    private static ConfigProfileItem.ShowMode getShowMode(String value) {
        return TextUtils.isEmpty(value) ? ConfigProfileItem.ShowMode.NORMAL : ConfigProfileItem.ShowMode.valueOf(value.toUpperCase());
    }
}
