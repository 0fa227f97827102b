package com.rentetra.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.rentetra.R;
import com.rentetra.RenteTraApplication;
import com.rentetra.activity.WebViewActivity;
import com.rentetra.event.PrintStartEvent;
import com.rentetra.host.Device;
import com.rentetra.host.Hosts;

import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import partner.PartnerBot;

/**
 * The partner's report is shown in the chat screen's web view and its print action hands the
 * printable to the printer; its url-resource opens WebViewActivity on the page it names, with its
 * headers.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportTest {

    private PartnerBot partner;
    private Device device;

    /** What PrinterManager was asked to print. */
    public static class Prints {
        /**
         * The subscriber may add from a delivery thread while the test polls, hence a
         * copy-on-write list.
         */
        final List<PrintStartEvent> started = new CopyOnWriteArrayList<>();

        @Subscribe
        public void onPrintStart(PrintStartEvent event) {
            started.add(event);
        }
    }

    @Before
    public void atTheMainMenu() {
        partner = Hosts.partner();
        device = new Device().launch();
        // A paired Bluetooth printer, selected in the settings.
        device.pairPrinter("BT Printer");
        // Printing is enabled and the paired printer selected before login, so Print has a printer
        // to use.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("PrinterEnabled", true).putString("SelectedPrinter", "BT Printer").commit();
        device.logIn("terminal@localhost", "terminal");
        // The report entry in the menu shows the partner's menu has loaded.
        assertTrue(device.waitForText("Payments report", 10000));
    }

    private static WebView webViewIn(View placeholder) {
        // The web view is the placeholder's first child; the placeholder must be a ViewGroup.
        return (WebView) ((ViewGroup) placeholder).getChildAt(0);
    }

    @Test
    public void reportIsShownAndPrinted() {
        Prints prints = new Prints();
        // Registered before Print is tapped, so the start event is not missed.
        RenteTraApplication.getInstance().getEventBus().register(prints);
        device.tap("Payments report");
        assertTrue(device.waitForText("payments", 10000));
        WebView page = webViewIn(device.current().findViewById(R.id.webViewPlaceholder));
        // The report is loaded as data with a base URL, not by url, so its data is what is
        // checked.
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("Balance: "));

        device.menu("Print");
        // Polls at most 100 x 50 ms = 5 s.
        for (int i = 0; i < 100 && prints.started.isEmpty(); i++) {
            device.waitFor(50);
        }
        PrintStartEvent print = prints.started.get(0);
        assertEquals("BT Printer", print.getPrinter().getName());
        assertEquals("payments", print.getReceipt().getTitle());
        // new String(bytes) decodes with the platform's default charset.
        assertTrue(new String(print.getReceipt().getContent()).startsWith("Payments\nPaid: "));
    }

    @Test
    public void urlResourceOpensItsPageWithItsHeaders() {
        device.tap("Statement");
        assertTrue(device.waitForScreen(WebViewActivity.class, 10000));
        WebView page = webViewIn(device.current().findViewById(R.id.webViewPlaceholder));
        assertEquals(partner.pageUrl("/statement?terminal=terminal@localhost"), shadowOf(page).getLastLoadedUrl());
        // Exactly one header, X-Terminal, is sent with the page.
        assertEquals(Collections.singletonMap("X-Terminal", "terminal@localhost"), shadowOf(page).getLastAdditionalHttpHeaders());
    }
}
