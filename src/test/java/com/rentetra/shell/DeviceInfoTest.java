package com.rentetra.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Build;

import com.melvalor.proto.chat.ClientInfo;
import com.melvalor.proto.core.Argument;
import com.rentetra.host.Device;
import com.rentetra.host.Hosts;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

import partner.PartnerBot;

/**
 * A new session tells the partner what the terminal is: its features, type, device and the
 * properties CollectDeviceInfoService gathered at start (the Bluetooth address among them).
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceInfoTest {

    @Test
    public void newSessionDescribesTheTerminal() {
        PartnerBot partner = Hosts.partner();
        Device device = new Device().launch();
        device.logIn("terminal@localhost", "terminal");
        assertTrue(device.waitForText("Airtime", 10000));

        // Cleared so only the info sent by the new session counts, not the one sent at login.
        partner.clientInfos.clear();
        device.menu("New session");
        // Waits at most 100 x 50 ms = 5 s for this terminal's info.
        for (int i = 0; i < 100 && !partner.clientInfos.containsKey("terminal@localhost"); i++) {
            device.waitFor(50);
        }
        ClientInfo info = partner.clientInfos.get("terminal@localhost");
        assertNotNull(info);
        assertEquals("handheld", info.client_type);
        assertEquals(Build.DEVICE, info.device_info);
        assertTrue(info.client_feature.contains("urn:payway:feature:offlinesales"));
        Map<String, String> properties = new HashMap<>();
        // Properties arrive as a name/value list; if a name repeats, the map keeps the last value.
        for (Argument argument : info.device_property) {
            properties.put(argument.name, argument.value);
        }
        assertEquals("00:1A:7D:DA:71:13", properties.get("bluetooth.mac"));
        assertEquals(Build.MODEL, properties.get("device.model"));
        assertNotNull(properties.get("android.build"));
    }
}
