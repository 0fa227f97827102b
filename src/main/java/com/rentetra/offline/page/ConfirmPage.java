/*
 * Final confirmation before a sale. The prompt shows a localized message with operator name,
 * price-list name and item label, followed by Confirm and Cancel options. Confirming asks the
 * driver registered under the profile's driver key to create the payment; success is reported as a
 * transaction carrying the payment id and leads to SuccessPage, while any exception is reported as
 * a failed transaction plus an error message. Cancel returns to the previous page.
 */
package com.rentetra.offline.page;

import com.rentetra.R;
import com.rentetra.api.IOption;
import com.rentetra.core.Logger;
import com.rentetra.database.model.DbOperator;
import com.rentetra.database.model.DbPayment;
import com.rentetra.database.model.DbPaymentProfile;
import com.rentetra.database.model.DbPriceListItem;
import com.rentetra.offline.PageContext;
import com.rentetra.offline.drivers.IDriver;
import com.rentetra.offline.exeptions.DriverException;
import com.rentetra.offline.exeptions.PaymentException;
import com.rentetra.xmpp.extensions.Option;
import com.rentetra.xmpp.extensions.Tx;

import java.util.ArrayList;
import java.util.List;

public class ConfirmPage extends AbstractPage {
	private static final Logger log = Logger.get(ConfirmPage.class);

	public static final String ACTION_CONFIRM = "Confirm";
	public static final String ACTION_CANCEL = "Cancel";

	private DbPaymentProfile mPaymentProfile;
	private DbPriceListItem mPriceListItem;

	public ConfirmPage(DbPaymentProfile mPaymentProfile, DbPriceListItem mPriceListItem) {
		super();
		this.mPaymentProfile = mPaymentProfile;
		this.mPriceListItem = mPriceListItem;
	}

	@Override
	public void makePrompt(PageContext context) {
		DbOperator operator = mPaymentProfile.getOperator();
		// Arguments fill the resource string's placeholders in the order marked 0, 1, 2.
		String text = getAppContext().getString(R.string.offline_confirm_page_text,
				operator.getName(),// 0
				mPriceListItem.getPriceList().getName(),// 1
				mPriceListItem.getLabel()// 2
				);
		context.getInterractor().onMessage(text);
		context.getInterractor().onOptions(createOptions());
	}

	@Override
	public void onSelect(PageContext context, String key, String name) {
		if (ACTION_CONFIRM.equals(key)) {
			onConfirm(context);
		}

		if (ACTION_CANCEL.equals(key)) {
			onCancel(context);
		}

	}

	private List<IOption> createOptions() {
		List<IOption> options = new ArrayList<>();
		options.add(new Option(0, getAppContext().getString(R.string.offline_confirm_page_confirm), ACTION_CONFIRM));
		options.add(new Option(1, getAppContext().getString(R.string.offline_confirm_page_cancel), ACTION_CANCEL));
		return options;
	}

	private void onConfirm(final PageContext context) {
		try {
			DbPayment payment = createPayment();
			// The outcome is reported through onTx before moving to the success page.
			context.getInterractor().onTx(new Tx(payment.getId(), "success"));
			context.next(new SuccessPage(payment));
		} catch (Exception e) {
			// A failure carries no payment id; the exception message is shown to the user.
			context.getInterractor().onTx(new Tx(null, "failure"));
			context.getInterractor().onError(e.getMessage());
		}
	}

	private void onCancel(PageContext context) {
		context.back();
	}

	private DbPayment createPayment() throws DriverException, PaymentException {
		// The driver key comes from the payment profile; with DriverRegistry an unknown key yields
		// the default driver.
		IDriver driver = getDriverRegistry().getDriver(mPaymentProfile.getDriver());
		if (driver == null) {
			throw new DriverException("No payment driver for the operator");
		}

		return driver.createPayment(mPaymentProfile, mPriceListItem);
	}

	@Override
	public String getMnemonic() {
		return null;
	}

	@Override
	public String getLabel() {
		return "Confirm";
	}
}
