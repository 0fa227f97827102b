/*
 * Watches the XMPP connection state and drives automatic recovery: each XmppConnectionStateEvent
 * cancels whatever is pending and arms one timer task for the new state. While connecting or
 * authenticating, a one-minute timeout forces a disconnect. While connected, a ten-second check
 * looks for a closed socket, a lost network or a server that has stopped answering. In the waiting
 * state a reconnect is scheduled with a growing delay until five connect attempts have passed
 * without reaching connected. Packet listeners on the live connection track how long the oldest
 * outgoing non-IQ stanza has gone without any incoming stanza, and the periodic check turns that
 * into a ping.
 */
package com.rentetra.xmpp;

import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.rentetra.RenteTraApplication;
import com.rentetra.R;
import com.rentetra.core.Logger;
import com.rentetra.event.NetworkDownEvent;
import com.rentetra.event.NetworkUpEvent;
import com.rentetra.service.NetworkService;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smackx.ping.packet.Ping;

import roboguice.event.EventThread;
import roboguice.event.Observes;

@Singleton
public class XmppReconnectionManager {

    /**
     * Longest time in milliseconds allowed in connecting or authenticating before
     * reconnectOnTimeoutRunnable disconnects with reason Timeout.
     */
    public static final long INTERIM_STATE_TIMEOUT = 60000;

    /**
     * Each check schedules the next one itself, so checks follow one another rather than running
     * at a fixed rate.
     */
    public static final long CONNECTION_CHECK_PERIOD = 10000;

    /**
     * How long a non-IQ stanza may stay without any incoming stanza before the check pings the
     * server.
     */
    public static final long SENT_RECEIVED_DIFF_TIMEOUT = 60000;

    private static final Logger log = Logger.get(XmppReconnectionManager.class);

    @Inject
    XmppConnectManager connectManager;

    @Inject
    NetworkService networkService;

    @Inject
    RenteTraApplication application;

    /**
     * Backoff delays in milliseconds, indexed by reconnectFailedCount; counts past the end reuse
     * the last value.
     */
    int[] reconnectIntervals = new int[]{5000, 6000, 7000};

    /**
     * Connect attempts since the last offline or connected state; raised in connectNow and
     * compared with MAX_RECONNECTION_COUNT when a waiting state arrives.
     */
    int reconnectFailedCount = 0;

    XmppConnectionStateEvent lastEvent;

    long lastEventTime = 0;

    Timer timer;

