package com.rentetra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.rentetra.activity.ChatActivity;
import com.rentetra.activity.LockActivity;
import com.rentetra.activity.LoginActivity;
import com.rentetra.api.IChatManager;
import com.rentetra.host.Device;
import com.rentetra.host.Hosts;
import com.rentetra.xmpp.ConnectionState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The chat screen's Lock closes the chat and asks for the password, which reconnects to the
 * chat (the network going and coming back before doesn't); relogin leads to the login screen.
 */
@RunWith(RobolectricTestRunner.class)
public class LockTest {

    private Device device;

    @Before
    public void lockTheChat() {
        Hosts.partner();
        device = new Device().launch();
        device.logIn("terminal@localhost", "terminal");
        assertTrue(device.waitForText("Airtime", 10000));
        // Every test starts on the lock screen, reached from the chat's menu.
        device.menu("Lock");
        assertTrue(device.waitForScreen(LockActivity.class, 10000));
    }

    @After
    public void close() {
        device.close();
    }

    @Test
    public void unlockReconnectsToTheChat() {
        // The title names the locked user by the part before the '@'.
        assertEquals("Locked: terminal", String.valueOf(device.current().getTitle()));
        // The network going and coming back doesn't reconnect a locked terminal.
        device.network(false).network(true).waitFor(500);
        // Still offline after the network came back; only unlocking reconnects.
        assertEquals(ConnectionState.offline, GraphicModeTest.inject(IChatManager.class).getConnectionState());
        // The right password unlocks and starts the reconnection.
        device.type("#password", "terminal").tap("#btnUnlock");
        // Allow time to reconnect and log in again before the chat screen shows.
        assertTrue(device.waitForScreen(ChatActivity.class, 15000));
        assertTrue(device.waitForText("Airtime", 10000));
    }

    @Test
    public void reloginLeadsToTheLoginScreen() {
        // Relogin drops the locked session and goes to login instead of the chat.
        device.tap("#btnRelogin");
        assertTrue(device.waitForScreen(LoginActivity.class, 10000));
    }
}
