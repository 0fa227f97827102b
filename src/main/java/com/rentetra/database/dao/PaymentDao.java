package com.rentetra.database.dao;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.RawRowMapper;
import com.rentetra.database.model.DbPayment;
import com.rentetra.database.model.DbPaymentProfile;
import com.rentetra.report.sales.ISalesInfo;
import com.rentetra.report.sales.SalesInfo;

import java.sql.SQLException;
import java.util.List;

public class PaymentDao extends AbstractDao<DbPayment> {

    /**
     * Count and sum of the payments per payment profile.
     */
    private static final String SELECT_SALES_INFO = "SELECT f." + DbPaymentProfile.FIELD_NAME
            + ", COUNT(*), SUM(p." + DbPayment.FIELD_PAYMENT_SUM + ")"
            + " FROM payments p JOIN pin_profile f ON p." + DbPayment.FIELD_PAYMENT_PROFILE + " = f." + DbPaymentProfile.FIELD_ID
            + " WHERE ";
    /**
     * Grouping by id as well as name keeps two profiles with the same name apart.
     */
    private static final String GROUP_SALES_INFO = " GROUP BY f." + DbPaymentProfile.FIELD_ID + ", f." + DbPaymentProfile.FIELD_NAME
            + " ORDER BY f." + DbPaymentProfile.FIELD_NAME;

    private static final RawRowMapper<ISalesInfo> SALES_INFO_MAPPER = new RawRowMapper<ISalesInfo>() {
        @Override
        public ISalesInfo mapRow(String[] columnNames, String[] row) {
            // Columns by position: name, count, sum. For example, payments of 100 and 50 give
            // (name, 2, 150.0). A NULL sum reads as 0.
            return new SalesInfo(row[0], Integer.parseInt(row[1]), row[2] == null ? 0 : Double.parseDouble(row[2]));
        }
    };

    public PaymentDao(Dao<DbPayment, ?> dao) {
        super(dao);
    }

    /**
     * Payments not yet closed by a cash-out.
     */
    public List<DbPayment> getUnclosedList() {
        try {
            return query(queryBuilder().where().isNull(DbPayment.FIELD_CASH_OUT).prepare());
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    public List<ISalesInfo> getUnclosedSalesInfo() {
        // A payment with no cash-out is still unclosed.
        return querySalesInfo("p." + DbPayment.FIELD_CASH_OUT + " IS NULL");
    }

    public List<ISalesInfo> getClosedSalesInfo(int cashOutId) {
        // The cash-out id is bound as a text parameter.
        return querySalesInfo("p." + DbPayment.FIELD_CASH_OUT + " = ?", String.valueOf(cashOutId));
    }

    private List<ISalesInfo> querySalesInfo(String condition, String... args) {
        try {
            // The condition text comes only from the two methods above; values go through args.
            return mDao.queryRaw(SELECT_SALES_INFO + condition + GROUP_SALES_INFO, SALES_INFO_MAPPER, args).getResults();
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }
}
