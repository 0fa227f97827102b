/*
 * Lists every payment profile that is not marked deleted as a selectable option, then moves to a
 * LoadPriceListPage for whichever profile is chosen. Building the prompt also re-submits each
 * purchase the purchase DAO reports as broken to the offline service, one call per purchase. The
 * outcome of each retry is only logged.
 */
package com.rentetra.offline.page.loading;

import com.rentetra.api.IOption;
import com.rentetra.api.IReceipt;
import com.rentetra.core.Logger;
import com.rentetra.database.model.DbPaymentProfile;
import com.rentetra.database.model.DbPurchase;
import com.rentetra.offline.OfflineService;
import com.rentetra.offline.PageContext;
import com.rentetra.offline.page.PaymentConfigPage;
import com.rentetra.xmpp.extensions.Option;

import java.util.ArrayList;
import java.util.List;

public class LoadConfigPage extends PaymentConfigPage
{
    private static final Logger log = Logger.get(LoadConfigPage.class);

    @Override
    public void makePrompt(final PageContext context)
    {
        // The options are sent before the retry loop starts, so the list does not depend on how
        // the retries turn out.
        context.getInterractor().onOptions(createConfigList());

        // Try to reload stuck purchases.
        checkBrokenPurchase(context);
    }

    @Override
    protected List<IOption> createConfigList()
    {
        List<DbPaymentProfile> configurations =
                getDatabaseHelper().getPaymentProfileDao().queryForNotDeleted();
        List<IOption> options = new ArrayList<>();
        // The option index is the profile's position in the query result, not its database id.
        for (int i = 0; i < configurations.size(); i++)
        {
            DbPaymentProfile config = configurations.get(i);
            // The payload is the profile id as text. For example, a profile with id 42 at position
            // 0 becomes Option(0, name, "42").
            options.add(new Option(i, config.getName(), String.valueOf(config.getId())));
        }
        return options;
    }

    private void checkBrokenPurchase(final PageContext context)
    {
        List<DbPurchase> broken = getDatabaseHelper().getPurchaseDao().getBrokenList();

        for (DbPurchase purchase : broken)
        {
            // Each broken purchase gets its own callback. Neither result touches the page or its
            // options.
            getOfflineService().loadPurchase(purchase, new OfflineService.IPurchaseCallback()
            {
                @Override
                public void onSuccess(final DbPurchase purchase, final IReceipt receipt)
                {
                    log.debug("onSuccess");
                }

                @Override
                public void onError(final String message)
                {
                    // String.valueOf turns a null message into the text "null" before it reaches
                    // the logger.
                    log.error(String.valueOf(message));
                }
            });
        }

    }

    @Override
    protected void onProfileSelected(final PageContext context, final DbPaymentProfile profile)
    {
        // The chosen profile is passed into the price-list page, which lists that profile's items.
        context.next(new LoadPriceListPage(profile));
    }
}
