package com.rentetra.xmpp;

import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.rentetra.RenteTraConfig;
import com.rentetra.api.IPartner;
import com.rentetra.core.IEventPublisher;
import com.rentetra.core.Logger;
import com.rentetra.event.AuthenticatedEvent;
import com.rentetra.event.PartnersEvent;
import com.rentetra.event.XmppErrorMessageEvent;
import com.rentetra.support.PartnerComparator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.jivesoftware.smack.AbstractConnectionListener;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.filter.StanzaFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smack.roster.Roster;
import org.jivesoftware.smack.roster.RosterEntry;
import org.jivesoftware.smack.roster.RosterListener;
import org.jivesoftware.smack.sasl.SASLErrorException;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;

/**
 * Owns the XMPP connection: connects and logs in with the Server, UserName and Password settings,
 * publishes an XmppConnectionStateEvent for every change of state or sub-state, hands error
 * messages on as XmppErrorMessageEvent and keeps the partners of the roster (choosing the
 * AutoPreferredPartner). A wrong password ends offline; other failures wait, and the
 * XmppReconnectionManager retries.
 */
@Singleton
public class XmppConnectManager {

    private static final Logger log = Logger.get(XmppConnectManager.class);

    /**
     * The standard XMPP client port; only the host comes from the settings.
     */
    private static final int XMPP_PORT = 5222;

    public static final StanzaFilter AcceptAllStanzaFilter = new StanzaFilter() {
        @Override
        public boolean accept(Stanza stanza) {
            return true;
        }
    };

    /**
     * Read and set only inside the static synchronized initSmack, so Smack is set up once per
     * process.
     */
    private static boolean smackInitialized;

    @Inject
    RenteTraConfig config;

    @Inject
    IEventPublisher eventPublisher;

    XMPPTCPConnection xmppConn;

    private ConnectionState state = ConnectionState.offline;

    private ConnectionSubState subState = ConnectionSubState.None;

    /**
     * Serializes connect and disconnect; disconnect is also called from Smack's thread through
     * connectionListener.
     */
    private final Object lock = new Object();

    private final StanzaListener errorMessageListener = new StanzaListener() {
        @Override
        public void processPacket(Stanza packet) {
            // Smack's chats never see type=error messages, so they are handed on here.
            eventPublisher.publish(new XmppErrorMessageEvent((Message) packet));
        }
    };

    private final AbstractConnectionListener connectionListener = new AbstractConnectionListener() {
        @Override
        public void connectionClosedOnError(Exception e) {
            log.warn(e, "Connection closed on error");
            // Not final: the state becomes waiting so that a reconnect can follow.
            disconnect(false, new ConnectionSubState(ConnectionSubState.Reason.ConnectionError, e));
        }
    };

    private final RosterListener rosterListener = new RosterListener() {
        @Override
        public void entriesAdded(Collection<String> addresses) {
            updatePartners();
        }

        @Override
        public void entriesUpdated(Collection<String> addresses) {
            updatePartners();
        }

        @Override
        public void entriesDeleted(Collection<String> addresses) {
            updatePartners();
        }

        @Override
        public void presenceChanged(Presence presence) {
            updatePartners();
        }
    };

    public XMPPTCPConnection getXmppConn() {
        return xmppConn;
    }

    public ConnectionState getState() {
        return state;
    }

    public ConnectionSubState getSubState() {
        return subState;
    }

    /**
     * Drops any earlier connection, then connects and logs in; blocks until done or failed.
     */
    public void connect() {
        synchronized (lock) {
            initSmack();
            // Detaches the listeners from any earlier connection first, so its late events no
            // longer reach this manager.
            closeConnection();
            setState(ConnectionState.connecting, ConnectionSubState.None);
            String server = config.getServer();
            log.debug("connect %s@%s", config.getUserName(), server);
            PayWayXmppTcpConnection conn;
            try {
                // The Server setting names both the XMPP domain and the host.
                conn = new PayWayXmppTcpConnection(XMPPTCPConnectionConfiguration.builder()
                        .setServiceName(server)
                        .setHost(server)
                        .setPort(XMPP_PORT)
                        .setUsernameAndPassword(config.getUserName(), config.getPassword())
                        .build());
            } catch (Exception e) {
                log.error(e, "Bad connection settings");
                // Settings that cannot even build a configuration would fail again on retry, so
                // this ends offline.
                disconnect(true, new ConnectionSubState(ConnectionSubState.Reason.ConnectionError, e));
                return;
            }
            // Set before connecting so that a failure's disconnect closes this connection and
            // getPartners sees it.
            xmppConn = conn;
            conn.addAsyncStanzaListener(errorMessageListener, MessageTypeFilter.ERROR);
            Roster.getInstanceFor(conn).addRosterListener(rosterListener);
            try {
                conn.connect();
                setState(ConnectionState.authenticating, ConnectionSubState.None);
                conn.login();
                eventPublisher.publish(new AuthenticatedEvent(config.getUserName() + "@" + server, config.getPassword()));
                // Added only after login, so a failure during connect or login is handled by the
                // catches here alone.
                conn.addConnectionListener(connectionListener);
                Roster roster = Roster.getInstanceFor(conn);
                // Waits for the roster so that updatePartners works on the full list of entries.
                if (!roster.isLoaded()) {
                    roster.reloadAndWait();
                }
                updatePartners();
                setState(ConnectionState.connected, new ConnectionSubState(ConnectionSubState.Reason.Ok));
            } catch (SASLErrorException e) {
                log.warn(e, "Authentication failed");
                disconnect(true, new ConnectionSubState(ConnectionSubState.Reason.AuthError, e));
            } catch (Exception e) {
                log.warn(e, "Connection failed");
                // Every other failure waits for the reconnection manager.
                disconnect(false, new ConnectionSubState(ConnectionSubState.Reason.ConnectionError, e));
            }
        }
    }

