package com.rentetra;

import static org.junit.Assert.assertTrue;

import com.rentetra.activity.ChatActivity;
import com.rentetra.activity.LoginActivity;
import com.rentetra.host.Device;
import com.rentetra.host.Hosts;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The login screen's credentials connect to the XMPP server and open the chat screen, where
 * the partner's main menu shows; a wrong password comes back to login with the server's refusal.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    private Device device;

    @Before
    public void startAtLogin() {
        Hosts.partner();
        device = new Device().launch();
        // A fresh launch stops at the permission gate first; granting everything lets it reach
        // login.
        device.tap("Grant all").answerPermissions(true);
        assertTrue(device.waitForScreen(LoginActivity.class, 10000));
    }

    @Test
    public void loginReachesTheChatScreen() {
        device.type("#etUserId", "terminal@localhost").type("#etPassword", "terminal").tap("#ok");
        assertTrue(device.waitForScreen(ChatActivity.class, 15000));
        assertTrue(device.waitForText("Airtime", 10000));
    }

    @Test
    public void wrongPasswordComesBackToLogin() {
        device.type("#etUserId", "terminal@localhost").type("#etPassword", "wrong").tap("#ok");
        // A refused login returns to the login screen, which shows the server's reason.
        assertTrue(device.waitForScreen(LoginActivity.class, 15000));
        assertTrue(device.waitForText("wrong user name or password", 5000));
    }
}
