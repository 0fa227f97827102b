/*
 * For one payment profile, lists the items of the profile's price list, each with a stock count
 * taken from the profile's driver. Picking an item opens an input page for the quantity. A
 * non-zero number then leads to LoadConfirmPage with the profile, the item and that quantity.
 */
package com.rentetra.offline.page.loading;

import com.rentetra.R;
import com.rentetra.api.IOption;
import com.rentetra.core.Logger;
import com.rentetra.database.model.DbPaymentProfile;
import com.rentetra.database.model.DbPriceListItem;
import com.rentetra.offline.PageContext;
import com.rentetra.offline.drivers.IDriver;
import com.rentetra.offline.page.InputPage;
import com.rentetra.offline.page.PriceListPage;
import com.rentetra.xmpp.extensions.Option;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.math.NumberUtils;

public class LoadPriceListPage extends PriceListPage
{
    private static final Logger log = Logger.get(LoadPriceListPage.class);

    public LoadPriceListPage(final DbPaymentProfile paymentProfile)
    {
        super(paymentProfile);
    }

    @Override
    protected void onSelectPriceList(final PageContext context, final DbPriceListItem priceList)
    {
        context.next(
                new InputPage(getAppContext().getString(R.string.offline_quantity_page_quantity),
                        2)
                {
                    @Override
                    public void onEnter(String input)
                    {
                        // NumberUtils.toInt falls back to 0 for null, empty or non-numeric text,
                        // so "", "abc" and "0" all give the error and the input page stays.
                        // Negative numbers such as "-3" are non-zero and pass.
                        if (NumberUtils.toInt(input, 0) == 0)
                        {
                            context.getInterractor().onError(getAppContext()
                                    .getString(R.string.error_invalid_input_zero));
                        }
                        else
                        {
                            // The profile is qualified with the outer instance so it comes from
                            // this price-list page and not from the anonymous InputPage. By this
                            // point parsing has succeeded, so toInt(input) returns the same value
                            // the check saw, e.g. "12" gives 12.
                            context.next(new LoadConfirmPage(LoadPriceListPage.this.mPaymentProfile,
                                    priceList, NumberUtils.toInt(input)));
                        }
                    }
                });
    }

    @Override
    protected List<IOption> createPriceList()
    {
        List<DbPriceListItem> list =
                getDatabaseHelper().getPriceListItemsDao().queryForPriceList(mPaymentProfile
                        .getPriceList(), false);
        List<IOption> result = new ArrayList<>();
        // The driver is looked up by the profile's driver key. When the registry has none for that
        // key, the default driver supplies the stock counts.
        IDriver driver = getDriverRegistry().getDriver(mPaymentProfile.getDriver());
        if (driver == null)
        {
            driver = getDriverRegistry().getDefaultDriver();
        }

        for (int index = 0; index < list.size(); index++)
        {
            DbPriceListItem priceList = list.get(index);
            // Stock is queried once per item each time the list is built, so the figure reflects
            // the moment createPriceList runs.
            long stock = driver.getAvailableCount(priceList);
            // The option index is the item's list position, and the payload is the item's
            // mnemonics.
            Option option = new Option(index, priceList.getLabel(), priceList.getMnemonics());
            option.setSubLabel(getAppContext()
                    .getString(R.string.offline_price_list_page_stock, String.valueOf(stock)));
            result.add(option);
        }
        return result;
    }
}
