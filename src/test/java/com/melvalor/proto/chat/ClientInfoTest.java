package com.melvalor.proto.chat;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.melvalor.proto.core.Argument;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ClientInfoTest {

    @Test
    public void clientInfoWithDevicePropertiesSurvivesTheWire() throws Exception {
        ClientInfo info = new ClientInfo.Builder()
                .client_name("terminal")
                .client_type("android")
                .client_version("1.0")
                .client_feature(Arrays.asList("urn:payway:feature:startapp"))
                .device_property(Arrays.asList(new Argument("imei", "123"), new Argument("serial", null)))
                .build();

        ClientInfo decoded = ClientInfo.ADAPTER.decode(ClientInfo.ADAPTER.encode(info));

        assertEquals(info, decoded);
        assertEquals("imei", decoded.device_property.get(0).name);
        assertEquals("123", decoded.device_property.get(0).value);
        assertEquals(null, decoded.device_property.get(1).value);
    }
}
