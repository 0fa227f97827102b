package com.rentetra.database.dao;

import com.j256.ormlite.dao.Dao;
import com.rentetra.database.model.DbPaymentProfile;

public class PaymentProfileDao extends MergeableDao<DbPaymentProfile> {

    public PaymentProfileDao(Dao<DbPaymentProfile, ?> dao) {
        super(dao);
    }

    /**
     * True when any unsold card is left for an item of the profile's price list.
     */
    public boolean hasScratchCard(DbPaymentProfile profile) {
        return queryRawValue("SELECT COUNT(*) FROM scratch_card_entries c"
                + " JOIN price_list_items i ON c.pricelistitem = i.id"
                + " WHERE i.price_list = ? AND c.sold = 0", String.valueOf(profile.getPriceList().getId())) > 0;
    }
}
