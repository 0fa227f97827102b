/*
 * Contract for a payment driver: availability checks per price-list item or payment profile, and
 * creating a payment for a chosen item, failing with PaymentException.
 */
package com.rentetra.offline.drivers;

import com.rentetra.database.model.DbPayment;
import com.rentetra.database.model.DbPaymentProfile;
import com.rentetra.database.model.DbPriceListItem;
import com.rentetra.offline.exeptions.PaymentException;

public interface IDriver {
	boolean isAvailable(DbPriceListItem priceListItem);

	long getAvailableCount(DbPriceListItem priceListItem);

	boolean hasAvailableItems(DbPaymentProfile paymentProfile);

	DbPayment createPayment(DbPaymentProfile paymentProfile, DbPriceListItem priceListItem) throws PaymentException;
}
