/*
 * Maps the purchase table through ORMLite: a quantity of one price list item bought under one
 * payment profile. The key is a random UUID string made on the client, and a separate remote id is
 * filled in later; its presence is what marks the purchase as confirmed. Item and profile are
 * auto-refreshed when a purchase is read.
 */
package com.rentetra.database.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.UUID;

@DatabaseTable(tableName = "purchase")
public class DbPurchase {
    public static final String FIELD_ID = "id";
    public static final String FIELD_REMOTE_ID = "remote_id";
    public static final String FIELD_ITEM = "item";
    public static final String FIELD_PROFILE = "profile";
    public static final String FIELD_QUANTITY = "quantity";

    /**
     * Key created on the client from a random UUID at construction; when ORMLite reads a row it
     * overwrites this with the stored id.
     */
    @DatabaseField(columnName = FIELD_ID, id = true)
    private String id = UUID.randomUUID().toString();

    /**
     * Null until set; isConfirmed relies on that null to mean not confirmed.
     */
    @DatabaseField(columnName = FIELD_REMOTE_ID)
    private Long remoteId;

    @DatabaseField(columnName = FIELD_ITEM, canBeNull = false, foreign = true, foreignAutoRefresh = true)
    private DbPriceListItem priceListItem;

    @DatabaseField(columnName = FIELD_PROFILE, canBeNull = false, foreign = true, foreignAutoRefresh = true)
    private DbPaymentProfile paymentProfile;

    /**
     * No range check is made, so zero or negative quantities are accepted as given.
     */
    @DatabaseField(columnName = FIELD_QUANTITY, canBeNull = false)
    private int quantity;

    public DbPurchase() {
    }

    public DbPurchase(DbPaymentProfile paymentProfile, DbPriceListItem priceListItem, int quantity) {
        // The UUID comes from the field initializer, which runs for this constructor as for the
        // empty one.
        this();
        this.priceListItem = priceListItem;
        this.paymentProfile = paymentProfile;
        this.quantity = quantity;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public DbPriceListItem getPriceListItem() {
        return priceListItem;
    }

    public void setPriceListItem(DbPriceListItem priceListItem) {
        this.priceListItem = priceListItem;
    }

    public DbPaymentProfile getPaymentProfile() {
        return paymentProfile;
    }

    public void setPaymentProfile(DbPaymentProfile paymentProfile) {
        this.paymentProfile = paymentProfile;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public Long getRemoteId() {
        return remoteId;
    }

    public void setRemoteId(Long remoteId) {
        this.remoteId = remoteId;
    }

    /**
     * Any non-null remote id counts, e.g. setRemoteId(0L) already makes this true;
     * setRemoteId(null) turns it back to false.
     */
    public boolean isConfirmed() {
        return remoteId != null;
    }


}
