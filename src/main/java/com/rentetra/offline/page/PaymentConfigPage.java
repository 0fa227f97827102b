/*
 * Lets the user pick a payment profile and moves on to its price list. createConfigList offers
 * only profiles whose driver reports available items, with the profile id as the option command.
 * onSelect parses that id back, loads the profile and hands it to onProfileSelected, which pushes
 * a PriceListPage.
 */
package com.rentetra.offline.page;

import com.rentetra.api.IOption;
import com.rentetra.core.Logger;
import com.rentetra.database.model.DbPaymentProfile;
import com.rentetra.offline.PageContext;
import com.rentetra.offline.drivers.IDriver;
import com.rentetra.xmpp.extensions.Option;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.math.NumberUtils;

public class PaymentConfigPage extends AbstractPage {

    private static final Logger log = Logger.get(PaymentConfigPage.class);

    @Override
    public void makePrompt(PageContext context) {
        context.getInterractor().onOptions(createConfigList());
    }

    @Override
    public void onSelect(PageContext context, String cmd, String label) {
        // NumberUtils.toLong yields 0 for a null or non-numeric cmd rather than throwing. When no
        // profile is found, the selection is ignored and no page is pushed.
        DbPaymentProfile paymentProfile = getDatabaseHelper().getPaymentProfileDao().queryForId(NumberUtils.toLong(cmd));

        if (paymentProfile != null)
            onProfileSelected(context, paymentProfile);
    }

    protected void onProfileSelected(PageContext context, DbPaymentProfile paymentProfile) {
        context.next(new PriceListPage(paymentProfile));
    }

    protected List<IOption> createConfigList() {
        List<DbPaymentProfile> profiles = getDatabaseHelper().getPaymentProfileDao().queryForAll();
        List<IOption> operators = new ArrayList<>();

        // Option ids keep each profile's index in the full list, so skipped profiles leave gaps.
        // For example, ids are 0 and 2 if the second profile has nothing available.
        for (int i = 0; i < profiles.size(); ++i) {
            DbPaymentProfile paymentProfile = profiles.get(i);
            IDriver driver = getDriverRegistry().getDriver(paymentProfile.getDriver());

            if (driver.hasAvailableItems(paymentProfile)) {
                operators.add(new Option(i, paymentProfile.getName(), String.valueOf(paymentProfile.getId())));
            }
        }

        return operators;
    }

    @Override
    public String getLabel() {
        return "Operators";
    }

    @Override
    public String getMnemonic() {
        return "Operators";
    }

}
