package com.rentetra.offline;

import static com.rentetra.offline.OfflineSaleTest.get;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.melvalor.proto.offlinesales.DirectPurchaseRequest;
import com.rentetra.RenteTraConfig;
import com.rentetra.activity.ChatActivity;
import com.rentetra.activity.LockActivity;
import com.rentetra.database.DatabaseHelper;
import com.rentetra.database.model.DbPaymentProfile;
import com.rentetra.database.model.DbPriceListItem;
import com.rentetra.database.model.DbPurchase;
import com.rentetra.host.Device;
import com.rentetra.host.Hosts;

import com.rentetra.host.UsbPrinterConnection;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;


/**
 * What comes over XMPP: the offline config, stock loaded from the partner, and the
 * credentials of the last online login, which offline login checks.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = UsbPrinterConnection.class)
public class LoadStockTest {

    private Device device;

    @Before
    public void loginOnline() {
        // The partner bot must be running before the device logs in.
        Hosts.partner();
        device = new Device().launch();
        device.logIn("terminal@localhost", "terminal");
        // "Airtime" appears only once the online login has gone through.
        assertTrue(device.waitForText("Airtime", 10000));
    }

    @After
    public void dropDatabase() {
        // Clears the static ORMLite helper so the next test's app opens its own database.
        OpenHelperManager.setHelper(null);
    }

    @Test
    public void offlineConfigIsDownloadedOnceEachVersion() {
        device.menu("Settings");
        // First reload downloads config version "1"; the second, with the same version, downloads
        // nothing.
        device.tap("Reload offline configuration");
        assertTrue(device.waitForText("The offline configuration was updated.", 10000));
        device.tap("OK").tap("Reload offline configuration");
        assertTrue(device.waitForText("The offline configuration is up to date.", 10000));

        RenteTraConfig config = get(RenteTraConfig.class);
        assertEquals("1", config.getOfflineConfigVersion());
        assertEquals("Corner Shop", config.getRetailerName());
        DatabaseHelper db = get(DatabaseHelper.class);
        // The partner's config has two profiles, Alpha and Beta.
        assertEquals(2, db.getPaymentProfileDao().queryForNotDeleted().size());
        assertEquals("text/html", db.getNamedTemplateDao().queryForName("Offline.Stock.Report").getContentType());
    }

    @Test
    public void loadsStockFromThePartnerAndRetriesABrokenPurchase() {
        DatabaseHelper db = get(DatabaseHelper.class);
        // A purchase the partner made but whose answer never arrived.
        DbPaymentProfile beta = new DbPaymentProfile();
        beta.setId(2000);
        // Stored locally as Beta 2000 x 2; the partner records a direct purchase under the same
        // local_tx_id, so the reload can end with exactly those 2 cards.
        DbPurchase broken = new DbPurchase(beta, new DbPriceListItem(201), 2);
        db.getPurchaseDao().create(broken);
        Hosts.partner().catalogue().directPurchase(new DirectPurchaseRequest.Builder().device_id("d")
                .local_tx_id(broken.getId()).profile_id(2000L).price_list_item_id(201L).quantity(2).build());
        // The final "Print" needs a selected, enabled printer.
        OfflineSaleTest.attachUsbPrinter();

        device.tap("Reload stock");
        assertTrue(device.waitForText("Alpha", 10000));
        device.tap("Alpha");
        assertTrue(device.waitForText("Alpha 1000", 5000));
        device.tap("Alpha 1000");
        assertTrue(device.waitForText("Quantity", 5000));
        // Quantity 3 means 3 new free cards for item 101 afterwards.
        device.type("#chat_input", "3").tap("#chat_input_send");
        assertTrue(device.waitForText("Load into Alpha airtime: Alpha 1000 x 3?", 5000));
        device.tap("Confirm");
        assertTrue(device.waitForText("Alpha: Alpha 1000 x 3 loaded", 10000));
        device.tap("Print");
        assertTrue(UsbPrinterConnection.waitFor(device, "Alpha 1000 x 3"));

        assertEquals(3, db.getScratchCardEntityDao().countOfFree(new DbPriceListItem(101)));
        assertEquals(2, db.getScratchCardEntityDao().countOfFree(new DbPriceListItem(201)));
        assertTrue(db.getPurchaseDao().getBrokenList().isEmpty());
    }

    @Test
    public void offlineLoginTakesTheLastGoodPasswordOnly() {
        device.menu("Lock");
        assertTrue(device.waitForScreen(LockActivity.class, 10000));
        get(RenteTraConfig.class).setOfflineMode(true);

        // A wrong password keeps the lock screen up.
        device.type("#password", "wrong").tap("#btnUnlock");
        assertTrue(device.waitForText("wrong user name or password", 5000));
        assertTrue(device.current() instanceof LockActivity);

        device.type("#password", "terminal").tap("#btnUnlock");
        assertTrue(device.waitForScreen(ChatActivity.class, 10000));
        assertTrue(device.waitForText("Sales history", 10000));
    }
}
