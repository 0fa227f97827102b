/*
 * Outgoing location element wrapping an Android Location. toXML writes the longitude and latitude
 * as attributes of a location element. Both apply and onIncomingMessage are empty, so this
 * extension has no effect when it arrives.
 */
package com.rentetra.xmpp.extensions;

import android.location.Location;

import com.rentetra.api.IChatInterractor;
import com.rentetra.core.Logger;
import com.rentetra.event.IncomingMessageEvent;
import com.rentetra.xmpp.XmppChat;

import org.jivesoftware.smack.packet.ExtensionElement;

public class ExLocation implements ExtensionElement, IPayWayExtension {

    public static final String ELEMENT_NAME = "location";
    public static final String TAG_LATITUDE = "latitude";
    public static final String TAG_LONGITUDE = "longitude";

    private static final Logger log = Logger.get(ExLocation.class);

    /**
     * Must be non-null by the time toXML runs, because toXML calls its getters directly.
     */
    private Location mLocation;

    public ExLocation(Location location) {
        this.mLocation = location;
    }

    public Location getValue() {
        return mLocation;
    }

    @Override
    public String getElementName() {
        return ELEMENT_NAME;
    }

    @Override
    public String getNamespace() {
        return ExtensionUtils.NS;
    }

    @Override
    public String toXML() {
        StringBuilder builder = new StringBuilder();
        builder.append("<" + getElementName());
        builder.append(" xmlns=\"" + getNamespace() + "\" ");
        // Uses the default string form of the double values, with longitude written before
        // latitude. For example, longitude 12.5 and latitude -3.25 give longitude="12.5"
        // latitude="-3.25".
        builder.append("longitude=\"" + mLocation.getLongitude() + "\" ");
        builder.append("latitude=\"" + mLocation.getLatitude() + "\"");
        builder.append("/>");
        return builder.toString();
    }

    @Override
    public void apply(IChatInterractor interractor) {

    }

    @Override
    public void onIncomingMessage(XmppChat chat, IncomingMessageEvent event) {

    }

}
