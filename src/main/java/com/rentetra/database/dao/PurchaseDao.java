package com.rentetra.database.dao;

import com.j256.ormlite.dao.Dao;
import com.rentetra.database.model.DbPurchase;

import java.sql.SQLException;
import java.util.List;

public class PurchaseDao extends AbstractDao<DbPurchase> {

    public PurchaseDao(Dao<DbPurchase, ?> dao) {
        super(dao);
    }

    /**
     * Purchases sent to the server whose cards never arrived (no remote id yet).
     */
    public List<DbPurchase> getBrokenList() {
        try {
            // A purchase stays in this list until its remote id is set.
            return query(queryBuilder().where().isNull(DbPurchase.FIELD_REMOTE_ID).prepare());
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }
}
