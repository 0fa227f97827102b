package com.rentetra.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.rentetra.RenteTraApplication;
import com.rentetra.activity.ChatActivity;
import com.rentetra.activity.LoginActivity;
import com.rentetra.database.DatabaseHelper;
import com.rentetra.database.model.DbCurrency;
import com.rentetra.database.model.DbNamedTemplate;
import com.rentetra.database.model.DbOperator;
import com.rentetra.database.model.DbPayment;
import com.rentetra.database.model.DbPaymentProfile;
import com.rentetra.database.model.DbPriceList;
import com.rentetra.database.model.DbSession;
import com.rentetra.event.ReceiptEvent;
import com.rentetra.host.Device;
import com.rentetra.host.Hosts;
import com.rentetra.offline.PaymentManager;
import com.rentetra.receipt.IArgument;

import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.sql.Timestamp;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import roboguice.RoboGuice;

/**
 * The partner's cashout closes the terminal's offline sales into a cash-out and publishes its
 * receipt.
 */
@RunWith(RobolectricTestRunner.class)
public class CashoutTest {

    /** The receipts published. */
    public static class Receipts {
        /**
         * The subscriber may add from a delivery thread while the test thread polls, so a
         * copy-on-write list keeps reads from racing the add.
         */
        final List<ReceiptEvent> published = new CopyOnWriteArrayList<>();

        @Subscribe
        public void onReceipt(ReceiptEvent event) {
            published.add(event);
        }
    }

    /** An offline sale made before, with the cash-out report's template. */
    private static DbPayment sold() throws Exception {
        DatabaseHelper db = RoboGuice.getInjector(RenteTraApplication.getInstance()).getInstance(DatabaseHelper.class);
        // The operator, price list and profile are made together, so the profile's id stands for
        // all three; a second call on the same database creates nothing twice.
        if (db.getPaymentProfileDao().queryForId(9001) == null) {
            DbOperator operator = new DbOperator(9001);
            operator.setName("Cash Mobile");
            operator.setShortName("CASH");
            db.getOperatorDao().create(operator);
            DbPriceList list = new DbPriceList(9001);
            list.setName("CASH.AIRTIME");
            list.setMnemonics("CASH.AIRTIME");
            db.getPriceListDao().create(list);
            DbPaymentProfile profile = new DbPaymentProfile();
            profile.setId(9001);
            profile.setName("Cash");
            profile.setOperator(operator);
            profile.setPriceList(list);
            db.getPaymentProfileDao().create(profile);
        }
        // A default currency already present is kept; one is only added when none exists.
        if (db.getCurrencyDao().getDefault() == null) {
            DbCurrency currency = new DbCurrency();
            currency.setIso("UGX");
            currency.setDefaultCurrency(true);
            db.getCurrencyDao().create(currency);
        }
        // This template's description is what the test later expects as the receipt's title.
        if (db.getNamedTemplateDao().queryForName("Offline.CashOut.Report") == null) {
            DbNamedTemplate template = new DbNamedTemplate(9001);
            template.setName("Offline.CashOut.Report");
            template.setDescription("Cash-out");
            template.setContentType("text/html");
            template.setContent("<p>Cash-out #$currentCashout.index$</p>");
            db.getNamedTemplateDao().create(template);
        }
        Timestamp now = new Timestamp(System.currentTimeMillis());
        // The transaction body is empty: the sale is stored with nothing else done inside its
        // transaction.
        return RoboGuice.getInjector(RenteTraApplication.getInstance()).getInstance(PaymentManager.class)
                .createPayment(now, now, db.getPaymentProfileDao().queryForId(9001), 0, 1000, null, new DbSession(),
                        Collections.<IArgument>emptyList(), new PaymentManager.PaymentTransaction() {
                            @Override
                            public void run(DbPayment entity) {
                            }
                        });
    }

    @Test
    public void cashoutPublishesTheCashOutReceipt() throws Exception {
        Hosts.partner();
        Device device = new Device().launch();
        device.tap("Grant all").answerPermissions(true);
        assertTrue(device.waitForScreen(LoginActivity.class, 10000));
        // The sale is made once the login screen is up and before logging in, so the cash-out has
        // an offline sale to close.
        DbPayment payment = sold();
        Receipts receipts = new Receipts();
        // Registered before logging in and tapping, so no receipt event can be missed.
        RenteTraApplication.getInstance().getEventBus().register(receipts);
        device.type("#etUserId", "terminal@localhost").type("#etPassword", "terminal").tap("#ok");
        assertTrue(device.waitForScreen(ChatActivity.class, 15000));
        assertTrue(device.waitForText("Cash out", 10000));

        device.tap("Cash out");
        // Polls at most 100 x 50 ms = 5 s and stops at the first receipt; if none arrives, get(0)
        // below throws instead of failing an assertion.
        for (int i = 0; i < 100 && receipts.published.isEmpty(); i++) {
            device.waitFor(50);
        }
        DatabaseHelper db = RoboGuice.getInjector(RenteTraApplication.getInstance()).getInstance(DatabaseHelper.class);
        assertEquals(db.getNamedTemplateDao().queryForName("Offline.CashOut.Report").getDescription(),
                receipts.published.get(0).getReceipt().getTitle());
        // The cash-out link is written to the database, not to this object, so the row is reloaded
        // before checking it.
        db.getPaymentDao().refresh(payment);
        assertTrue(payment.getCashOut() != null);
    }
}
