package com.rentetra.database.dao;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.Where;
import com.rentetra.database.model.BaseTable;
import com.rentetra.database.model.DbPriceList;
import com.rentetra.database.model.DbPriceListItem;

import java.sql.SQLException;
import java.util.List;

public class PriceListItemsDao extends MergeableDao<DbPriceListItem> {

    public PriceListItemsDao(Dao<DbPriceListItem, ?> dao) {
        super(dao);
    }

    /**
     * Deleted items are included. When mnemonics repeat within a list, the first match is
     * returned.
     */
    public DbPriceListItem queryForMnemonics(DbPriceList priceList, String mnemonics) {
        try {
            return queryForFirst(queryBuilder().where()
                    .eq(DbPriceListItem.FIELD_PRICE_LIST, new SelectArg(priceList.getId()))
                    .and().eq(DbPriceListItem.FIELD_MNEMONICS, new SelectArg(mnemonics)).prepare());
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Items of a price list in seqno order. Selling and the stock report pass includeDeleted, so
     * cards already loaded for an item the config has since dropped can still be sold; loading
     * stock lists only the items the server still offers.
     */
    public List<DbPriceListItem> queryForPriceList(DbPriceList priceList, boolean includeDeleted) {
        try {
            // Ascending by seqno within the one price list.
            Where<DbPriceListItem, Object> where = queryBuilder()
                    .orderBy(DbPriceListItem.FIELD_SEQNO, true)
                    .where().eq(DbPriceListItem.FIELD_PRICE_LIST, new SelectArg(priceList.getId()));
            // Soft-deleted items are added to the filter only when includeDeleted is false.
            if (!includeDeleted) {
                where.and().eq(BaseTable.FIELD_DELETED, false);
            }
            return query(where.prepare());
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }
}
