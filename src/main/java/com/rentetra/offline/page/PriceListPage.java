/*
 * Shows one payment profile's price list and moves to confirmation for the chosen item.
 * createPriceList lists the items the driver still has in stock, with the count as a sub-label and
 * the item mnemonic as the command. onSelect looks the item up again by that mnemonic.
 * onSelectPriceList then requires the profile's driver to exist and report the item available
 * before pushing a ConfirmPage.
 */
package com.rentetra.offline.page;

import com.rentetra.R;
import com.rentetra.api.IOption;
import com.rentetra.core.Logger;
import com.rentetra.database.model.DbPaymentProfile;
import com.rentetra.database.model.DbPriceListItem;
import com.rentetra.offline.PageContext;
import com.rentetra.offline.drivers.IDriver;
import com.rentetra.xmpp.extensions.Option;

import java.util.ArrayList;
import java.util.List;

public class PriceListPage extends AbstractPage {

    private static final Logger log = Logger.get(PriceListPage.class);

    protected DbPaymentProfile mPaymentProfile;

    public PriceListPage(DbPaymentProfile operator) {
        mPaymentProfile = operator;
    }

    @Override
    public String getLabel() {
        // Label and mnemonic come from the profile's operator, so SuccessPage offers the way back
        // here under the operator's short name.
        return mPaymentProfile.getOperator().getName();
    }

    @Override
    public String getMnemonic() {
        return mPaymentProfile.getOperator().getShortName();
    }

    @Override
    public void makePrompt(PageContext context) {
        context.getInterractor().onOptions(createPriceList());
    }

    @Override
    public void onSelect(PageContext context, String cmd, String label) {
        DbPriceListItem item = getDatabaseHelper().getPriceListItemsDao().queryForMnemonics(mPaymentProfile.getPriceList(), cmd);

        if (item != null)
            onSelectPriceList(context, item);
        else
            context.getInterractor().onError("Failed to get the item");
    }

    protected void onSelectPriceList(PageContext context, DbPriceListItem item) {
        IDriver driver = getDriverRegistry().getDriver(mPaymentProfile.getDriver());

        // There is no default-driver fallback here. Without the profile's own driver, or when the
        // item is unavailable, only an error is shown and no page is pushed.
        if (driver == null) {
            context.getInterractor().onError("No payment driver for the operator");
            return;
        } else {
            if (!driver.isAvailable(item)) {
                context.getInterractor().onError("Not available");
                return;
            }
        }

        context.next(new ConfirmPage(mPaymentProfile, item));

    }

    protected List<IOption> createPriceList() {
        List<DbPriceListItem> items = getDatabaseHelper().getPriceListItemsDao().queryForPriceList(mPaymentProfile.getPriceList(), true);
        List<IOption> result = new ArrayList<>();

        IDriver driver = getDriverRegistry().getDriver(mPaymentProfile.getDriver());

        // Listing falls back to the default driver, so items can still be shown when the profile's
        // driver is missing.
        if (driver == null)
            driver = getDriverRegistry().getDefaultDriver();

        for (int i = 0; i < items.size(); ++i) {
            DbPriceListItem priceListItem = items.get(i);

            long availableCount = driver.getAvailableCount(priceListItem);

            // Items with zero stock are hidden, and option ids keep the item's list index. For
            // example, ids are 0, 2 and 3 when the second item is out of stock.
            if (availableCount == 0) {
                continue;
            }

            Option option = new Option(i, priceListItem.getLabel(), priceListItem.getMnemonics());
            option.setSubLabel(getAppContext().getString(R.string.offline_price_list_page_stock, String.valueOf(availableCount)));

            result.add(option);
        }

        return result;
    }
}
