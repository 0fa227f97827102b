/*
 * Event carrying a connection state and sub-state that renders both as one localized line. It uses
 * the short format with the state alone when the sub-state text is empty or null, and the long
 * format with both otherwise.
 */
package com.rentetra.xmpp;

import android.content.Context;

import com.rentetra.R;
import com.rentetra.event.Event;

import org.apache.commons.lang.StringUtils;

class XmppConnectionStateEvent extends Event {

    public ConnectionSubState getSubState() {
        return subState;
    }

    ConnectionSubState subState;

    ConnectionState connectionState;

    public XmppConnectionStateEvent(ConnectionState connectionState, ConnectionSubState subState) {
        this.connectionState = connectionState;
        this.subState = subState;
    }

    public ConnectionState getConnectionState() {
        return connectionState;
    }

    public String getStateAsString(Context context) {
        String s = context.getString(connectionState.getResId());

        // subState must be non-null here; only its rendered text may be empty.
        String subState = this.subState.getSubStateAsString(context);

        if (StringUtils.isEmpty(subState)) {
            return context.getString(R.string.connection_state_short, s);
        }
        else {
            return context.getString(R.string.connection_state_long, s, subState);
        }
    }

    @Override
    public String toString() {
        return "CmConnectionStateEvent{" +
                "connectionState=" + connectionState +
                ", subState=" + subState +
                '}';
    }
}
