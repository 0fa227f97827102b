package com.rentetra.database.dao;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.SelectArg;
import com.rentetra.database.model.DbCashOut;

import java.sql.SQLException;

public class CashOutDao extends AbstractDao<DbCashOut> {

    public CashOutDao(Dao<DbCashOut, ?> dao) {
        super(dao);
    }

    /**
     * The latest cash-out, or null when there was none.
     */
    public DbCashOut getLast() {
        try {
            // Ordered by id, descending, so the highest id is taken as the latest.
            return queryForFirst(queryBuilder().orderBy(DbCashOut.FIELD_ID, false).prepare());
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * The cash-out before the given one, or null for the first.
     */
    public DbCashOut getPrevious(int id) {
        try {
            // Returns the highest id below the given one. The id is bound as a parameter, not
            // spliced into the SQL.
            return queryForFirst(queryBuilder().orderBy(DbCashOut.FIELD_ID, false)
                    .where().lt(DbCashOut.FIELD_ID, new SelectArg(id)).prepare());
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }
}
