package com.rentetra.offline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.DatePicker;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.melvalor.proto.offlinesales.DirectPurchaseRequest;
import com.melvalor.proto.offlinesales.ScratchCardEntry;
import com.rentetra.R;
import com.rentetra.RenteTraApplication;
import com.rentetra.RenteTraConfig;
import com.rentetra.activity.ChatActivity;
import com.rentetra.activity.LockActivity;
import com.rentetra.activity.WebViewActivity;
import com.rentetra.database.DatabaseHelper;
import com.rentetra.database.model.DbCashOut;
import com.rentetra.database.model.DbPayment;
import com.rentetra.database.model.DbPaymentProfile;
import com.rentetra.database.model.DbScratchCardEntry;
import com.rentetra.event.AuthenticatedEvent;
import com.rentetra.host.Device;
import com.rentetra.host.Hosts;
import com.rentetra.offline.drivers.IDriverRegistry;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import partner.OfflineCatalogue;
import com.rentetra.host.UsbPrinterConnection;

import roboguice.RoboGuice;

/**
 * Offline mode on the stored config and stock (loaded from the partner's catalogue by the
 * app's ConfigLoader): selling a scratch card, the reports, cash-out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = UsbPrinterConnection.class)
public class OfflineSaleTest {

    private Device device;
    private DatabaseHelper db;
    private List<ScratchCardEntry> cards;

    /**
     * Reads from the app's injector, so tests share its singletons; LoadStockTest uses it too.
     */
    static <T> T get(Class<T> type) {
        return RoboGuice.getInjector(RenteTraApplication.getInstance()).getInstance(type);
    }

    @Before
    public void startOffline() throws Exception {
        OfflineCatalogue catalogue = OfflineCatalogue.load();
        ConfigLoader loader = get(ConfigLoader.class);
        // The config is loaded directly as version "1" instead of being downloaded.
        loader.loadConfig("1", catalogue.getConfig());
        // Buys 2 cards of item 101 under profile 1000; once loaded, the menu shows "In stock: 2".
        cards = catalogue.directPurchase(new DirectPurchaseRequest.Builder().device_id("d").local_tx_id("t")
                .profile_id(1000L).price_list_item_id(101L).quantity(2).build()).entries;
        loader.loadPurchase(cards);
        db = get(DatabaseHelper.class);
        // The last good credentials of an earlier online login.
        get(UserManager.class).onAuthenticatedEvent(new AuthenticatedEvent("terminal@localhost", "terminal"));
        RenteTraConfig config = get(RenteTraConfig.class);
        config.setServer("localhost");
        config.setUserName("terminal");
        config.setPassword("terminal");
        // Logged in and offline before launch, so the app opens straight into the offline menu.
        config.setLoginState(RenteTraConfig.LoginState.LOGGED_IN);
        config.setOfflineMode(true);
        attachUsbPrinter();
        device = new Device().launch();
        // The permission prompt must be answered before the chat screen appears.
        device.tap("Grant all").answerPermissions(true);
        assertTrue(device.waitForScreen(ChatActivity.class, 10000));
        assertTrue(device.waitForText("Payments", 10000));
    }

    /** The static helper would outlive this test's app: the next one opens its own database. */
    @After
    public void dropDatabase() {
        OpenHelperManager.setHelper(null);
    }

    /** A POS58 printer on USB (res/xml/printer_device_filter), selected and enabled. */
    static void attachUsbPrinter() {
        UsbPrinterConnection.plug("POS58", true);
        get(RenteTraConfig.class).setSelectedPrinter("POS58");
        get(RenteTraConfig.class).setPrinterEnabled(true);
    }

    @Test
    public void sellsAScratchCardFromTheOfflineMenu() {
        // With auto-print off nothing prints until "Print" is tapped below.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean(RenteTraConfig.SETT_OFFLINE_AUTO_PRINT, false).commit();
        device.tap("Payments").tap("Alpha");
        assertTrue(device.waitForText("In stock: 2", 5000));
        device.tap("Alpha 1000");
        assertTrue(device.waitForText("Sell Alpha Mobile Alpha airtime Alpha 1000?", 5000));
        device.tap("Confirm");
        assertTrue(device.waitForText("Main menu", 5000));

        List<DbPayment> payments = db.getPaymentDao().queryForAll();
        assertEquals(1, payments.size());
        assertEquals(1000.0, payments.get(0).getPaymentSum(), 0);
        // The first card loaded is the first one sold.
        DbScratchCardEntry sold = db.getScratchCardEntityDao().queryForPayment(payments.get(0)).get(0);
        assertEquals(cards.get(0).pin_code, sold.getPinCode());
        assertTrue(sold.isSold());
        assertTrue(device.waitForText("PIN: " + sold.getPinCode(), 5000));

        // Clears earlier captured output so waitFor can only match this print.
        UsbPrinterConnection.reset();
        device.tap("Print");
        assertTrue(UsbPrinterConnection.waitFor(device, "Serial: " + sold.getSerialNumber()));
    }

    /** As ConfirmPage: the profile's driver sells the first free card. */
    private void sellOne() throws Exception {
        // Sells without the UI, by the item's mnemonics "A1000".
        DbPaymentProfile alpha = db.getPaymentProfileDao().queryForId(1000L);
        get(IDriverRegistry.class).getDriver(alpha.getDriver()).createPayment(alpha,
                db.getPriceListItemsDao().queryForMnemonics(alpha.getPriceList(), "A1000"));
    }

    private String report() {
        assertTrue(device.waitForScreen(WebViewActivity.class, 5000));
        // The report is the HTML last handed to the WebView; going back returns to the menu for
        // the next tap.
        String html = shadowOf(find(device.current().getWindow().getDecorView(), WebView.class))
                .getLastLoadDataWithBaseURL().data;
        device.back();
        return html;
    }

    @Test
    public void reportsSalesInfoHistoryAndStock() throws Exception {
        sellOne();

        device.tap("Sales info");
        String info = report();
        // One sale of 1000 shows as count 1 and sum 1000.00.
        assertTrue(info, info.contains("<tr><td>Alpha</td><td>1</td><td>1000.00</td></tr>"));

        device.tap("Stock");
        String stock = report();
        assertTrue(stock, stock.contains("<tr><td>Alpha 1000</td><td>1</td><td>1000.00</td></tr>"));

        device.tap("Sales history");
        Dialog dialog = ShadowDialog.getLatestDialog();
        Calendar today = Calendar.getInstance();
        // Both ends of the range are set to today so the sale just made falls inside it.
        for (int id : new int[] { R.id.date_range_from, R.id.date_range_to }) {
            ((DatePicker) dialog.findViewById(id)).updateDate(today.get(Calendar.YEAR), today.get(Calendar.MONTH),
                    today.get(Calendar.DAY_OF_MONTH));
        }
        device.tap("OK");
        String history = report();
        assertTrue(history, history.contains(cards.get(0).serial_number) && history.contains("Total: 1"));
    }

    @Test
    public void cashOutNeedsTheAdminPasswordAndClosesTheOpenSales() throws Exception {
        sellOne();
        get(RenteTraConfig.class).setOfflineAdminPasword("1234");

        // "12" is not the admin password "1234", so the sale must stay unclosed.
        device.tap("Cash out").tap("Cashout now").type(null, "12").tap("OK");
        assertTrue(device.waitForText("Password is wrong", 5000));
        assertEquals(1, db.getPaymentDao().getUnclosedList().size());

        device.tap("Cashout now").type(null, "1234").tap("OK");
        assertTrue(db.getPaymentDao().getUnclosedList().isEmpty());
        DbCashOut cashOut = db.getCashOutDao().getLast();
        // The cash-out entry's label must match "#id: dd-MM-yyyy HH:mm:ss" in the default locale
        // to be found.
        device.tap(String.format("#%d: %s", cashOut.getId(),
                new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault()).format(cashOut.getCreatedAt())));
        String html = report();
        assertTrue(html, html.contains("Cash-out #" + cashOut.getIndex()) && html.contains("<td>Alpha</td><td>1</td>"));
    }

    /** The lock from the offline menu unlocks back to it, and offline mode off goes online. */
    @Test
    public void locksOfflineAndGoesBackOnline() {
        // The partner must be up for the switch back online to reach "Airtime".
        Hosts.partner();
        device.menu("Lock");
        assertTrue(device.waitForScreen(LockActivity.class, 5000));
        device.type("#password", "terminal").tap("#btnUnlock");
        assertTrue(device.waitForScreen(ChatActivity.class, 5000) && device.waitForText("Stock", 5000));

        device.menu("Settings").tap("Offline mode").back();
        assertTrue(device.waitForScreen(LockActivity.class, 5000));
        device.type("#password", "terminal").tap("#btnUnlock");
        assertTrue(device.waitForText("Airtime", 15000));
    }

    /** Offline mode switched off in the lock screen's settings, the unlock goes online. */
    @Test
    public void goesBackOnlineFromTheLockScreensSettings() {
        Hosts.partner();
        device.menu("Lock");
        assertTrue(device.waitForScreen(LockActivity.class, 5000));
        device.menu("Settings").tap("Offline mode").back();
        device.type("#password", "terminal").tap("#btnUnlock");
        assertTrue(device.waitForText("Airtime", 15000));
    }

    /**
     * Depth-first; returns the first match or null if none.
     */
    private static <V extends View> V find(View view, Class<V> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                V found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
