package com.rentetra.database.dao;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.RawRowMapper;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.rentetra.database.DatabaseUtils;
import com.rentetra.database.model.DbOperator;
import com.rentetra.database.model.DbPayment;
import com.rentetra.database.model.DbPaymentProfile;
import com.rentetra.database.model.DbPriceListItem;
import com.rentetra.database.model.DbScratchCardEntry;
import com.rentetra.report.payment.IPaymentInfo;
import com.rentetra.report.payment.PaymentInfo;

import java.sql.SQLException;
import java.text.ParseException;
import java.util.Date;
import java.util.List;

public class ScratchCardEntityDao extends AbstractDao<DbScratchCardEntry> {

    /**
     * Sold cards with their payment, item and operator; the start time is kept as text in
     * DatabaseUtils.DATE_TIME_FORMAT, so the range compares as text.
     */
    private static final String SELECT_PAYMENT_INFO = "SELECT i." + DbPriceListItem.FIELD_LABEL
            + ", c." + DbScratchCardEntry.FIELD_PINCODE + ", p." + DbPayment.FIELD_ID
            + ", c." + DbScratchCardEntry.FIELD_SERIAL_NUMBER + ", o." + DbOperator.FIELD_NAME
            + ", p." + DbPayment.FIELD_PAYMENT_SUM + ", p." + DbPayment.FIELD_PAYMENT_START_TIME
            + " FROM scratch_card_entries c"
            + " JOIN payments p ON c." + DbScratchCardEntry.FIELD_PAYMENT + " = p." + DbPayment.FIELD_ID
            + " JOIN price_list_items i ON c." + DbScratchCardEntry.FIELD_PRICE_LIST_ITEM + " = i." + DbPriceListItem.FIELD_ID
            + " JOIN pin_profile f ON p." + DbPayment.FIELD_PAYMENT_PROFILE + " = f." + DbPaymentProfile.FIELD_ID
            + " JOIN operators o ON f." + DbPaymentProfile.FIELD_OPERATOR + " = o." + DbOperator.FIELD_ID
            + " WHERE c." + DbScratchCardEntry.FIELD_SOLD + " = 1 AND p." + DbPayment.FIELD_PAYMENT_START_TIME + " BETWEEN ? AND ?"
            + " ORDER BY p." + DbPayment.FIELD_PAYMENT_START_TIME + ", p." + DbPayment.FIELD_ID;

    public ScratchCardEntityDao(Dao<DbScratchCardEntry, ?> dao) {
        super(dao);
    }

    /**
     * Unsold cards of one item. Shared by queryForFree and countOfFree so both see the same set.
     */
    private QueryBuilder<DbScratchCardEntry, Object> queryFree(DbPriceListItem item) throws SQLException {
        QueryBuilder<DbScratchCardEntry, Object> builder = queryBuilder();
        builder.where().eq(DbScratchCardEntry.FIELD_PRICE_LIST_ITEM, new SelectArg(item.getId()))
                .and().eq(DbScratchCardEntry.FIELD_SOLD, false);
        return builder;
    }

    /**
     * The oldest unsold card of the item, or null when none is left.
     */
    public DbScratchCardEntry queryForFree(DbPriceListItem item) {
        try {
            // Lowest id first, so cards are handed out in the order they were stored.
            return queryForFirst(queryFree(item).orderBy(DbScratchCardEntry.FIELD_ID, true).prepare());
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    public long countOfFree(DbPriceListItem item) {
        try {
            // The same filter run as a COUNT; 0 when no card is left.
            return mDao.countOf(queryFree(item).setCountOf(true).prepare());
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    public List<DbScratchCardEntry> queryForPayment(DbPayment payment) {
        try {
            return query(queryBuilder().orderBy(DbScratchCardEntry.FIELD_ID, true).where()
                    .eq(DbScratchCardEntry.FIELD_PAYMENT, new SelectArg(payment.getId())).prepare());
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Both bounds are inclusive (BETWEEN). The range relies on DATE_TIME_FORMAT sorting as text in
     * time order.
     */
    public List<IPaymentInfo> getPaymentInfo(Date from, Date to) {
        try {
            String begin;
            String end;
            // Every use of the shared format, here and in the mapper, holds its lock, so
            // concurrent callers never share its state mid-call.
            synchronized (DatabaseUtils.DATE_TIME_FORMAT) {
                begin = DatabaseUtils.DATE_TIME_FORMAT.format(from);
                end = DatabaseUtils.DATE_TIME_FORMAT.format(to);
            }
            // getResults reads every row before this returns.
            return mDao.queryRaw(SELECT_PAYMENT_INFO, new RawRowMapper<IPaymentInfo>() {
                @Override
                public IPaymentInfo mapRow(String[] columnNames, String[] row) throws SQLException {
                    Date createdAt;
                    try {
                        synchronized (DatabaseUtils.DATE_TIME_FORMAT) {
                            // row[6] is the start time, the seventh column selected. A value that
                            // does not parse ends the whole query with an exception.
                            createdAt = DatabaseUtils.DATE_TIME_FORMAT.parse(row[6]);
                        }
                    } catch (ParseException e) {
                        // Wrapped as a SQLException so it leaves through the outer catch as a
                        // RuntimeException.
                        throw new SQLException(e);
                    }
                    // A NULL payment sum reads as a price of 0.
                    double price = row[5] == null ? 0 : Double.parseDouble(row[5]);
                    // Columns in select order: label, PIN code, payment id, serial number,
                    // operator name.
                    return new PaymentInfo(row[0], row[1], row[2], row[3], row[4], price, createdAt);
                }
            }, begin, end).getResults();
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }
}
