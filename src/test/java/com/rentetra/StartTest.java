package com.rentetra;

import static org.junit.Assert.assertTrue;

import com.rentetra.activity.LoginActivity;
import com.rentetra.host.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void bootsFromTheLauncherToTheLoginScreen() {
        Device device = new Device().launch();
        device.tap("Grant all").answerPermissions(true);
        assertTrue(device.waitForScreen(LoginActivity.class, 10000));
    }
}
