package com.rentetra.database.dao;

import com.j256.ormlite.dao.Dao;
import com.rentetra.database.model.DbSession;

/**
 * Uses only the base operations.
 */
public class SessionDao extends AbstractDao<DbSession> {

    public SessionDao(Dao<DbSession, ?> dao) {
        super(dao);
    }
}
