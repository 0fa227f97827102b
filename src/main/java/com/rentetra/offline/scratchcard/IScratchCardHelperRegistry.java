/*
 * Provides the scratch-card helper for a given price list.
 */
package com.rentetra.offline.scratchcard;

import com.rentetra.database.model.DbPriceList;

public interface IScratchCardHelperRegistry
{
    IScratchCardHelper getHelper(DbPriceList item);
}
