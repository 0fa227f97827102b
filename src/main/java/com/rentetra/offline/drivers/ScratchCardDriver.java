/*
 * Sells prepaid scratch cards from the local database. createPayment takes a free card for the
 * chosen price-list item, turns its serial number, formatted PIN, activation text and item details
 * into named receipt arguments, and hands them with a new terminal session to PaymentManager. The
 * card is marked sold and linked to the payment inside that same transaction, so a card is
 * consumed only when the payment is stored. Availability is answered by counting free cards per
 * item or by asking the payment profile DAO.
 */
package com.rentetra.offline.drivers;

import com.rentetra.RenteTraApplication;
import com.rentetra.RenteTraConfig;
import com.rentetra.core.Logger;
import com.rentetra.database.DatabaseHelper;
import com.rentetra.database.model.DbPayment;
import com.rentetra.database.model.DbPaymentProfile;
import com.rentetra.database.model.DbPriceListItem;
import com.rentetra.database.model.DbScratchCardEntry;
import com.rentetra.database.model.DbSession;
import com.rentetra.offline.PaymentManager;
import com.rentetra.offline.exeptions.PaymentException;
import com.rentetra.offline.scratchcard.IScratchCardHelper;
import com.rentetra.offline.scratchcard.IScratchCardHelperRegistry;
import com.rentetra.receipt.Argument;
import com.rentetra.receipt.IArgument;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;

import roboguice.RoboGuice;

public class ScratchCardDriver implements IDriver {
	/**
	 * Argument names build on this prefix, e.g. "ScratchCard.SerialNumber" plus ".0" for the first
	 * card.
	 */
	public static final String CommonPrefix = "ScratchCard.";
	public static final String TypeArgumentName = CommonPrefix + "Type";
	public static final String SerialNumberArgumentPrefix = CommonPrefix + "SerialNumber";
	public static final String ActivationArgumentPrefix = CommonPrefix + "Activation";
	public static final String PinCodeArgumentPrefix = CommonPrefix + "PinCode";

	private static final Logger log = Logger.get(ScratchCardDriver.class);
	@Inject
	RenteTraConfig mConfig;
	@Inject
	private PaymentManager mPaymentManager;
	@Inject
	private DatabaseHelper mDatabaseHelper;
	@Inject
	private IScratchCardHelperRegistry mCardHelperRegistry;

	/**
	 * Pulls dependencies from the application's injector so the driver works when created with
	 * new, as the registry does.
	 */
	public ScratchCardDriver() {
		RoboGuice.getInjector(RenteTraApplication.getInstance()).injectMembers(this);
	}

	@Override
	public DbPayment createPayment(final DbPaymentProfile paymentProfile, final DbPriceListItem priceListItem)
			throws PaymentException {
		log.debug("createPayment %s", priceListItem);

		final DbScratchCardEntry scratchCard = mDatabaseHelper.getScratchCardEntityDao().queryForFree(priceListItem);
		if (scratchCard == null) {
			throw new PaymentException("No PIN(s) of selected nominal available");
		}
		// The helper is chosen by the item's price list and formats the PIN and activation text
		// for that list.
		IScratchCardHelper cardHelper = mCardHelperRegistry.getHelper(priceListItem.getPriceList());

		List<IArgument> arguments = new ArrayList<>();
		arguments.add(new Argument(SerialNumberArgumentPrefix + ".0", scratchCard.getSerialNumber()));
		arguments.add(new Argument(PinCodeArgumentPrefix + ".0", cardHelper.getFormattedPinCode(scratchCard
				.getPinCode())));
		arguments.add(new Argument(ActivationArgumentPrefix + ".0", cardHelper.getActivationInstruction(scratchCard
				.getPinCode())));
		// Item details are keyed by the price-list mnemonics: for mnemonics "X" the keys are
		// "X.Id", "X.Price" and "X.Description".
		arguments.add(new Argument(priceListItem.getPriceList().getMnemonics() + ".Id", priceListItem.getMnemonics()));
		arguments.add(new Argument(priceListItem.getPriceList().getMnemonics() + ".Price",
				String.valueOf(priceListItem.getPrice())));
		arguments.add(new Argument(priceListItem.getPriceList().getMnemonics() + ".Description",
				priceListItem.getDescription()));
		arguments.add(new Argument("Denomination", priceListItem.getDescription()));

		DbSession session = new DbSession();
		session.setTerminalName(mConfig.getTerminalName());
		session.setTerminalLocation(mConfig.getTerminalLocation());
		// Start and finish time are both the moment of sale.
		Timestamp now = new Timestamp(new Date().getTime());
		double payment_sum = priceListItem.getPrice();

		// Commission is 0.0, so payment sum and total sum both equal the item price.
		return mPaymentManager.createPayment(now, now, paymentProfile, 0.0, payment_sum, null, session, arguments,
				new PaymentManager.PaymentTransaction() {

					@Override
					public void run(DbPayment entity) {
						// Runs inside the payment transaction; if this update throws, the payment,
						// session and arguments are rolled back too.
						scratchCard.setSold(true);
						scratchCard.setPayment(entity);
						mDatabaseHelper.getScratchCardEntityDao().update(scratchCard);
					}
				});
	}

	@Override
	public boolean isAvailable(DbPriceListItem priceListItem) {
		return getAvailableCount(priceListItem) > 0;
	}

	@Override
	public boolean hasAvailableItems(DbPaymentProfile paymentProfile) {
		return mDatabaseHelper.getPaymentProfileDao().hasScratchCard(paymentProfile);
	}

	@Override
	public long getAvailableCount(DbPriceListItem priceListItem) {
		return mDatabaseHelper.getScratchCardEntityDao().countOfFree(priceListItem);
	}

}
