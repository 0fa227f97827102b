package com.rentetra.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.provider.Settings;

import com.rentetra.RenteTraApplication;
import com.rentetra.RenteTraConfig;
import com.rentetra.activity.AboutActivity;
import com.rentetra.activity.ChatActivity;
import com.rentetra.activity.LoginActivity;
import com.rentetra.activity.SettingsActivity;
import com.rentetra.core.IdentityUtils;
import com.rentetra.host.Device;
import com.rentetra.host.Hosts;
import com.rentetra.host.PluginApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import roboguice.RoboGuice;

/**
 * Settings (printer list with a plugin's printer, interface mode restarting through the splash,
 * Wi-Fi, a plugin's config entry) from the chat and login menus, and the about screen from settings.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private Device device;

    @Before
    public void startAtLogin() {
        // Installed before launch, so its printer and config entry are listed.
        PluginApp.install(false);
        device = new Device().launch();
        device.tap("Grant all").answerPermissions(true);
        assertTrue(device.waitForScreen(LoginActivity.class, 10000));
    }

    @Test
    public void printerAndModeChangedFromTheChatMenu() {
        // Only this test logs in; the login-menu test needs no partner.
        Hosts.partner();
        device.type("#etUserId", "terminal@localhost").type("#etPassword", "terminal").tap("#ok");
        assertTrue(device.waitForScreen(ChatActivity.class, 15000));
        // Kept to prove that the mode change gives a new ChatActivity rather than the same one.
        Activity chat = device.current();
        device.menu("Settings");
        assertTrue(device.waitForScreen(SettingsActivity.class, 5000));

        // Plugin printers are listed with a " [PLUGIN]" suffix; the saved name has none.
        device.tapItem("Printer").tapItem(PluginApp.PRINTER_NAME + " [PLUGIN]");
        RenteTraConfig config = RoboGuice.getInjector(RenteTraApplication.getInstance()).getInstance(RenteTraConfig.class);
        assertEquals(PluginApp.PRINTER_NAME, config.getSelectedPrinter());
        assertTrue(config.isPrinterEnabled());

        device.tapItem("User interface").tapItem("Chat");
        assertTrue(device.waitForScreen(ChatActivity.class, 15000));
        // Switching the mode restarts through the splash, so the chat screen must be a new
        // instance.
        assertNotSame(chat, device.current());
        assertEquals(RenteTraConfig.UserInterfaceMode.MODE_CHAT, config.getUserInterfaceMode());
        assertTrue(device.waitForText("Airtime", 10000));
    }

    @Test
    public void wifiPluginEntryAndAboutFromTheLoginMenu() {
        device.menu("Settings");
        assertTrue(device.waitForScreen(SettingsActivity.class, 5000));
        device.tapItem("Wi-Fi");
        // The Wi-Fi entry leaves the app; the intent is recorded in device.outside instead of
        // opening.
        assertEquals(Settings.ACTION_WIFI_SETTINGS, device.outside.get(0).getAction());

        device.tapItem(PluginApp.CONFIG_TITLE);
        assertTrue(device.waitForScreen(PluginApp.ConfigActivity.class, 5000));
        device.back();

        device.tapItem("About");
        assertTrue(device.waitForScreen(AboutActivity.class, 5000));
        // Gives the about screen time to fill in its texts.
        device.waitFor(200);
        String id = IdentityUtils.getIdentifier(app);
        // The message lists every text shown when the check fails.
        assertTrue(device.texts().toString(), device.texts().contains("Version 1.0"));
        // Adds a hyphen after every 4 characters except at the end: "ABCDEFGHIJ" gives
        // "ABCD-EFGH-IJ".
        assertTrue(device.texts().contains("Identifier: " + id.replaceAll("(.{4})(?=.)", "$1-")));
        assertFalse(device.texts().contains("Install new version"));
    }
}
