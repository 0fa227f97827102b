package com.rentetra.database.dao;

import com.j256.ormlite.dao.Dao;
import com.rentetra.database.model.DbPaymentProfile;
import com.rentetra.database.model.DbPriceListItem;
import com.rentetra.database.model.DbScratchCardEntry;

public class PaymentProfileDao extends MergeableDao<DbPaymentProfile> {

    public PaymentProfileDao(Dao<DbPaymentProfile, ?> dao) {
        super(dao);
    }

    /**
     * True when any unsold card is left for an item of the profile's price list.
     */
    public boolean hasScratchCard(DbPaymentProfile profile) {
        // Counts unsold cards of any item on the list, deleted items included. A sold flag stored
        // as 0 means unsold.
        return queryRawValue("SELECT COUNT(*) FROM scratch_card_entries c"
                + " JOIN price_list_items i ON c." + DbScratchCardEntry.FIELD_PRICE_LIST_ITEM + " = i." + DbPriceListItem.FIELD_ID
                + " WHERE i." + DbPriceListItem.FIELD_PRICE_LIST + " = ? AND c." + DbScratchCardEntry.FIELD_SOLD + " = 0",
                String.valueOf(profile.getPriceList().getId())) > 0;
    }
}
