package com.rentetra.database.dao;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.List;

/**
 * Common part of the DAO wrappers: the ORMLite calls the app makes, with SQLException rethrown
 * unchecked so callers need no throws clause.
 */
public abstract class AbstractDao<T> {

    /**
     * The key type is widened to Object so that one wrapper serves tables keyed by long, String or
     * other ids.
     */
    protected final Dao<T, Object> mDao;

    @SuppressWarnings("unchecked")
    protected AbstractDao(Dao<T, ?> dao) {
        // Unchecked cast: ids passed in later must still be of the table's real key type.
        mDao = (Dao<T, Object>) dao;
    }

    public void create(T entity) {
        try {
            mDao.create(entity);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    public void update(T entity) {
        try {
            mDao.update(entity);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    public void refresh(T entity) {
        try {
            mDao.refresh(entity);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    public List<T> queryForAll() {
        try {
            return mDao.queryForAll();
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * The long is boxed to Long. Tables keyed by another type need their own lookup, as UserDao
     * does with the name.
     */
    public T queryForId(long id) {
        try {
            // Null when no row has that id.
            return mDao.queryForId(id);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    protected List<T> query(PreparedQuery<T> query) {
        try {
            return mDao.query(query);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    protected T queryForFirst(PreparedQuery<T> query) {
        try {
            return mDao.queryForFirst(query);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    protected QueryBuilder<T, Object> queryBuilder() {
        return mDao.queryBuilder();
    }

    /**
     * Whole rows of this table from a raw query (SELECT t.* ...), with the values bound as
     * parameters.
     */
    protected List<T> queryRaw(String sql, String... args) {
        try {
            // The raw row mapper maps columns by name, so the query must return this table's own
            // columns, as SELECT t.* does.
            return mDao.queryRaw(sql, mDao.getRawRowMapper(), args).getResults();
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * One number from a raw query, e.g. a COUNT(*), with the values bound as parameters.
     */
    protected long queryRawValue(String sql, String... args) {
        try {
            // Reads the first column of the first result row as a long. For example, a COUNT(*)
            // over 3 rows gives 3.
            return mDao.queryRawValue(sql, args);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }
}
