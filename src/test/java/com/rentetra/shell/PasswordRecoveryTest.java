package com.rentetra.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;

import com.rentetra.RenteTraConfig;
import com.rentetra.activity.LoginActivity;
import com.rentetra.activity.RestorePassActivity;
import com.rentetra.host.Device;
import com.rentetra.host.ServicesServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * "Forgot password?" on the login screen asks the services server (the REST stand-in at the
 * ServicesServerUrl setting) for a token with the identity and phone, then for a new password
 * with the code the phone received; a wrong code is refused with the server's ConfirmCodeError.
 */
@RunWith(RobolectricTestRunner.class)
public class PasswordRecoveryTest {
    private static final String IDENTITY = "terminal@localhost";

    private final ServicesServer services = ServicesServer.get();
    private final String phone = services.phone(IDENTITY);
    private Device device;

    @Before
    public void askForACode() {
        // The server's url is stored before launch, so the app asks this server.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString(RenteTraConfig.SETT_SERVICES_SERVER, services.url()).commit();
        device = new Device().launch();
        device.tap("Grant all").answerPermissions(true);
        assertTrue(device.waitForScreen(LoginActivity.class, 10000));
        device.tap("Forgot password?");
        assertTrue(device.waitForScreen(RestorePassActivity.class, 5000));
        device.type("#etUserId", IDENTITY).type("#etPhoneNumber", phone).tap("#btnGetKey");
        // The recovery-key step only appears once the token request has succeeded.
        assertTrue(device.waitForText("[Recovery key]", 5000));
    }

    @Test
    public void theCodeSentToThePhoneGivesANewPassword() {
        // Keeps only the digits of the latest SMS, e.g. "Code: 1234" gives "1234".
        String code = services.sms(phone).replaceAll("\\D", "");
        device.type("#etRecoveryKey", code).tap("#btnGetNewPassword");
        assertTrue(device.waitForScreen(LoginActivity.class, 5000));
        // After a right code, the latest SMS to the same phone carries the new password.
        assertTrue(services.sms(phone).startsWith("New password: "));
    }

    @Test
    public void aWrongCodeIsRefused() {
        // A refusal opens no new screen to wait for, so a fixed 1 s wait lets the toast appear.
        device.type("#etRecoveryKey", "wrong").tap("#btnGetNewPassword").waitFor(1000);
        assertEquals("Wrong confirmation code", ShadowToast.getTextOfLatestToast());
        assertTrue(device.current() instanceof RestorePassActivity);
    }
}
