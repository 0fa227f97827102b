/*
 * Builds a fresh ScratchCardHelper on every call from the price list's instruction and PIN-code
 * format. Nothing is cached, and every price list gets the same helper type.
 */
package com.rentetra.offline.scratchcard;

import com.rentetra.database.model.DbPriceList;

public class ScratchCardHelperRegistry implements IScratchCardHelperRegistry
{
    @Override
    public IScratchCardHelper getHelper(final DbPriceList dbPriceList)
    {
        ScratchCardHelper helper = new ScratchCardHelper(dbPriceList.getInstruction(), dbPriceList
                .getPinCodeFormat());

        return helper;
    }
}
