/*
 * setUp creates a DatabaseHelper on the Robolectric application and binds that one instance into a
 * Guice injector, then merges the full two-operator catalogue; tearDown closes the helper.
 * loadCatalogue overwrites the alpha and alpha1000 fields on each call, and the tests use them as
 * the latest Alpha rows. The static builders at the end make detached entities with only the
 * fields these rules read, referring to other rows by id.
 */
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
import com.rentetra.database.model.DbCurrency;
import com.rentetra.database.model.DbNamedTemplate;
import com.rentetra.database.model.DbNotification;
import com.rentetra.database.model.DbOperator;
import com.rentetra.database.model.DbPayment;
import com.rentetra.database.model.DbPaymentProfile;
import com.rentetra.database.model.DbPriceList;
import com.rentetra.database.model.DbPriceListItem;
import com.rentetra.database.model.DbScratchCardEntry;
import com.rentetra.database.model.DbSession;
import com.rentetra.offline.PaymentManager;
import com.rentetra.offline.exeptions.PaymentException;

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

/**
 * Database rules that the offline job tests (com.rentetra.offline) don't reach: a config merge
 * soft-deletes and restores rows, a failed sale rolls back, notifications list and mark read.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OfflineDatabaseTest {

    private DatabaseHelper db;
    private Injector injector;
    /**
     * Profile 1000 from the latest loadCatalogue call, passed to createPayment as the profile
     * sold.
     */
    private DbPaymentProfile alpha;
    /**
     * Item 101 of list 10 priced 1000; its free cards are counted after the failed sale.
     */
    private DbPriceListItem alpha1000;

    @Before
    public void setUp() {
        db = new DatabaseHelper(RuntimeEnvironment.getApplication());
        injector = Guice.createInjector(new AbstractModule() {
            @Override
            protected void configure() {
                // toInstance hands out this exact helper rather than a new one, so anything the
                // injector builds that asks for a DatabaseHelper sees the rows the test wrote.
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
        // UGX is flagged default; a later merge of KES alone must keep this row out of getDefault.
        currency.setDefaultCurrency(true);
        // Each merge receives its table's whole list, and a merge given fewer rows soft-deletes
        // those left out, so the false branch drops every Beta row at once.
        if (withBeta) {
            DbPriceList list2 = priceList(20, "BETA.AIRTIME");
            db.getOperatorDao().merge(Arrays.asList(op1, operator(2, "Beta Telecom", "BETA")));
            db.getPriceListDao().merge(Arrays.asList(list1, list2));
            db.getPriceListItemsDao().merge(Arrays.asList(alpha1000, item(201, list2, "Beta 2000", 2000)));
            // Beta's profile names its operator by id only, through a bare DbOperator(2), and its
            // list by the list2 instance merged above.
            db.getPaymentProfileDao().merge(Arrays.asList(alpha, profile(2000, "Beta", new DbOperator(2), list2)));
        } else {
            db.getOperatorDao().merge(Collections.singletonList(op1));
            db.getPriceListDao().merge(Collections.singletonList(list1));
            db.getPriceListItemsDao().merge(Collections.singletonList(alpha1000));
            db.getPaymentProfileDao().merge(Collections.singletonList(alpha));
        }
        // The currency is merged in both branches, so UGX stays the live default whichever
        // catalogue loads.
        db.getCurrencyDao().merge(Collections.singletonList(currency));
    }

    @Test
    public void configMergeSoftDeletesWhatANewConfigDropsAndRestoresItLater() {
        // Card 5 sits on Beta's item 201 and is stored before the config that drops Beta, so the
        // drop must not strand it.
        db.getScratchCardEntityDao().create(card(5, 201, "B-PIN"));

        // Reloading without Beta marks operator 2 and profile 2000 deleted while operator 1 and
        // profile 1000 stay live, as the next assertions check.
        loadCatalogue(false);

        assertTrue(db.getOperatorDao().queryForId(2).isDeleted());
        assertFalse(db.getOperatorDao().queryForId(1).isDeleted());
        assertEquals(Collections.singletonList(1000L), ids(db.getPaymentProfileDao().queryForNotDeleted()));
        // A dropped item's loaded cards can still be sold, but it can no longer be bought.
        DbPriceList list2 = new DbPriceList(20);
        // Passing true still finds the dropped item 201 under list 20; passing false finds
        // nothing, yet card 5 on it still counts as free.
        assertEquals(1, db.getPriceListItemsDao().queryForPriceList(list2, true).size());
        assertTrue(db.getPriceListItemsDao().queryForPriceList(list2, false).isEmpty());
        assertEquals(1, db.getScratchCardEntityDao().countOfFree(new DbPriceListItem(201)));

        // Merging Beta again clears operator 2's deleted flag and brings the live profiles back to
        // two.
        loadCatalogue(true);

        assertFalse(db.getOperatorDao().queryForId(2).isDeleted());
        assertEquals(2, db.getPaymentProfileDao().queryForNotDeleted().size());

        // A config with another default currency: the soft-deleted former default is not it.
        DbCurrency kes = new DbCurrency();
        kes.setId(2);
        kes.setIso("KES");
        kes.setDefaultCurrency(true);
        // UGX is absent from this list, so the merge soft-deletes it while it keeps its default
        // flag; getDefault then returns KES only because it also filters on deleted.
        db.getCurrencyDao().merge(Collections.singletonList(kes));
        assertEquals("KES", db.getCurrencyDao().getDefault().getIso());

        DbNamedTemplate template = new DbNamedTemplate(11);
        template.setName("Offline.Stock.Report");
        template.setContent("stock");
        db.getNamedTemplateDao().merge(Collections.singletonList(template));
        assertEquals("stock", db.getNamedTemplateDao().queryForName("Offline.Stock.Report").getContent());
        // An empty list is a config with no templates, after which the lookup by name returns
        // null.
        db.getNamedTemplateDao().merge(Collections.<DbNamedTemplate>emptyList());
        assertNull(db.getNamedTemplateDao().queryForName("Offline.Stock.Report"));
    }

    @Test
    public void aFailedSaleLeavesNoPaymentAndTheCardFree() {
        // Card 1 is on item 101, so a free Alpha 1000 card exists before the sale is tried.
        db.getScratchCardEntityDao().create(card(1, 101, "PIN-1"));
        try {
            // The transaction callback throws on the payment it is given; createPayment must
            // report that as a PaymentException, and reaching fail() means it did not.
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
        // Both checks together show the failed sale kept no payment row and left card 1 free.
        assertTrue(db.getPaymentDao().queryForAll().isEmpty());
        assertEquals(1, db.getScratchCardEntityDao().countOfFree(alpha1000));
    }

    @Test
    public void notificationsListNewestFirstAndAreMarkedReadByUid() {
        // Dates are milliseconds from the epoch, so "b" is newer than "a" and must come first.
        db.getNotificationDao().create(notification("a", 1000));
        db.getNotificationDao().create(notification("b", 2000));

        db.getNotificationDao().setRead("a");

        List<DbNotification> list = db.getNotificationDao().getSortedList();
        assertEquals(Arrays.asList("b", "a"), Arrays.asList(list.get(0).getUid(), list.get(1).getUid()));
        assertFalse(list.get(0).isRead());
        assertTrue(list.get(1).isRead());
    }

    /**
     * Collects profile ids in list order into a List<Long>, so the result compares by equals with
     * Collections.singletonList(1000L); an empty input gives an empty list.
     */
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

    /**
     * Name and mnemonics get the same text, such as ALPHA.AIRTIME for list 10.
     */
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

    /**
     * Builds a card on the item with the given id, referenced by id only; the serial follows the
     * id, so id 5 gives SN-5.
     */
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
