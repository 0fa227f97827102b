package com.rentetra.database.dao;

import com.j256.ormlite.dao.Dao;
import com.rentetra.database.model.BaseTable;

import java.sql.SQLException;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * DAO of a table the offline config replaces as a whole: rows in the new list are stored and
 * undeleted, stored rows missing from it are soft-deleted (kept for what still points to them).
 */
public abstract class MergeableDao<T extends BaseTable> extends AbstractDao<T> {

    protected MergeableDao(Dao<T, ?> dao) {
        super(dao);
    }

    /**
     * Runs inside the caller's transaction (ConfigLoader.loadConfig).
     */
    public void merge(List<T> rows) {
        try {
            Set<Object> ids = new HashSet<>();
            for (T row : rows) {
                // Clear the flag first, so a row dropped by an earlier config and sent again comes
                // back.
                row.setDeleted(false);
                mDao.createOrUpdate(row);
                // Ids are collected after createOrUpdate, so rows are matched by their own key.
                ids.add(mDao.extractId(row));
            }
            // This reads all rows, including the ones just written; their ids are in the set, so
            // they stay live.
            for (T stored : mDao.queryForAll()) {
                // Already deleted rows are skipped, not rewritten. An empty list soft-deletes
                // every stored row.
                if (!stored.isDeleted() && !ids.contains(mDao.extractId(stored))) {
                    stored.setDeleted(true);
                    mDao.update(stored);
                }
            }
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    public List<T> queryForNotDeleted() {
        try {
            return query(queryBuilder().where().eq(BaseTable.FIELD_DELETED, false).prepare());
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }
}
