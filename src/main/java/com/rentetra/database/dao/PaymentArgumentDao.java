package com.rentetra.database.dao;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.SelectArg;
import com.rentetra.database.model.DbPayment;
import com.rentetra.database.model.DbPaymentArgument;

import java.sql.SQLException;
import java.util.List;

public class PaymentArgumentDao extends AbstractDao<DbPaymentArgument> {

    public PaymentArgumentDao(Dao<DbPaymentArgument, ?> dao) {
        super(dao);
    }

    public List<DbPaymentArgument> queryForPayment(DbPayment payment) {
        try {
            // Ascending seqno, the order in which the arguments print on the receipt.
            return query(queryBuilder().orderBy(DbPaymentArgument.FIELD_SEQNO, true).where()
                    .eq(DbPaymentArgument.FIELD_PAYMENT, new SelectArg(payment.getId())).prepare());
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }
}