    /**
     * Closes the connection; a final disconnect goes offline, any other waits for a reconnect.
     */
    public void disconnect(boolean isFinal, ConnectionSubState subState) {
        synchronized (lock) {
            closeConnection();
            if (isFinal) {
                // No connection is left to come back: the reconnection manager reads null so.
                xmppConn = null;
            }
            setState(isFinal ? ConnectionState.offline : ConnectionState.waiting, subState);
        }
    }

    /**
     * The roster's entries with their presence, ordered by PartnerComparator.
     */
    public List<IPartner> getPartners() {
        List<IPartner> partners = new ArrayList<>();
        // Read once: disconnect may clear the field on another thread, and this method does not
        // take the lock.
        XMPPTCPConnection conn = xmppConn;
        // An empty list, never null, when there is no connection.
        if (conn == null) {
            return partners;
        }
        Roster roster = Roster.getInstanceFor(conn);
        for (RosterEntry entry : roster.getEntries()) {
            partners.add(new XmppPartner(entry, roster.getPresence(entry.getUser())));
        }
        Collections.sort(partners, new PartnerComparator());
        return partners;
    }

    /**
     * Keeps the automatically preferred partner while it is in the roster, else takes the first
     * online partner (or the first one).
     */
    void updatePartners() {
        // Example: with partners [A offline, B online, C = current] C is kept; with C gone B is
        // chosen; with none online A.
        List<IPartner> partners = getPartners();
        String current = config.getAutoPreferredPartner();
        String chosen = null;
        for (IPartner partner : partners) {
            if (partner.getName().equals(current)) {
                chosen = current;
                break;
            }
            if (chosen == null && partner.isOnline()) {
                chosen = partner.getName();
            }
        }
        if (chosen == null && !partners.isEmpty()) {
            chosen = partners.get(0).getName();
        }
        // The setting is written only on a change; with an empty roster it is left as it was.
        if (chosen != null && !chosen.equals(current)) {
            log.debug("AutoPreferredPartner: %s", chosen);
            config.setAutoPreferredPartner(chosen);
        }
        // Published on every roster or presence change, even when the choice stays the same.
        eventPublisher.publish(new PartnersEvent(partners));
    }

    private void closeConnection() {
        XMPPTCPConnection conn = xmppConn;
        if (conn == null) {
            return;
        }
        conn.removeConnectionListener(connectionListener);
        conn.removeAsyncStanzaListener(errorMessageListener);
        Roster.getInstanceFor(conn).removeRosterListener(rosterListener);
        // Only a live connection is disconnected; the listeners are removed either way.
        if (conn.isConnected()) {
            conn.disconnect();
        }
    }

    /**
     * Publishes only a change, so that a repeated disconnect with the same reason (the
     * reconnection manager's answer to a waiting state) does not loop.
     */
    private void setState(ConnectionState newState, ConnectionSubState newSubState) {
        // Only the reasons are compared, so two ConnectionErrors with different exceptions count
        // as no change.
        if (newState == state && newSubState.getReason() == subState.getReason()) {
            return;
        }
        state = newState;
        subState = newSubState;
        log.debug("state %s / %s", newState, newSubState);
        eventPublisher.publish(new XmppConnectionStateEvent(newState, newSubState));
    }

    private static synchronized void initSmack() {
        if (!smackInitialized) {
            // Initialization errors are only logged, and the flag is set anyway, so they are never
            // retried.
            for (Exception e : new LocalSmackInitializer().initialize()) {
                log.warn(e, "Smack initialization");
            }
            smackInitialized = true;
        }
    }
}
