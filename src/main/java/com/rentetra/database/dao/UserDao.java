package com.rentetra.database.dao;

import com.j256.ormlite.dao.Dao;
import com.rentetra.database.model.DbUser;

import java.sql.SQLException;

public class UserDao extends AbstractDao<DbUser> {

    public UserDao(Dao<DbUser, ?> dao) {
        super(dao);
    }

    public DbUser queryForName(String name) {
        try {
            // The name is the primary key, so this is a key lookup. Null when no such user exists.
            return mDao.queryForId(name);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * The name is the key: a known user gets the new password, a new one is added.
     */
    public void createOrUpdateByName(DbUser user) {
        try {
            // An existing row gets every column updated, not only the password.
            mDao.createOrUpdate(user);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }
}
