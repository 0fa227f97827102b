/*
 * Reports an XMPP connection's state and sub-state together with the chat manager they belong to.
 * getStateAsString turns both into one localized line through Android string resources.
 */
package com.rentetra.event;

import android.content.Context;

import com.rentetra.R;
import com.rentetra.api.IChatManager;
import com.rentetra.xmpp.ConnectionState;
import com.rentetra.xmpp.ConnectionSubState;

import org.apache.commons.lang.StringUtils;

/**
 * This event will throwing when state of xmpp connection is changed
 */
public class ConnectionStateEvent extends Event {
    IChatManager chatManager;
    ConnectionState connectionState;
    ConnectionSubState subState;
    public ConnectionStateEvent(IChatManager chatManager, ConnectionState connectionState, ConnectionSubState subState){
        this.chatManager = chatManager;
        this.connectionState = connectionState;
        this.subState = subState;
    }

    public ConnectionState getConnectionState() {
        return connectionState;
    }

    public ConnectionSubState getSubState() {
        return subState;
    }

    /**
     * Builds text from connectionState's resource id and the sub-state's own text. If the
     * sub-state text is empty or null, the connection_state_short format gets only the state;
     * otherwise connection_state_long gets both. Both enum fields must be non-null here, since
     * their methods are called directly.
     */
    public String getStateAsString(Context context){
        String state =  context.getString(connectionState.getResId());
        String subState = this.subState.getSubStateAsString(context);
        if (StringUtils.isEmpty(subState)){
            return context.getString(R.string.connection_state_short, state);
        } else {
            return context.getString(R.string.connection_state_long, state, subState);
        }
    }

    public IChatManager getChatManager() {
        return chatManager;
    }

    @Override
    public String toString() {
        return "ConnectionStateEvent{" +
                "connectionState=" + connectionState +
                ", subState=" + subState +
                '}';
    }
}
