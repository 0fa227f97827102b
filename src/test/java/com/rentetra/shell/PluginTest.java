package com.rentetra.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceFragment;

import com.rentetra.R;
import com.rentetra.RenteTraApplication;
import com.rentetra.RenteTraConfig;
import com.rentetra.activity.LoginActivity;
import com.rentetra.activity.SettingsActivity;
import com.rentetra.event.ReceiptEvent;
import com.rentetra.host.Device;
import com.rentetra.host.PluginApp;
import com.rentetra.receipt.Receipt;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;

import roboguice.RoboGuice;

/**
 * Plugins: a plugin app's toolbar action in the login menu and its printer printing a receipt;
 * its config_profile fixing the printer (read-only in settings) and printing (hidden).
 */
@RunWith(RobolectricTestRunner.class)
public class PluginTest {
    private PluginApp plugin;
    private Device device;
    private RenteTraConfig config;

    @Before
    public void startWithThePluginInstalled() {
        // Installed before launch, so the app finds the plugin when it starts.
        plugin = PluginApp.install(true);
        device = new Device().launch();
        device.tap("Grant all").answerPermissions(true);
        assertTrue(device.waitForScreen(LoginActivity.class, 10000));
        // Taken once the login screen is up.
        config = RoboGuice.getInjector(RenteTraApplication.getInstance()).getInstance(RenteTraConfig.class);
    }

    @Test
    public void theActionIsInTheMenuAndTheReceiptGoesToThePluginPrinter() {
        device.menu(PluginApp.ACTION_LABEL);
        assertTrue(device.waitForText(PluginApp.ACTION_LABEL + ": ready", 5000));
        device.back();

        // The receipt is posted straight to the bus, with no sale behind it.
        RenteTraApplication.getInstance().getEventBus().post(
                new ReceiptEvent(new Receipt("Receipt 7", "Airtime 1000 UGX\n".getBytes(StandardCharsets.ISO_8859_1))));
        // Polls at most 50 x 100 ms = 5 s.
        for (int i = 0; i < 50 && plugin.printedText().isEmpty(); i++) {
            device.waitFor(100);
        }
        assertEquals("Airtime 1000 UGX\n", plugin.printedText());
    }

    @Test
    public void theProfileFixesThePrinterReadOnlyAndHidesPrinting() {
        // Nothing was chosen in settings, so the printer and printing come from the profile alone.
        assertEquals(PluginApp.PRINTER_NAME, config.getSelectedPrinter());
        assertTrue(config.isPrinterEnabled());

        device.menu("Settings");
        assertTrue(device.waitForScreen(SettingsActivity.class, 5000));
        PreferenceFragment settings = (PreferenceFragment) device.current().getFragmentManager()
                .findFragmentById(R.id.fragment_container);
        assertFalse(settings.findPreference("SelectedPrinter").isEnabled());
        // Null means the entry is removed from the screen, not merely disabled.
        assertNull(settings.findPreference("PrinterEnabled"));
        assertFalse(device.itemTexts().contains("Printing"));
    }
}
