/*
 * Creates and upgrades the SQLite database through OrmLite, and hands out one lazily built, typed
 * DAO wrapper per entity table. Android calls onCreate on a fresh install to build every table
 * listed in sTableClasses. It calls onUpgrade when the stored version is lower than
 * DATABASE_VERSION, and that method steps up one version at a time. Each getter creates its
 * OrmLite DAO from the inherited connectionSource on first use and caches it in a field, and close
 * clears part of that cache. A static helper splits a text stream into SQL chunks at lines
 * containing INSERT, and executeSqlCommand runs such chunks one by one.
 */
package com.rentetra.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.rentetra.core.Logger;
import com.rentetra.database.dao.CashOutDao;
import com.rentetra.database.dao.CategoryDao;
import com.rentetra.database.dao.CurrencyDao;
import com.rentetra.database.dao.NamedTemplateDao;
import com.rentetra.database.dao.NotificationDao;
import com.rentetra.database.dao.OperatorDao;
import com.rentetra.database.dao.PaymentArgumentDao;
import com.rentetra.database.dao.PaymentDao;
import com.rentetra.database.dao.PaymentProfileDao;
import com.rentetra.database.dao.PriceListDao;
import com.rentetra.database.dao.PriceListItemsDao;
import com.rentetra.database.dao.PurchaseDao;
import com.rentetra.database.dao.ScratchCardEntityDao;
import com.rentetra.database.dao.SessionDao;
import com.rentetra.database.dao.TemplateMacrosDao;
import com.rentetra.database.dao.UserDao;
import com.rentetra.database.model.DbBindOperatorCategory;
import com.rentetra.database.model.DbCashOut;
import com.rentetra.database.model.DbCategory;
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
import com.rentetra.database.model.DbTemplateMacros;
import com.rentetra.database.model.DbUser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringEscapeUtils;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

    private static final String DATABASE_NAME = "rentetra.db";
    /**
     * Raising this makes Android call onUpgrade on existing databases; every older version then
     * needs its own case in onUpgrade, or the upgrade throws.
     */
    private static final int DATABASE_VERSION = 2;

    private static final Logger log = Logger.get(DatabaseHelper.class);

    /**
     * Lazily created DAO wrappers, one per entity; each stays null until its getter first runs and
     * then is reused for later calls.
     */
    private CurrencyDao mCurrencyDao;
    private OperatorDao mOperatorDao;
    private CategoryDao mCategoryDao;
    private PriceListDao mPriceListDao;
    private PriceListItemsDao mPriceListItemsDao;
    private ScratchCardEntityDao mScratchCardEntityDao;
    private NamedTemplateDao mNamedTemplateDao;
    private PaymentDao mPaymentDao;
    private PaymentArgumentDao mPaymentArgumentDao;
    private SessionDao mSessionDao;
    private UserDao mUserDao;
    private CashOutDao mCashOutDao;
    private TemplateMacrosDao mTemplateMacrosDao;
    private PaymentProfileDao mPaymentProfileDao;
    private PurchaseDao mPurchaseDao;
    private NotificationDao mNotificationDao;

    private Context mContext;

    public DatabaseHelper(Context context) {
        // Passes a null cursor factory, so the default cursors are used.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        mContext = context;
    }

    /**
     * Tables that onCreate builds, in this order. A table added here must also be created in an
     * upgrade step so existing installs get it, as upgrade1To2 does for DbNotification.
     */
    private static Class[] sTableClasses = {DbCurrency.class, DbOperator.class, DbCategory.class,
                                            DbBindOperatorCategory.class, DbPriceList.class, DbPriceListItem.class,
                                            DbScratchCardEntry.class, DbPayment.class, DbNamedTemplate.class,
                                            DbPaymentArgument.class, DbSession.class, DbUser.class, DbCashOut.class,
                                            DbTemplateMacros.class, DbPaymentProfile.class, DbPurchase.class, DbNotification.class};

    @Override
    public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {
        // Any SQLException stops table creation and is logged and rethrown as a RuntimeException,
        // so opening the database fails instead of going on with tables missing.
        log.debug("Create database");
        try {
            for (Class table : sTableClasses) {
                TableUtils.createTable(connectionSource, table);
            }
        } catch (SQLException e) {
            log.error("error creating DB %s", DATABASE_NAME);
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        // Ends the recursion below: once oldVersion has been stepped up to newVersion, there is
        // nothing left to do.
        if (oldVersion == newVersion) return;
        try {
            // Each case upgrades exactly one version and then recurses. For example, going from 1
            // to 2 runs upgrade1To2, bumps oldVersion to 2, and the next call returns at the
            // equality check.
            switch (oldVersion) {
                case 1:
                    upgrade1To2(connectionSource);
                    oldVersion++;
                    // The three-argument form is the SQLiteOpenHelper callback, which
                    // OrmLiteSqliteOpenHelper forwards back to the four-argument method with its
                    // connection source.
                    onUpgrade(sqLiteDatabase, oldVersion, newVersion);
                    break;
                default:
                    // Any version without a case ends here; this unchecked exception is not caught
                    // by the SQLException handler below, so it propagates as is.
                    throw new IllegalStateException("Upgrade is not implemented");
            }

        } catch (SQLException e) {
            log.error("Error upgrading db %s from version %s to %s", DATABASE_NAME, oldVersion, newVersion);
            throw new RuntimeException(e);
        }
    }

    /**
     * Adds the notification table introduced in version 2. A SQLException from createTable is
     * printed and not rethrown, so onUpgrade carries on as if the step had succeeded.
     */
    private void upgrade1To2(ConnectionSource connectionSource) throws SQLException {
        try {
            TableUtils.createTable(connectionSource, DbNotification.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the OrmLite DAO on the first call and returns the cached wrapper afterwards; a
     * SQLException surfaces as a RuntimeException. Every getter below follows the same pattern for
     * its own entity.
     */
    public OperatorDao getOperatorDao() {
        try {
            if (mOperatorDao == null) {
                // The cast assumes DaoManager returns a BaseDaoImpl for DbOperator; any other DAO
                // class would fail here with a ClassCastException.
                BaseDaoImpl<DbOperator, Integer> baseDao = (BaseDaoImpl<DbOperator, Integer>) DaoManager.createDao
                        (connectionSource, DbOperator.class);
                mOperatorDao = new OperatorDao(baseDao);
            }
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
        return mOperatorDao;
    }

    public CategoryDao getCategoryDao() {
        try {
            if (mCategoryDao == null) {
                BaseDaoImpl<DbCategory, Integer> baseDao = (BaseDaoImpl<DbCategory, Integer>)
                        DaoManager.createDao
                                (connectionSource, DbCategory.class);
                mCategoryDao = new CategoryDao(baseDao);
            }
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
        return mCategoryDao;
    }

    public PriceListDao getPriceListDao() {
        try {
            if (mPriceListDao == null) {
                BaseDaoImpl<DbPriceList, Integer> baseDao = (BaseDaoImpl<DbPriceList, Integer>)
                        DaoManager.createDao
                                (connectionSource, DbPriceList.class);
                mPriceListDao = new PriceListDao(baseDao);
            }
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
        return mPriceListDao;
    }

    public PriceListItemsDao getPriceListItemsDao() {
        try {
            if (mPriceListItemsDao == null) {
                BaseDaoImpl<DbPriceListItem, Integer> baseDao = (BaseDaoImpl<DbPriceListItem, Integer>)
                        DaoManager.createDao
                                (connectionSource, DbPriceListItem.class);
                mPriceListItemsDao = new PriceListItemsDao(baseDao);
            }
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
        return mPriceListItemsDao;
    }

    public ScratchCardEntityDao getScratchCardEntityDao() {
        try {
            if (mScratchCardEntityDao == null) {
                // This getter and several later ones pass the plain Dao interface. The second type
                // argument is the entity's id type: String here, and Integer for the getters that
                // cast.
                Dao<DbScratchCardEntry, String> baseDao = DaoManager.createDao
                        (connectionSource, DbScratchCardEntry.class);
                mScratchCardEntityDao = new ScratchCardEntityDao(baseDao);
            }
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
        return mScratchCardEntityDao;
    }

    public NamedTemplateDao getNamedTemplateDao() {
        try {
            if (mNamedTemplateDao == null) {
                BaseDaoImpl<DbNamedTemplate, Integer> baseDao = (BaseDaoImpl<DbNamedTemplate, Integer>)
                        DaoManager.createDao
                                (connectionSource, DbNamedTemplate.class);
                mNamedTemplateDao = new NamedTemplateDao(baseDao);
            }
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
        return mNamedTemplateDao;
    }

    public CurrencyDao getCurrencyDao() {
        try {
            if (mCurrencyDao == null) {
                BaseDaoImpl<DbCurrency, Integer> baseDao = (BaseDaoImpl<DbCurrency, Integer>)
                        DaoManager.createDao
                                (connectionSource, DbCurrency.class);
                mCurrencyDao = new CurrencyDao(baseDao);
            }
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
        return mCurrencyDao;
    }

    public PaymentDao getPaymentDao() {
        try {
            if (mPaymentDao == null) {
                Dao<DbPayment, String> baseDao = DaoManager.createDao(connectionSource, DbPayment.class);
                mPaymentDao = new PaymentDao(baseDao);
            }
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
        return mPaymentDao;
    }

    public PaymentArgumentDao getPaymentArgumentDao() {
        try {
            if (mPaymentArgumentDao == null) {
                Dao<DbPaymentArgument, String> baseDao = DaoManager.createDao(connectionSource, DbPaymentArgument.class);
                mPaymentArgumentDao = new PaymentArgumentDao(baseDao);
            }
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
        return mPaymentArgumentDao;
    }

    public SessionDao getSessionDao() {
        try {
            if (mSessionDao == null) {
                // Session rows are keyed by Integer, unlike the other getters that use the Dao
                // interface, which all have String ids.
                Dao<DbSession, Integer> baseDao = DaoManager.createDao(connectionSource, DbSession.class);
                mSessionDao = new SessionDao(baseDao);
            }
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
        return mSessionDao;
    }

    public UserDao getUserDao() {
        try {
            if (mUserDao == null) {
                Dao<DbUser, String> baseDao = DaoManager.createDao(connectionSource, DbUser.class);
                mUserDao = new UserDao(baseDao);
            }
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
        return mUserDao;
    }

    public CashOutDao getCashOutDao() {
        try {
            if (mCashOutDao == null) {
                Dao<DbCashOut, String> baseDao = DaoManager.createDao(connectionSource, DbCashOut.class);
                mCashOutDao = new CashOutDao(baseDao);
            }
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
        return mCashOutDao;
    }

    public TemplateMacrosDao getTemplateMacrosDao() {
        try {
            if (mTemplateMacrosDao == null) {
                BaseDaoImpl<DbTemplateMacros, Integer> baseDao = (BaseDaoImpl<DbTemplateMacros, Integer>)
                        DaoManager.createDao
                                (connectionSource, DbTemplateMacros.class);
                mTemplateMacrosDao = new TemplateMacrosDao(baseDao);
            }
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
        return mTemplateMacrosDao;
    }

    public PaymentProfileDao getPaymentProfileDao() {
        try {
            if (mPaymentProfileDao == null) {
                // Uses a BaseDaoImpl cast like the operator DAO, but with a String id.
                BaseDaoImpl<DbPaymentProfile, String> baseDao = (BaseDaoImpl<DbPaymentProfile, String>)
                        DaoManager.createDao
                                (connectionSource, DbPaymentProfile.class);
                mPaymentProfileDao = new PaymentProfileDao(baseDao);
            }
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
        return mPaymentProfileDao;
    }

    public PurchaseDao getPurchaseDao() {
        try {
            if (mPurchaseDao == null) {
                Dao<DbPurchase, String> baseDao = DaoManager.createDao(connectionSource, DbPurchase.class);
                mPurchaseDao = new PurchaseDao(baseDao);
            }
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
        return mPurchaseDao;
    }

    public NotificationDao getNotificationDao() {
        try {
            if (mNotificationDao == null) {
                Dao<DbNotification, String> baseDao = DaoManager.createDao(connectionSource, DbNotification.class);
                mNotificationDao = new NotificationDao(baseDao);
            }
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
        return mNotificationDao;
    }

    @Override
    public void close() {
        // Closes the connection through the base class, then drops the cached operator and
        // category DAOs so the next calls to their getters build fresh ones.
        super.close();
        mOperatorDao = null;
        mCategoryDao = null;
    }

    /**
     * Runs each non-empty statement in list order with execSQL. Each one is logged first with Java
     * escapes, so embedded newlines appear as \n on one log line. A null list does nothing, and an
     * exception from execSQL stops the remaining commands.
     */
    private void executeSqlCommand(SQLiteDatabase db, List<String> commands) {
        if (commands == null) return;
        for (String cmd : commands) {
            if (!TextUtils.isEmpty(cmd)) {
                log.debug(StringEscapeUtils.escapeJava(cmd));
                db.execSQL(cmd);
            }
        }
    }

    /**
     * Splits the stream into chunks, starting a new chunk at every line that contains INSERT
     * anywhere, and keeps each line followed by a newline. Example: the lines CREATE t;, INSERT a;
     * and INSERT b; give three chunks. A stream whose first line contains INSERT gives an empty
     * first chunk, which executeSqlCommand skips. Returns null if reading throws an IOException.
     */
    public static List<String> readTextFile(InputStream inputStream) {
        BufferedReader reader = null;
        List<String> commands = new ArrayList<String>();
        try {
            // Decodes the stream with the platform default charset.
            reader = new BufferedReader(
                    new InputStreamReader(inputStream));
            String line;
            StringBuilder buffer = new StringBuilder();
            while ((line = reader.readLine()) != null) {
                if (line.contains("INSERT")) {
                    commands.add(buffer.toString());
                    buffer = new StringBuilder();
                }
                buffer.append(line).append("\n");
            }
            // Flushes the last chunk; an empty stream yields an empty list.
            if (buffer.length() > 0) {
                commands.add(buffer.toString());
            }
            return commands;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closing the reader also closes the caller's input stream.
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    // ignored
                }
            }
        }
        return null;
    }

    private void loadTestData(SQLiteDatabase db) {
    }
}
