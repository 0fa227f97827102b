package com.rentetra.database.dao;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.SelectArg;
import com.rentetra.database.model.DbBindOperatorCategory;
import com.rentetra.database.model.DbCategory;
import com.rentetra.database.model.DbOperator;

import java.sql.SQLException;
import java.util.List;

public class OperatorDao extends MergeableDao<DbOperator> {

    /**
     * Operators bound to a category through the join table. The category id is always the first
     * parameter.
     */
    private static final String SELECT_BY_CATEGORY = "SELECT o.* FROM operators o"
            + " JOIN bind_operator_category b ON b." + DbBindOperatorCategory.FIELD_OPERATOR + " = o." + DbOperator.FIELD_ID
            + " WHERE b." + DbBindOperatorCategory.FIELD_CATEGORY + " = ?";

    public OperatorDao(Dao<DbOperator, ?> dao) {
        super(dao);
    }

    public List<DbOperator> queryForCategory(DbCategory category) {
        // Ordered by the binding's seqno, so each category keeps its own operator order.
        // Soft-deleted operators are not filtered out.
        return queryRaw(SELECT_BY_CATEGORY + " ORDER BY b." + DbBindOperatorCategory.FIELD_SEQNO, String.valueOf(category.getId()));
    }

    public DbOperator queryForShortName(DbCategory category, String shortName) {
        // The short name is bound as the second parameter, after the category id.
        List<DbOperator> list = queryRaw(SELECT_BY_CATEGORY + " AND o." + DbOperator.FIELD_SHORT_NAME + " = ?",
                String.valueOf(category.getId()), shortName);
        // Null when no operator with that short name is bound to the category.
        return list.isEmpty() ? null : list.get(0);
    }

    public DbOperator queryForShortName(String shortName) {
        try {
            // Ignores categories and returns the first operator with that short name anywhere.
            return queryForFirst(queryBuilder().where()
                    .eq(DbOperator.FIELD_SHORT_NAME, new SelectArg(shortName)).prepare());
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }
}
