/*
 * Holds the chosen payment profile, price-list item and quantity, shows a summary message with
 * Confirm and Cancel options, and on Confirm asks the offline service to make the purchase. A
 * successful purchase moves forward to LoadSuccessPage with the returned purchase and receipt. An
 * error is shown through the interactor, and no page change happens. Any action other than Confirm
 * goes back one page.
 */
package com.rentetra.offline.page.loading;

import com.rentetra.R;
import com.rentetra.api.IOption;
import com.rentetra.api.IReceipt;
import com.rentetra.core.Logger;
import com.rentetra.database.model.DbPaymentProfile;
import com.rentetra.database.model.DbPriceListItem;
import com.rentetra.database.model.DbPurchase;
import com.rentetra.offline.OfflineService;
import com.rentetra.offline.PageContext;
import com.rentetra.offline.page.AbstractPage;
import com.rentetra.xmpp.extensions.Option;

import java.util.ArrayList;
import java.util.List;

public class LoadConfirmPage extends AbstractPage
{
    private static final Logger log = Logger.get(LoadConfirmPage.class);

    public static final String ACTION_CONFIRM = "Confirm";
    public static final String ACTION_CANCEL = "Cancel";

    private DbPaymentProfile mProfile;
    private DbPriceListItem  mPriceListItem;
    /**
     * This is the quantity entered on the input page. LoadPriceListPage builds this page only
     * after the parsed number is non-zero.
     */
    private int              mCount;

    public LoadConfirmPage(DbPaymentProfile profile, DbPriceListItem priceListItem, int count)
    {
        mPriceListItem = priceListItem;
        mProfile = profile;
        mCount = count;
    }

    @Override
    public void makePrompt(final PageContext context)
    {
        // The summary resource string is formatted from the item's price-list name, the item label
        // and the quantity.
        String message = getAppContext()
                .getString(R.string.offline_confirm_page_loading, mPriceListItem.getPriceList()
                                   .getName(),
                           mPriceListItem.getPriceList().getName(),
                           mPriceListItem.getLabel(), mCount);

        context.getInterractor().onMessage(message);

        context.getInterractor().onOptions(createOptions());
    }

    @Override
    public void onSelect(final PageContext context, final String action, final String payload)
    {
        log.debug("onSelect [%s, %s]", action, payload);
        // Only the exact "Confirm" string buys. Cancel, null or any other action falls through to
        // back().
        if (ACTION_CONFIRM.equals(action))
        {
            makePurchase(context);
        }
        else
        {
            context.back();
        }
    }

    private void makePurchase(final PageContext context)
    {
        // After the waiting notice, nothing else changes until one of the callback methods runs.
        context.getInterractor().onWaiting("Processing...");
        getOfflineService()
                .purchase(mProfile, mPriceListItem, mCount, new OfflineService.IPurchaseCallback()
                {
                    @Override
                    public void onSuccess(final DbPurchase purchase, final IReceipt receipt)
                    {
                        // The purchase and receipt from the service are handed on so the success
                        // page can describe and print them.
                        context.next(new LoadSuccessPage(purchase, receipt));
                    }

                    @Override
                    public void onError(final String message)
                    {
                        context.getInterractor().onError(message);
                    }
                });
    }

    private List<IOption> createOptions()
    {
        List<IOption> options = new ArrayList<>();
        // Indices are fixed at 0 and 1. The third argument is the action constant, the same string
        // onSelect tests.
        options.add(new Option(0, getAppContext().getString(R.string.offline_confirm_page_confirm),
                               ACTION_CONFIRM));
        options.add(new Option(1, getAppContext().getString(R.string.offline_confirm_page_cancel),
                               ACTION_CANCEL));
        return options;
    }

    @Override
    public String getLabel()
    {
        // The label is the Confirm action text itself.
        return ACTION_CONFIRM;
    }

    @Override
    public String getMnemonic()
    {
        // A null mnemonic means LoadSuccessPage leaves this page out when it builds its options
        // from the page stack.
        return null;
    }
}
