/*
 * Finds the first currency flagged default that is not soft-deleted, rethrowing any SQLException
 * unchecked so callers need no checked handling.
 */
package com.rentetra.database.dao;

import com.j256.ormlite.dao.Dao;
import com.rentetra.database.model.BaseTable;
import com.rentetra.database.model.DbCurrency;

import java.sql.SQLException;

public class CurrencyDao extends MergeableDao<DbCurrency> {

    public CurrencyDao(Dao<DbCurrency, ?> dao) {
        super(dao);
    }

    public DbCurrency getDefault() {
        try {
            // The deleted check matters because a merge keeps dropped currencies as soft-deleted
            // rows, which can still carry the default flag.
            return queryForFirst(queryBuilder().where().eq(DbCurrency.FIELD_DEFAULT_CURRENCY, true)
                    .and().eq(BaseTable.FIELD_DELETED, false).prepare());
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }
}
