package com.rentetra.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.rentetra.R;
import com.rentetra.RenteTraApplication;
import com.rentetra.activity.AlertActivity;
import com.rentetra.activity.ChatActivity;
import com.rentetra.activity.NotificationActivity;
import com.rentetra.activity.ShowAlertActivity;
import com.rentetra.data.INotification;
import com.rentetra.host.Device;
import com.rentetra.host.Hosts;
import com.rentetra.service.INotificationService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import partner.PartnerBot;
import roboguice.RoboGuice;

/**
 * The partner's alert-hint is stored, shown (a dialog, or AlertActivity for a NOTICE), listed
 * in the drawer and NotificationActivity, and its read status reaches the partner.
 */
@RunWith(RobolectricTestRunner.class)
public class AlertTest {

    private PartnerBot partner;
    private Device device;

    @Before
    public void atTheMainMenu() {
        // The partner bot records which alert uids were reported read.
        partner = Hosts.partner();
        device = new Device().launch();
        device.logIn("terminal@localhost", "terminal");
        // Each test starts from the notices list, where "Important notice" is shown.
        assertTrue(device.waitForText("Notices", 10000));
        device.tap("Notices");
        assertTrue(device.waitForText("Important notice", 10000));
    }

    /** The newest stored notification, which must be of the given type. */
    private INotification stored(INotification.Type type) {
        List<? extends INotification> list = RoboGuice.getInjector(RenteTraApplication.getInstance())
                .getInstance(INotificationService.class).getNotificationList();
        // The newest notification comes first; checking its type ensures it is the alert just
        // shown.
        assertEquals(type, list.get(0).getType());
        return list.get(0);
    }

    private void waitForReadStatus(String uid) {
        // Up to 100 × 50 ms, about 5 s, for the read status to reach the partner.
        for (int i = 0; i < 100 && !partner.alertsRead.contains(uid); i++) {
            device.waitFor(50);
        }
        assertTrue(partner.alertsRead.contains(uid));
    }

    @Test
    public void importantAlertPopsUpAndIsListed() {
        device.tap("Important notice");
        assertTrue(device.waitForText("Prices change on Monday", 10000));
        assertTrue(device.texts().contains("Partner"));
        waitForReadStatus(stored(INotification.Type.IMPORTANT).getUid());
        // Closes the alert dialog.
        device.tap("#button1");

        // The drawer lists it; a tap there opens the notification list, whose item shows it again.
        assertTrue(device.waitForScreen(ChatActivity.class, 5000));
        device.menu("home");
        assertTrue(device.waitForText("Prices change on Monday", 5000));
        device.tap("Partner");
        assertTrue(device.waitForScreen(NotificationActivity.class, 5000));
        assertTrue(device.waitForText("Prices change on Monday", 5000));
        // The list item opens the alert again in ShowAlertActivity.
        device.tap("Partner");
        assertTrue(device.waitForScreen(ShowAlertActivity.class, 5000));
    }

    @Test
    public void noticeOpensTheAlertScreen() {
        device.tap("Notice");
        assertTrue(device.waitForScreen(AlertActivity.class, 10000));
        assertTrue(device.texts().containsAll(java.util.Arrays.asList("Prices", "Partner")));
        WebView page = device.current().findViewById(R.id.alert_webview);
        // The alert text is in the HTML loaded into the alert's WebView.
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("Prices change on Monday"));
        waitForReadStatus(stored(INotification.Type.NOTICE).getUid());
        device.tap("#alert_button_ok");
        assertTrue(device.waitForScreen(ChatActivity.class, 5000));
    }
}
