package com.rentetra.database.dao;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.SelectArg;
import com.rentetra.database.model.BaseTable;
import com.rentetra.database.model.DbNamedTemplate;

import java.sql.SQLException;

public class NamedTemplateDao extends MergeableDao<DbNamedTemplate> {

    public NamedTemplateDao(Dao<DbNamedTemplate, ?> dao) {
        super(dao);
    }

    /**
     * The current template of that name, or null when the config has none.
     */
    public DbNamedTemplate queryForName(String name) {
        try {
            // Deleted templates are excluded, so a name dropped from the config resolves to null
            // although its row remains.
            return queryForFirst(queryBuilder().where()
                    .eq(DbNamedTemplate.FIELD_NAME, new SelectArg(name))
                    .and().eq(BaseTable.FIELD_DELETED, false).prepare());
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }
}
