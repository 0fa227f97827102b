package com.rentetra.database.dao;

import com.j256.ormlite.dao.Dao;
import com.rentetra.database.model.DbTemplateMacros;

/**
 * Uses only the merge and base operations.
 */
public class TemplateMacrosDao extends MergeableDao<DbTemplateMacros> {

    public TemplateMacrosDao(Dao<DbTemplateMacros, ?> dao) {
        super(dao);
    }
}
