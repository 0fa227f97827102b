/*
 * Relays selected EventBus events to other components as Android broadcasts. Each handler maps its
 * event to a fixed event name. sendBroadcast puts that name in the EventName extra of an intent
 * with one shared action, so receivers filter on that action and branch on the extra.
 */
package com.rentetra.service;

import android.content.Intent;

import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.rentetra.RenteTraApplication;
import com.rentetra.core.Logger;
import com.rentetra.event.ConnectionStateEvent;
import com.rentetra.event.LanguageChangedEvent;
import com.rentetra.event.NetworkDownEvent;
import com.rentetra.event.ShowSystemToolbarEvent;
import com.rentetra.xmpp.ConnectionState;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Singleton
public class BroadcastService {

    public static final String EVENT_CONNECTION_FAILURE = "ConnectFailure";
    public static final String EVENT_NETWORK_CONNECTION = "NetworkDown";
    public static final String EVENT_LANGUAGE_CHANGED = "LanguageChanged";
    public static final String EXTRA_KEY_EVENT_NAME = "EventName";
    public static final String EXTRA_SHOW_SYSTEM_TOOLBAR = "ShowSystemToolbar";

    private static final Logger log = Logger.get(BroadcastService.class);

    @Inject
    RenteTraApplication renteTra;

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onConnectionFailure(ConnectionStateEvent event) {
        // Only the offline and waiting states count as a failure; any other connection state sends
        // nothing.
        if (event.getConnectionState() == ConnectionState.offline ||
                event.getConnectionState() == ConnectionState.waiting) {
            sendBroadcast(EVENT_CONNECTION_FAILURE);
        }
    }
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onNetworkDown(NetworkDownEvent event) {
        sendBroadcast(EVENT_NETWORK_CONNECTION);
    }

    /**
     * Priority 50 lets EventBus deliver this ahead of lower-priority subscribers of the same event
     * in the same thread mode.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC, priority = 50)
    public void onLanguageChanged(LanguageChangedEvent event) {
        sendBroadcast(EVENT_LANGUAGE_CHANGED);
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onShowSystemToolbar(ShowSystemToolbarEvent event) {
        // Sends the ShowSystemToolbar value as the event name, the same way the other handlers
        // send theirs.
        sendBroadcast(EXTRA_SHOW_SYSTEM_TOOLBAR);
    }

    private void sendBroadcast(String code) {
        Intent intent = new Intent ("com.rentetra.api.IEventApi");
        intent.putExtra(EXTRA_KEY_EVENT_NAME, code);
        log.debug("Broadcasting event: %s", code);
        renteTra.sendBroadcast(intent);
    }
}
