package com.rentetra.database.dao;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.rentetra.database.model.DbNotification;

import java.sql.SQLException;
import java.util.List;

public class NotificationDao extends AbstractDao<DbNotification> {

    public NotificationDao(Dao<DbNotification, ?> dao) {
        super(dao);
    }

    /**
     * Marks every notification with that uid as read, in one UPDATE.
     */
    public void setRead(String uid) {
        try {
            UpdateBuilder<DbNotification, Object> builder = mDao.updateBuilder();
            // A uid shared by several rows marks them all, since rows are keyed by a generated id.
            builder.updateColumnValue(DbNotification.FIELD_READ, true)
                    .where().eq(DbNotification.FIELD_UID, new SelectArg(uid));
            builder.update();
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Newest first.
     */
    public List<DbNotification> getSortedList() {
        try {
            // Descending by date, so the newest notification comes first.
            return query(queryBuilder().orderBy(DbNotification.FIELD_DATE, false).prepare());
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }
}
