package com.rentetra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.media.SoundPool;
import android.widget.TextView;

import com.rentetra.activity.UiInputHintFragment;
import com.rentetra.activity.UiOptionGridFragment;
import com.rentetra.activity.UiOptionListFragment;
import com.rentetra.activity.UiQuestionFragment;
import com.rentetra.activity.UiWebViewFragment;
import com.rentetra.host.Device;
import com.rentetra.host.Hosts;
import com.rentetra.host.UsbPrinterConnection;
import com.rentetra.service.AudioService;

import java.lang.reflect.Field;
import java.text.DecimalFormat;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import roboguice.RoboGuice;

/**
 * Graphic mode (one screen per step), with its navigation bar, the receipt printed on the USB
 * printer, the sounds and the drawer, against the partner.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = UsbPrinterConnection.class)
public class GraphicModeTest {

    private Device device;

    /**
     * Fetches an instance from the running application's RoboGuice injector, so settings made
     * through it reach the app.
     */
    static <T> T inject(Class<T> type) {
        return RoboGuice.getInjector(RenteTraApplication.getInstance()).getInstance(type);
    }

    @Before
    public void login() {
        Hosts.partner();
        // Audio and the printer are configured before launch, and the printer plugged in has the
        // name that is selected.
        inject(RenteTraConfig.class).setAudioEnabled(true);
        inject(RenteTraConfig.class).setSelectedPrinter("POS58");
        inject(RenteTraConfig.class).setPrinterEnabled(true);
        device = new Device().launch().plugPrinter("POS58");
        device.logIn("terminal@localhost", "terminal");
        assertTrue(device.waitForText("Airtime", 10000));
    }

    @After
    public void close() {
        device.close();
    }

    /**
     * The fragment in R.id.content tells which kind of screen the current step uses.
     */
    private Fragment content() {
        return device.current().getFragmentManager().findFragmentById(R.id.content);
    }

    private String text(int id) {
        return String.valueOf(((TextView) device.current().findViewById(id)).getText());
    }

    @Test
    public void paysStepByStep() throws Exception {
        assertTrue(content() instanceof UiOptionGridFragment);
        device.tap("Airtime");
        assertTrue(device.waitForText("MTN Airtime", 5000));
        assertTrue(content() instanceof UiOptionListFragment);

        device.tap("MTN Airtime");
        assertTrue(device.waitForText("Amount for MTN Airtime", 5000));
        assertTrue(content() instanceof UiInputHintFragment);
        // The amount field is prefilled with 1000, and sending it unchanged pays that amount.
        assertEquals("1000", text(R.id.chat_input));
        device.tap("#chat_input_send");
        assertTrue(device.waitForText("Pay 1000 UGX to MTN Airtime?", 5000));
        assertTrue(content() instanceof UiQuestionFragment);

        device.tap("Yes");
        assertTrue(device.waitForText("Paid 1000 UGX to MTN Airtime", 5000));
        // Wait for the receipt's last line before matching it whole. The transaction number and
        // the balance vary, so a pattern is used; the balance may be negative.
        assertTrue(UsbPrinterConnection.waitFor(device, "Balance: "));
        assertTrue(UsbPrinterConnection.text(), UsbPrinterConnection.text().matches(
                "MTN Airtime\nAmount: 1000 UGX\nTransaction: \\d+\nBalance: -?[\\d.]+ UGX\n"));
        // The sound pool is private, so reflection fetches it for Robolectric's shadow to confirm
        // the success sound played.
        Field sounds = AudioService.class.getDeclaredField("sounds");
        sounds.setAccessible(true);
        assertTrue(shadowOf((SoundPool) sounds.get(inject(AudioService.class))).wasResourcePlayed(R.raw.tx_success));

        device.tap("Main Menu");
        assertTrue(device.waitForText("Payments report", 5000));
        device.tap("Payments report");
        // The report opens in a web view; the pause lets that screen replace the menu.
        device.waitFor(1000);
        assertTrue(content() instanceof UiWebViewFragment);
    }

    @Test
    public void drawerShowsTheBalanceAndStartsAPopularService() {
        device.menu("home");
        // Formatted as the drawer shows it, with grouping and two decimals: 12345.5 gives
        // "12,345.50" under the default locale's symbols.
        String balance = new DecimalFormat("###,###.00").format(Hosts.partner().balance("terminal@localhost"));
        assertTrue(device.waitForText(balance + " UGX", 5000));
        device.tap("Airtel Airtime");
        assertTrue(device.waitForText("Amount for Airtel Airtime", 5000));
    }
}
