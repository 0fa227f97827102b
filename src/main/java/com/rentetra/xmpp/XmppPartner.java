/*
 * Adapts a roster entry and its presence to IPartner, holding both weakly and copying user, name
 * and availability at construction. Each getter reads the live object while it is still reachable
 * and falls back to the copy once it has been collected.
 */
package com.rentetra.xmpp;

import com.rentetra.api.IPartner;

import java.lang.ref.WeakReference;

import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.roster.RosterEntry;

public class XmppPartner implements IPartner {

    String name;

    WeakReference<RosterEntry> entry;
    WeakReference<Presence> presence;

    String user;

    boolean isAvailable;

    public XmppPartner(RosterEntry entry, Presence presence) {

        this.entry = new WeakReference<>(entry);
        this.presence = new WeakReference<>(presence);

        this.user = entry.getUser();
        this.name = entry.getName();

        this.isAvailable = presence.isAvailable();
    }

    /**
     * Returns the entry's user id, while getTitle returns its display name.
     */
    @Override
    public String getName() {

        RosterEntry entry = this.entry.get();

        if (entry != null) {
            return entry.getUser();
        } else {
            return this.user;
        }
    }

    @Override
    public String getTitle() {

        RosterEntry entry = this.entry.get();

        if (entry != null) {
            return entry.getName();
        } else {
            return this.name;
        }
    }

    /**
     * After collection the availability is the value from construction, not a current one.
     */
    @Override
    public boolean isOnline() {

        Presence presence = this.presence.get();

        if (presence != null) {
            return presence.isAvailable();
        } else {
            return this.isAvailable;
        }
    }

}
