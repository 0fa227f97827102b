package com.rentetra.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;

import com.google.inject.AbstractModule;
import com.google.inject.Guice;
import com.google.inject.Injector;
import com.j256.ormlite.misc.TransactionManager;
import com.rentetra.database.model.DbCashOut;
import com.rentetra.database.model.DbCurrency;
import com.rentetra.database.model.DbNamedTemplate;
import com.rentetra.database.model.DbNotification;
import com.rentetra.database.model.DbOperator;
import com.rentetra.database.model.DbPayment;
import com.rentetra.database.model.DbPaymentArgument;
import com.rentetra.database.model.DbPaymentProfile;
import com.rentetra.database.model.DbPriceList;
import com.rentetra.database.model.DbPriceListItem;
import com.rentetra.database.model.DbPurchase;
import com.rentetra.database.model.DbScratchCardEntry;
import com.rentetra.database.model.DbSession;
import com.rentetra.event.AuthenticatedEvent;
import com.rentetra.offline.PaymentManager;
import com.rentetra.offline.UserManager;
import com.rentetra.offline.exeptions.PaymentException;
import com.rentetra.receipt.Argument;
import com.rentetra.receipt.IArgument;
import com.rentetra.report.payment.IPaymentInfo;
import com.rentetra.report.sales.ISalesInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.sql.Timestamp;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The database rules offline selling, reports, cash-out and stock loading rest on, through
 * DatabaseHelper on Robolectric's SQLite.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OfflineDatabaseTest {

    private DatabaseHelper db;
    private Injector injector;
    private DbPaymentProfile alpha;
    private DbPriceListItem alpha1000;

    @Before
    public void setUp() {
        db = new DatabaseHelper(RuntimeEnvironment.getApplication());
        injector = Guice.createInjector(new AbstractModule() {
            @Override
            protected void configure() {
                bind(DatabaseHelper.class).toInstance(db);
            }
        });
        loadCatalogue(true);
    }

    @After
    public void tearDown() {
        db.close();
    }

    /** The rows ConfigLoader merges from a config; withBeta adds a second operator, list and item. */
    private void loadCatalogue(boolean withBeta) {
        DbOperator op1 = operator(1, "Alpha Mobile", "ALPHA");
        DbPriceList list1 = priceList(10, "ALPHA.AIRTIME");
        alpha1000 = item(101, list1, "Alpha 1000", 1000);
        alpha = profile(1000, "Alpha", op1, list1);
        DbCurrency currency = new DbCurrency();
        currency.setIso("UGX");
        currency.setDefaultCurrency(true);
        if (withBeta) {
            DbPriceList list2 = priceList(20, "BETA.AIRTIME");
            db.getOperatorDao().merge(Arrays.asList(op1, operator(2, "Beta Telecom", "BETA")));
            db.getPriceListDao().merge(Arrays.asList(list1, list2));
            db.getPriceListItemsDao().merge(Arrays.asList(alpha1000, item(201, list2, "Beta 2000", 2000)));
            db.getPaymentProfileDao().merge(Arrays.asList(alpha, profile(2000, "Beta", new DbOperator(2), list2)));
        } else {
            db.getOperatorDao().merge(Collections.singletonList(op1));
            db.getPriceListDao().merge(Collections.singletonList(list1));
            db.getPriceListItemsDao().merge(Collections.singletonList(alpha1000));
            db.getPaymentProfileDao().merge(Collections.singletonList(alpha));
        }
        db.getCurrencyDao().merge(Collections.singletonList(currency));
    }

    @Test
    public void configMergeSoftDeletesWhatANewConfigDropsAndRestoresItLater() {
        db.getScratchCardEntityDao().create(card(5, 201, "B-PIN"));

        loadCatalogue(false);

        assertTrue(db.getOperatorDao().queryForId(2).isDeleted());
        assertFalse(db.getOperatorDao().queryForId(1).isDeleted());
        assertEquals(Collections.singletonList(1000L), ids(db.getPaymentProfileDao().queryForNotDeleted()));
        // A dropped item's loaded cards can still be sold, but it can no longer be bought.
        DbPriceList list2 = new DbPriceList(20);
        assertEquals(1, db.getPriceListItemsDao().queryForPriceList(list2, true).size());
        assertTrue(db.getPriceListItemsDao().queryForPriceList(list2, false).isEmpty());
        assertEquals(1, db.getScratchCardEntityDao().countOfFree(new DbPriceListItem(201)));

        loadCatalogue(true);

        assertFalse(db.getOperatorDao().queryForId(2).isDeleted());
        assertEquals(2, db.getPaymentProfileDao().queryForNotDeleted().size());

        DbNamedTemplate template = new DbNamedTemplate(11);
        template.setName("Offline.Stock.Report");
        template.setContent("stock");
        db.getNamedTemplateDao().merge(Collections.singletonList(template));
        assertEquals("stock", db.getNamedTemplateDao().queryForName("Offline.Stock.Report").getContent());
        db.getNamedTemplateDao().merge(Collections.<DbNamedTemplate>emptyList());
        assertNull(db.getNamedTemplateDao().queryForName("Offline.Stock.Report"));
    }

    @Test
    public void sellingTakesFreeCardsInOrderAndFeedsSalesInfoAndHistory() throws Exception {
        db.getScratchCardEntityDao().create(card(2, 101, "PIN-2"));
        db.getScratchCardEntityDao().create(card(1, 101, "PIN-1"));
        assertTrue(db.getPaymentProfileDao().hasScratchCard(alpha));

        DbPayment first = sell("PIN-1");
        sell("PIN-2");

        assertEquals(0, db.getScratchCardEntityDao().countOfFree(alpha1000));
        assertNull(db.getScratchCardEntityDao().queryForFree(alpha1000));
        assertFalse(db.getPaymentProfileDao().hasScratchCard(alpha));
        assertEquals("PIN-1", db.getScratchCardEntityDao().queryForPayment(first).get(0).getPinCode());
        List<DbPaymentArgument> arguments = db.getPaymentArgumentDao().queryForPayment(first);
        assertEquals(Arrays.asList("ScratchCard.SerialNumber.0", "ScratchCard.PinCode.0"),
                Arrays.asList(arguments.get(0).getName(), arguments.get(1).getName()));

        assertSales(db.getPaymentDao().getUnclosedSalesInfo(), "Alpha", 2, 2000.0);

        Date now = new Date();
        List<IPaymentInfo> history = db.getScratchCardEntityDao().getPaymentInfo(
                new Date(now.getTime() - 60000), new Date(now.getTime() + 60000));
        assertEquals(2, history.size());
        IPaymentInfo sold = history.get(0);
        assertEquals(Arrays.asList("Alpha 1000", "PIN-1", "SN-1", "Alpha Mobile", String.valueOf(first.getId())),
                Arrays.asList(sold.getLabel(), sold.getPinCode(), sold.getSerial(), sold.getOperator(), sold.getReceiptId()));
        assertEquals(1000.0, sold.getPrice(), 0);
        assertTrue(db.getScratchCardEntityDao().getPaymentInfo(
                new Date(now.getTime() - 7200000), new Date(now.getTime() - 3600000)).isEmpty());
    }

    @Test
    public void aFailedSaleLeavesNoPaymentAndTheCardFree() {
        db.getScratchCardEntityDao().create(card(1, 101, "PIN-1"));
        try {
            injector.getInstance(PaymentManager.class).createPayment(now(), now(), alpha, 0, 1000, null,
                    new DbSession(), null, new PaymentManager.PaymentTransaction() {
                        @Override
                        public void run(DbPayment entity) {
                            throw new IllegalStateException("printer on fire");
                        }
                    });
            fail();
        } catch (PaymentException expected) {
        }
        assertTrue(db.getPaymentDao().queryForAll().isEmpty());
        assertEquals(1, db.getScratchCardEntityDao().countOfFree(alpha1000));
    }

    @Test
    public void cashOutClosesOpenPaymentsIntoItsOwnSalesInfo() throws Exception {
        db.getScratchCardEntityDao().create(card(1, 101, "PIN-1"));
        db.getScratchCardEntityDao().create(card(2, 101, "PIN-2"));
        sell("PIN-1");
        DbCashOut first = cashOut();
        sell("PIN-2");
        DbCashOut second = cashOut();

        assertTrue(db.getPaymentDao().getUnclosedList().isEmpty());
        assertTrue(db.getPaymentDao().getUnclosedSalesInfo().isEmpty());
        assertSales(db.getPaymentDao().getClosedSalesInfo(second.getIndex()), "Alpha", 1, 1000.0);
        assertEquals(second.getId(), db.getCashOutDao().getLast().getId());
        assertEquals(first.getId(), db.getCashOutDao().getPrevious(second.getIndex()).getId());
        assertNull(db.getCashOutDao().getPrevious(first.getIndex()));
    }

    @Test
    public void aPurchaseStaysBrokenUntilItsCardsArrive() {
        DbPurchase purchase = new DbPurchase(alpha, alpha1000, 5);
        db.getPurchaseDao().create(purchase);
        assertEquals(purchase.getId(), db.getPurchaseDao().getBrokenList().get(0).getId());

        purchase.setRemoteId(77L);
        db.getPurchaseDao().update(purchase);
        assertTrue(db.getPurchaseDao().getBrokenList().isEmpty());
    }

    @Test
    public void offlineLoginChecksTheLastGoodCredentials() {
        UserManager users = injector.getInstance(UserManager.class);
        users.onAuthenticatedEvent(new AuthenticatedEvent("cashier@localhost", "old"));
        users.onAuthenticatedEvent(new AuthenticatedEvent("cashier@localhost", "secret"));

        assertTrue(users.authenticate("cashier@localhost", "secret"));
        assertFalse(users.authenticate("cashier@localhost", "old"));
        assertFalse(users.authenticate("other@localhost", "secret"));
    }

    @Test
    public void notificationsListNewestFirstAndAreMarkedReadByUid() {
        db.getNotificationDao().create(notification("a", 1000));
        db.getNotificationDao().create(notification("b", 2000));

        db.getNotificationDao().setRead("a");

        List<DbNotification> list = db.getNotificationDao().getSortedList();
        assertEquals(Arrays.asList("b", "a"), Arrays.asList(list.get(0).getUid(), list.get(1).getUid()));
        assertFalse(list.get(0).isRead());
        assertTrue(list.get(1).isRead());
    }

    /** What ScratchCardDriver.createPayment does: the free card is marked sold in the payment's transaction. */
    private DbPayment sell(String expectedPin) throws PaymentException {
        final DbScratchCardEntry card = db.getScratchCardEntityDao().queryForFree(alpha1000);
        assertEquals(expectedPin, card.getPinCode());
        List<IArgument> arguments = Arrays.<IArgument>asList(
                new Argument("ScratchCard.SerialNumber.0", card.getSerialNumber()),
                new Argument("ScratchCard.PinCode.0", card.getPinCode()));
        return injector.getInstance(PaymentManager.class).createPayment(now(), now(), alpha, 0, alpha1000.getPrice(),
                null, new DbSession(), arguments, new PaymentManager.PaymentTransaction() {
                    @Override
                    public void run(DbPayment entity) {
                        card.setSold(true);
                        card.setPayment(entity);
                        db.getScratchCardEntityDao().update(card);
                    }
                });
    }

    /** What Reporter.createCashOut does in its transaction. */
    private DbCashOut cashOut() throws Exception {
        final List<DbPayment> payments = db.getPaymentDao().getUnclosedList();
        return TransactionManager.callInTransaction(db.getConnectionSource(), new Callable<DbCashOut>() {
            @Override
            public DbCashOut call() {
                DbCashOut cashOut = new DbCashOut();
                cashOut.setCreatedAt(now());
                db.getCashOutDao().create(cashOut);
                for (DbPayment payment : payments) {
                    payment.setCashOut(cashOut);
                    db.getPaymentDao().update(payment);
                }
                return cashOut;
            }
        });
    }

    private static void assertSales(List<ISalesInfo> sales, String label, int count, double amount) {
        assertEquals(1, sales.size());
        assertEquals(label, sales.get(0).getLabel());
        assertEquals(count, sales.get(0).getCount());
        assertEquals(amount, sales.get(0).getAmount(), 0);
    }

    private static List<Long> ids(List<DbPaymentProfile> profiles) {
        Long[] ids = new Long[profiles.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = profiles.get(i).getId();
        }
        return Arrays.asList(ids);
    }

    private static Timestamp now() {
        return new Timestamp(System.currentTimeMillis());
    }

    private static DbOperator operator(long id, String name, String shortName) {
        DbOperator operator = new DbOperator(id);
        operator.setName(name);
        operator.setShortName(shortName);
        return operator;
    }

    private static DbPriceList priceList(long id, String mnemonics) {
        DbPriceList list = new DbPriceList(id);
        list.setName(mnemonics);
        list.setMnemonics(mnemonics);
        return list;
    }

    private static DbPriceListItem item(long id, DbPriceList list, String label, double price) {
        DbPriceListItem item = new DbPriceListItem(id);
        item.setLabel(label);
        item.setMnemonics(label);
        item.setPrice(price);
        item.setPriceList(list);
        return item;
    }

    private static DbPaymentProfile profile(long id, String name, DbOperator operator, DbPriceList list) {
        DbPaymentProfile profile = new DbPaymentProfile();
        profile.setId(id);
        profile.setName(name);
        profile.setOperator(operator);
        profile.setPriceList(list);
        return profile;
    }

    private static DbScratchCardEntry card(long id, long itemId, String pin) {
        DbScratchCardEntry card = new DbScratchCardEntry();
        card.setId(id);
        card.setPinCode(pin);
        card.setSerialNumber("SN-" + id);
        card.setPriceListItem(new DbPriceListItem(itemId));
        return card;
    }

    private static DbNotification notification(String uid, long time) {
        DbNotification notification = new DbNotification();
        notification.setUid(uid);
        notification.setDate(new Date(time));
        return notification;
    }
}
