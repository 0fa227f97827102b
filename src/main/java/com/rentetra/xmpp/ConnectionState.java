/*
 * Connection lifecycle states, each mapped to a display string resource; isConnected holds only
 * for connected, while isConnectable holds for every state except offline.
 */
package com.rentetra.xmpp;

import com.rentetra.R;

public enum  ConnectionState {

    offline,
    waiting,
    connecting,
    authenticating,
    connected;

    public boolean isConnected() {
        return this == connected;
    }

    public boolean isConnectable() {
        return this != offline;
    }

    public int getResId() {
        if (this == offline) return R.string.cm_state_offline;
        else if (this == waiting) return R.string.cm_state_waiting;
        else if (this == connecting) return R.string.cm_state_connecting;
        else if (this == authenticating) return R.string.cm_state_authenticating;
        // Reached only by connected, the one state without a branch above.
        return R.string.cm_state_connected;
    }


}
