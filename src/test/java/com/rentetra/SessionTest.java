package com.rentetra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;


import com.rentetra.activity.ChatActivity;
import com.rentetra.api.IChatManager;
import com.rentetra.event.AuthenticatedEvent;
import com.rentetra.host.Device;
import com.rentetra.host.Hosts;
import com.rentetra.xmpp.ConnectionState;
import com.rentetra.xmpp.DefaultConfigureHandler;
import com.rentetra.xmpp.XmppChat;
import com.rentetra.xmpp.XmppConnectManager;

import java.lang.reflect.Field;
import java.net.Socket;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import partner.PartnerBot;

/**
 * The session with the partner (new, resumed, closed, by text
 * commands), the exit question, reconnection, activation and the language sent with messages. A
 * tall screen shows the whole main menu.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class SessionTest {

    private static final String TERMINAL = "terminal@localhost";

    /** The logins the bus carries. */
    public static class Logins {
        /**
         * Thread-safe because the bus may deliver from a thread other than the test's.
         */
        final List<AuthenticatedEvent> seen = new CopyOnWriteArrayList<>();

        @Subscribe
        public void onAuthenticated(AuthenticatedEvent event) {
            seen.add(event);
        }
    }

    private Device device;
    private IChatManager chats;

    @Before
    public void login() {
        Hosts.partner();
        device = new Device().launch();
        device.logIn(TERMINAL, "terminal");
        // "End session" on screen marks an open session with the partner.
        assertTrue(device.waitForText("End session", 10000));
        chats = GraphicModeTest.inject(IChatManager.class);
    }

    @After
    public void close() {
        device.close();
    }

    /** The main menu answers a tap: the session the terminal is in is the partner's. */
    private void menuAnswers() {
        device.tap("Airtime");
        assertTrue(device.waitForText("MTN Airtime", 5000));
    }

    @Test
    public void closedSessionsStartAgain() {
        // The partner has forgotten the session: resuming it (back on the chat screen) starts a new one.
        Hosts.partner().forget(TERMINAL);
        // Leaving for Settings and coming back resumes the chat screen, which tries to resume the
        // forgotten session.
        device.menu("Settings").back();
        assertTrue(device.waitForText("End session", 5000));
        menuAnswers();

        // The partner ends the session: the exit question's answer reconnects.
        device.tap("Home");
        assertTrue(device.waitForText("End session", 5000));
        device.tap("End session");
        assertTrue(device.waitForText("Reconnect", 5000));
        device.tap("Reconnect");
        assertTrue(device.waitForText("End session", 5000));
        menuAnswers();
    }

    @Test
    public void textCommandsWhereThePartnerTakesNoSessionCalls() {
        Hosts.partner().sessionCalls = false;
        // The flag is restored even when an assertion fails, so later tests get session calls
        // again.
        try {
            device.menu("New session").waitFor(2000);
            assertTrue(device.waitForScreen(ChatActivity.class, 15000));
            assertTrue(device.waitForText("End session", 10000));
            // Without session calls the chat configures itself with the default handler.
            assertTrue(((XmppChat) chats.getChat()).getConfigureHandler() instanceof DefaultConfigureHandler);
            menuAnswers();
        } finally {
            Hosts.partner().sessionCalls = true;
        }
    }

    @Test
    public void reconnectsAfterADroppedLinkAndANetworkOutage() throws Exception {
        XmppConnectManager manager = GraphicModeTest.inject(XmppConnectManager.class);
        XMPPTCPConnection dropped = manager.getXmppConn();
        // Closing the socket underneath the connection simulates a dropped link instead of a clean
        // disconnect.
        Field socket = XMPPTCPConnection.class.getDeclaredField("socket");
        socket.setAccessible(true);
        ((Socket) socket.get(dropped)).close();
        device.waitFor(1000);
        assertEquals(ConnectionState.waiting, chats.getConnectionState());
        // Poll for up to 150 × 100 ms = 15 s.
        for (int i = 0; i < 150 && !chats.isConnected(); i++) {
            device.waitFor(100);
        }
        assertTrue(chats.isConnected());
        // The link is replaced by a new connection object, not revived.
        assertNotSame(dropped, manager.getXmppConn());
        // The chat rebuilt on the new link closed the session: the first tap starts a new one.
        device.tap("Airtime");
        // The old menu still shows until the new session's arrives.
        device.waitFor(2000);
        menuAnswers();

        device.network(false);
        device.waitFor(1000);
        assertEquals(ConnectionState.waiting, chats.getConnectionState());
        device.network(true);
        // Poll for up to 100 × 100 ms = 10 s.
        for (int i = 0; i < 100 && !chats.isConnected(); i++) {
            device.waitFor(100);
        }
        assertTrue(chats.isConnected());
    }

    @Test
    public void activationReconnectsWithTheIssuedAccount() {
        Logins logins = new Logins();
        // Registered before Activate is tapped so that no login event is missed.
        RenteTraApplication.getInstance().getEventBus().register(logins);
        device.tap("Activate");
        RenteTraConfig config = GraphicModeTest.inject(RenteTraConfig.class);
        // Poll for up to 50 × 100 ms = 5 s until activation has switched the mode.
        for (int i = 0; i < 50 && config.getActivationMode() != RenteTraConfig.ActivationMode.SMARTPOS; i++) {
            device.waitFor(100);
        }
        assertEquals(RenteTraConfig.ActivationMode.SMARTPOS, config.getActivationMode());
        assertEquals("Terminal " + TERMINAL, config.getTerminalName());
        // After activation the terminal logs in under the issued account, not the one it started
        // with.
        assertEquals(PartnerBot.ISSUED, config.getUserName());
        device.waitFor(2000);
        assertTrue(device.waitForScreen(ChatActivity.class, 15000));
        assertTrue(device.waitForText("End session", 10000));
        menuAnswers();
        assertTrue(Hosts.partner().clientInfos.containsKey(PartnerBot.ISSUED + "@localhost"));
        RenteTraApplication.getInstance().getEventBus().unregister(logins);
        // One connection as the issued account: no second login drops the first.
        assertEquals(1, logins.seen.size());
    }

    /** The phone's language is French; English is chosen in the settings. */
    @Test
    @Config(qualifiers = "fr-h1200dp")
    public void theChosenLanguageGoesWithTheMessages() {
        menuAnswers();
        // Before a language is chosen, messages carry the phone's French.
        assertEquals("fr", Hosts.partner().lastLanguage);
        device.tap("Home");
        device.menu("Settings").tap("Language").tap("English");
        assertTrue(device.waitForScreen(ChatActivity.class, 5000));
        // Choosing English changes the default locale, and later messages follow it.
        assertEquals("en", Locale.getDefault().getLanguage());
        assertTrue(device.waitForText("End session", 10000));
        menuAnswers();
        assertEquals("en", Hosts.partner().lastLanguage);
    }
}
