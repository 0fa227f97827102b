package com.rentetra.database.dao;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.SelectArg;
import com.rentetra.database.model.DbCategory;

import java.sql.SQLException;
import java.util.List;

public class CategoryDao extends AbstractDao<DbCategory> {

    public CategoryDao(Dao<DbCategory, ?> dao) {
        super(dao);
    }

    /**
     * Enabled categories in display order.
     */
    @Override
    public List<DbCategory> queryForAll() {
        try {
            return query(queryBuilder().orderBy(DbCategory.FIELD_SEQNO, true)
                    .where().eq(DbCategory.FIELD_ENABLED, true).prepare());
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    public DbCategory queryForMnemonics(String mnemonics) {
        try {
            // Only the first match is returned; if several categories share the mnemonics, the
            // database decides which.
            return queryForFirst(queryBuilder().where()
                    .eq(DbCategory.FIELD_MNEMONICS, new SelectArg(mnemonics)).prepare());
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }
}
