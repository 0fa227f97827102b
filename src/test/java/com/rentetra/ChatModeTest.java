package com.rentetra;

import static org.junit.Assert.assertTrue;

import com.rentetra.host.Device;
import com.rentetra.host.Hosts;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * In chat mode the terminal shows the transcript, the options as a list whose tap sends the
 * reply, free text, the question's buttons and an error message's dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatModeTest {

    @Test
    public void chatsWithThePartner() {
        Hosts.partner();
        // The mode is set before launch so the app starts in chat mode.
        GraphicModeTest.inject(RenteTraConfig.class).setUserInterfaceMode(RenteTraConfig.UserInterfaceMode.MODE_CHAT.name());
        Device device = new Device().launch();
        device.logIn("terminal@localhost", "terminal");
        assertTrue(device.waitForText("Payments report", 10000));

        device.tap("Airtime");
        assertTrue(device.waitForText("MTN Airtime", 5000));
        device.tap("MTN Airtime");
        assertTrue(device.waitForText("Amount for MTN Airtime", 5000));

        // Non-numeric input is refused with a dialog titled Error; back closes that dialog before
        // the next try.
        device.type("#chat_input", "abc").enter("#chat_input");
        assertTrue(device.waitForText("Not an amount: abc", 5000));
        assertTrue(device.texts().contains("Error"));
        device.back();

        device.type("#chat_input", "700").enter("#chat_input");
        assertTrue(device.waitForText("Pay 700 UGX to MTN Airtime?", 5000));
        // Declining returns to the main menu, while the typed amount stays in the transcript.
        device.tap("No");
        assertTrue(device.waitForText("Payments report", 5000));
        assertTrue(device.texts().contains("700"));
        device.close();
    }
}
