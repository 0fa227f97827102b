package com.rentetra.database.dao;

import com.j256.ormlite.dao.Dao;
import com.rentetra.database.model.DbPriceList;

/**
 * Uses only the merge and base operations, with no queries of its own.
 */
public class PriceListDao extends MergeableDao<DbPriceList> {

    public PriceListDao(Dao<DbPriceList, ?> dao) {
        super(dao);
    }
}