    /**
     * Armed for the connecting and authenticating states; if no other state event cancels it
     * within INTERIM_STATE_TIMEOUT, the connection is dropped with reason Timeout.
     */
    Runnable reconnectOnTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            reconnectNow(ConnectionSubState.Reason.Timeout);
        }
    };

    /**
     * Set only when a waiting state arrives without network; it clears itself before connecting,
     * so a second network-up event does nothing.
     */
    Runnable connectOnNetworkUp;

    Runnable connectRunnable = new Runnable() {
        @Override
        public void run() {
            connectNow();
        }
    };

    /**
     * Runs every CONNECTION_CHECK_PERIOD while connected. It re-arms itself after each check that
     * keeps the connection, and if there is no connection object it falls back to a scheduled connect.
     */
    Runnable connectionCheckRunnable = new Runnable() {
        @Override
        public void run() {
            XMPPTCPConnection conn = connectManager.getXmppConn();
            if (conn != null) {
                // Returns without rescheduling, so no further check runs until another connected
                // state arrives.
                if (conn.isSocketClosed() || !conn.isConnected()) {
                    connectManager.disconnect(false, new ConnectionSubState(ConnectionSubState.Reason.ConnectionError));
                    return;
                } else {
                    // Example: oldest unanswered send at t=0 and a check at t=61000 give 61000 >
                    // 60000, so the server is pinged.
                    if (getLastSendWoReceiveTimeDiff() > SENT_RECEIVED_DIFF_TIMEOUT) {
                        if (!isServerRespondForPing(connectManager.getXmppConn())) {
                            String userMessage = application.getString(R.string.cm_connection_lost_detected);
                            connectManager.disconnect(false, new ConnectionSubState(ConnectionSubState.Reason.ConnectionError, userMessage));
                            return;
                        } else {
                            // Clearing first lets setSendPacketTime accept the current time, so
                            // the window restarts and the next ping is due no sooner than another
                            // minute later unless incoming traffic clears it.
                            setLastReceivePacketTime();
                            setSendPacketTime(System.currentTimeMillis());
                        }
                    }
                    if (!networkService.isConnected()) {
                        connectManager.disconnect(false, new ConnectionSubState(ConnectionSubState.Reason.NetworkUnavailable));
                        return;
                    }
                }
                scheduleConnectionCheck();
            } else if (conn == null) {
                scheduleConnect();
            }
        }
    };

    /**
     * Compared with >=, so the waiting state that follows the fifth connectNow ends retrying.
     */
    public static final long MAX_RECONNECTION_COUNT = 5;

    /**
     * IQ stanzas, including the check's own ping, never open the unanswered-send window.
     */
    protected StanzaListener sentPacketListener = new StanzaListener() {
        @Override
        public void processPacket(Stanza packet) throws SmackException.NotConnectedException {
            if (!IQ.class.isInstance(packet)) {
                setSendPacketTime(System.currentTimeMillis());
            }
        }
    };

    protected StanzaListener receiveStanzaListener = new StanzaListener() {
        @Override
        public void processPacket(Stanza packet) throws SmackException.NotConnectedException {
            setLastReceivePacketTime();
        }
    };

    /**
     * Time of the oldest outgoing non-IQ stanza not yet followed by an incoming one, or 0 when
     * nothing is outstanding.
     */
    long sendPacketWoReceive = 0;

    /**
     * Weak so an old connection is not kept alive; used only to tell whether listeners were
     * already added to the current connection object.
     */
    WeakReference<XMPPConnection> connectionRef;

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onNetworkUp(NetworkUpEvent event) {
        if (connectOnNetworkUp != null) {
            application.runInBackground(connectOnNetworkUp);
        }
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onNetworkDown(NetworkDownEvent event) {
        if (connectManager.xmppConn != null) {
            connectManager.disconnect(false, new ConnectionSubState(ConnectionSubState.Reason.NetworkUnavailable));
        }
    }

    @Subscribe
    public void onConnectionState(@Observes(EventThread.UI) XmppConnectionStateEvent lastEvent) {
        log.debug("onConnectionStateEvent: %s / %s", lastEvent.getConnectionState(), lastEvent.getSubState());
        lastEventTime = System.currentTimeMillis();
        this.lastEvent = lastEvent;
        // The previous state's timer is cancelled before the new state arms its own, so a stale
        // timeout or check cannot fire after a transition.
        stopTimer();
        if (lastEvent.getConnectionState() == ConnectionState.offline) {
            onOfflineState(lastEvent);
        } else if (lastEvent.getConnectionState() == ConnectionState.waiting) {
            onWaitingState(lastEvent);
        } else if (lastEvent.getConnectionState() == ConnectionState.connecting) {
            onConnectingState(lastEvent);
        } else if (lastEvent.getConnectionState() == ConnectionState.authenticating) {
            onAuthenticatingState(lastEvent);
        } else if (lastEvent.getConnectionState() == ConnectionState.connected) {
            onConnectedState(lastEvent);
        }
    }

    protected void onOfflineState(XmppConnectionStateEvent event) {
        // Resetting here makes a later outage start the backoff from the first interval.
        reconnectFailedCount = 0;
    }

    protected void onWaitingState(XmppConnectionStateEvent event) {
        ConnectionSubState subState = event.getSubState();
        // At the limit, the disconnect is made with the first argument true and passes on the
        // previous cause and user message under ReconnectLimitExceed.
        if (reconnectFailedCount >= MAX_RECONNECTION_COUNT) {
            log.debug("Reconnection limit exceed: '%s'", reconnectFailedCount);
            Exception cause = subState != null
                    ? subState.getCause() : null;
            String userMessage = subState != null
                    ? subState.getUserMessage(): null;
            connectManager.disconnect(true, new ConnectionSubState(ConnectionSubState.Reason.ReconnectLimitExceed, cause, userMessage));
            stopTimer();
        } else {
            // Without network no attempt is made and the counter does not rise; the connect waits
            // for onNetworkUp instead of a timer.
            if (!networkService.isConnected()) {
                log.debug("Network does not connected. Set connect handler on network up.");
                connectManager.disconnect(false, new ConnectionSubState(ConnectionSubState.Reason.NetworkUnavailable));
                connectOnNetworkUp = new Runnable() {
                    @Override
                    public void run() {
                        log.debug("Network is up");
                        connectOnNetworkUp = null;
                        connectNow();
                    }
                };
            } else {
                scheduleConnect();
            }
        }
    }

    protected void onConnectingState(XmppConnectionStateEvent event) {
        startTimer("Timer.ReconnectOnTimeout", reconnectOnTimeoutRunnable, INTERIM_STATE_TIMEOUT);
    }

    protected void onAuthenticatingState(XmppConnectionStateEvent event) {
        startTimer("Timer.ReconnectOnTimeout", reconnectOnTimeoutRunnable, INTERIM_STATE_TIMEOUT);
    }

    protected void onConnectedState(XmppConnectionStateEvent event) {
        reconnectFailedCount = 0;
        XMPPConnection previousConnection = connectionRef != null
                ? connectionRef.get() : null;
        XMPPConnection currentConnection = connectManager.getXmppConn();
        // Listeners are added only when the connection object changed, so repeated connected
        // events on one connection do not register them twice.
        if (previousConnection != currentConnection) {
            currentConnection.addPacketSendingListener(sentPacketListener, XmppConnectManager.AcceptAllStanzaFilter);
            currentConnection.addAsyncStanzaListener(receiveStanzaListener, XmppConnectManager.AcceptAllStanzaFilter);
        }
        connectionRef = new WeakReference<>(currentConnection);
        scheduleConnectionCheck();
    }

    protected void scheduleConnectionCheck() {
        startTimer("Timer.ConnectionCheck", connectionCheckRunnable, CONNECTION_CHECK_PERIOD);
    }

    protected void scheduleConnect() {
        long delay = getNextDelay();
        log.debug("Schedule connect with delay %ss", delay / 1000);
        startTimer("Timer.ScheduledConnect", connectRunnable, delay);
    }

    protected void connectNow() {
        reconnectFailedCount++;
        log.debug("Trying to reconnect [#%s]", reconnectFailedCount);
        connectManager.connect();
    }

    protected void reconnectNow(ConnectionSubState.Reason reason) {
        connectManager.disconnect(false, new ConnectionSubState(reason));
    }

    /**
     * Example: count 0 gives 5000, count 2 gives 7000, and count 4 falls back to index 2, so also
     * 7000.
     */
    protected long getNextDelay() {
        return reconnectFailedCount < reconnectIntervals.length
                ? reconnectIntervals[reconnectFailedCount]
                : reconnectIntervals[reconnectIntervals.length - 1];
    }

    /**
     * Each call cancels the previous timer and creates a new non-daemon Timer thread for one
     * single run after time milliseconds.
     */
    protected synchronized void startTimer(String name, final Runnable runnable, long time) {
        stopTimer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                runnable.run();
            }
        };
        timer = new Timer(name, false);
        timer.schedule(timerTask, time);
    }

    protected synchronized void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
    }

    protected boolean isServerRespondForPing(XMPPConnection conn) {
        if (conn == null) {
            return false;
        }
        String serviceName = conn.getServiceName();
        try {
            Ping ping = new Ping(serviceName);
            PacketCollector collector = conn.createPacketCollectorAndSend(ping);
            collector.nextResultOrThrow(10000);
            return true;
        } catch (XMPPException ex) {
            log.debug("Server return xmpp error for ping: " + ex.getMessage());
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public void setSendPacketTime(long time) {
        // A non-zero time is stored only when nothing is outstanding, which keeps the earliest
        // send, and zero always clears it. Example: sends at 1000 and 3000 leave 1000; a receive
        // resets it to 0.
        if (sendPacketWoReceive == 0 || time == 0) {
            sendPacketWoReceive = time;
        }
    }

    public void setLastReceivePacketTime() {
        setSendPacketTime(0);
    }

    public long getLastSendWoReceiveTimeDiff() {
        return sendPacketWoReceive != 0 ? System.currentTimeMillis() - sendPacketWoReceive : 0;
    }


}
