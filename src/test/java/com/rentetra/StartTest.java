package com.rentetra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.rentetra.activity.LoginActivity;
import com.rentetra.host.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app boots from its launcher through the permission gate, splash and reconnect screens
 * to the login screen.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void bootsFromTheLauncherToTheLoginScreen() {
        Device device = new Device().launch();
        // A first launch stops at the permission gate.
        device.tap("Grant all").answerPermissions(true);
        assertTrue(device.waitForScreen(LoginActivity.class, 10000));
    }

    @Test
    public void launchWithPermissionsGrantedOpensOneLoginAndBackLeaves() {
        Device device = new Device();
        // Granting the permissions before launch skips the gate and goes straight to login.
        shadowOf(RenteTraApplication.getInstance()).grantPermissions("android.permission.READ_PHONE_STATE",
                "android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION");
        device.launch();
        assertTrue(device.waitForScreen(LoginActivity.class, 10000));
        // The wait gives a second login screen time to open; the one in front must still be the
        // login.
        device.waitFor(1000);
        assertEquals(LoginActivity.class, device.current().getClass());
        device.back();
        // Back from the login screen leaves the app, so no activity remains.
        assertNull(device.current());
    }
}
