/*
 * Injected singleton that turns stored payments and purchases into receipt data. getVariables
 * loads a payment's arguments and the default currency, then hands them to ReceiptPrintingUtils to
 * build printing variables. getTemplate picks the template for a payment. getReceiptInfo and
 * getPurchaseInfo render StringTemplate texts taken from string resources. All database access
 * goes through the injected DatabaseHelper DAOs.
 */
package com.rentetra.receipt;

import android.content.res.Resources;

import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.rentetra.RenteTraConfig;
import com.rentetra.R;
import com.rentetra.database.DatabaseHelper;
import com.rentetra.database.model.DbCurrency;
import com.rentetra.database.model.DbNamedTemplate;
import com.rentetra.database.model.DbPayment;
import com.rentetra.database.model.DbPurchase;
import com.rentetra.database.model.DbScratchCardEntry;

import java.util.ArrayList;
import java.util.List;

import org.stringtemplate.v4.ST;

import ug.payway.pattern.Variables;

@Singleton
public class ReceiptHelper {
    @Inject
    DatabaseHelper mDatabaseHelper;

    @Inject
    RenteTraConfig mConfig;

    @Inject
    Resources mResources;

    //-- Receipt

    /**
     * Returns printing variables
     *
     * @param payment DbPayment
     * @return Payment variables
     */
    public Variables getVariables(DbPayment payment) {
        Variables variables = new Variables();
        List arguments = mDatabaseHelper.getPaymentArgumentDao().queryForPayment(payment);
        // The parameter list stays empty, so no argument gets a labeled row. The TxArgs, ReplyArgs
        // and VisibleArgs lists then hold one unprintable row per argument.
        List txDataList = new ArrayList<>();
        ReceiptPrintingUtils.addPaymentVariables(variables, getDefaultCurrency(), payment, arguments, txDataList);
        return variables;
    }

    private DbNamedTemplate getDefaultTemplate() {
        // Looks up, by id, the template whose id is configured as the default.
        return mDatabaseHelper.getNamedTemplateDao().queryForId(mConfig.getDefaultTemplateId());
    }

    //-- Profile templates

    public DbNamedTemplate getTemplate(DbPayment payment) {
        DbNamedTemplate template;
        // Prefer the profile's own template, refreshed through the template DAO before use; only
        // when the profile has none, fall back to the configured default.
        template = payment.getPaymentProfile().getTemplate();
        if (template != null) {
            mDatabaseHelper.getNamedTemplateDao().refresh(template);
        } else {
            template = getDefaultTemplate();
        }
        return template;
    }

    public String getReceiptInfo(DbPayment payment) {
        String raw = mResources.getString(R.string.offline_templates_scratch_card);
        List<DbScratchCardEntry> entries = mDatabaseHelper.getScratchCardEntityDao().queryForPayment(payment);
        // The delimiters are curly braces, so the resource text writes attributes as {Payment...}
        // instead of StringTemplate's default angle brackets.
        ST st = new ST(raw, '{', '}');
        st.add("Payment", payment);
        // Repeated adds under one name build a multi-valued ScratchCard attribute; with no
        // entries, that attribute stays unset.
        for (DbScratchCardEntry entry : entries) {
            st.add("ScratchCard", entry);
        }
        return st.render();
    }

    public String getPurchaseInfo(DbPurchase purchase) {
        String raw = mResources.getString(R.string.offline_templates_purchase);
        ST st = new ST(raw, '{', '}');
        st.add("Purchase", purchase);
        // The profile and the price-list item are passed as separate attributes, so the template
        // can reach them without going through Purchase.
        st.add("Profile", purchase.getPaymentProfile());
        st.add("PriceListItem", purchase.getPriceListItem());
        return st.render();
    }

    //-- Currencies

    private DbCurrency getDefaultCurrency() {
        return mDatabaseHelper.getCurrencyDao().getDefault();
    }
}
