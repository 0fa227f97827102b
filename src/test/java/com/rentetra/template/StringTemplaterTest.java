package com.rentetra.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.melvalor.proto.offlinesales.NamedTemplate;
import com.rentetra.R;
import com.rentetra.database.model.DbCurrency;
import com.rentetra.database.model.DbNamedTemplate;
import com.rentetra.database.model.DbPayment;
import com.rentetra.database.model.DbScratchCardEntry;
import com.rentetra.report.cashout.CashOutInfo;
import com.rentetra.report.sales.ISalesInfo;
import com.rentetra.report.sales.SalesInfo;
import com.rentetra.report.sales.SalesInfoContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.stringtemplate.v4.ST;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import partner.OfflineCatalogue;

/**
 * Report and receipt texts from templates, as TemplateManager's chains render them (without the
 * macro stage, which needs the app's injector).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StringTemplaterTest {

    @Test
    public void salesInfoReportRendersTheCatalogueTemplateOverItsContext() throws Exception {
        DbCurrency currency = new DbCurrency();
        currency.setIso("UGX");
        List<ISalesInfo> sales = Arrays.<ISalesInfo>asList(new SalesInfo("Alpha", 2, 2000), new SalesInfo("Beta", 1, 2000));
        SalesInfoContext context = new SalesInfoContext("Terminal 1", new CashOutInfo(3, new Date(0)), sales, currency);
        Map<String, Object> named = new HashMap<>();
        named.put("retailer", new Named("Corner Shop"));
        named.put("chatter", new Named("cashier"));

        String html = render("Offline.SalesInfo.Report", context, named);

        assertTrue(html, html.startsWith("<p>Corner Shop, Terminal 1, cashier</p><p>Since cash-out #3 of "));
        assertTrue(html, html.contains("<tr><td>Alpha</td><td>2</td><td>2000.00</td></tr>"));
        assertTrue(html, html.contains("<tr><th>Total</th><th>3</th><th>4000.00 UGX</th></tr>"));

        SalesInfoContext empty = new SalesInfoContext("Terminal 1", null, null, currency);
        String none = render("Offline.SalesInfo.Report", empty, named);
        assertTrue(none, none.endsWith("<p>No sales</p>"));
    }

    @Test
    public void aReceiptPatternPassesUnchangedWithoutContext() {
        DbNamedTemplate template = new DbNamedTemplate(1);
        template.setContent("{OperatorName} $1 {money TotalSum}");

        assertEquals("{OperatorName} $1 {money TotalSum}", new StringTemplater(new Templater(template), null).render());
    }

    @Test
    public void onScreenScratchCardReceiptRendersWithBraceDelimiters() {
        DbPayment payment = new DbPayment();
        payment.setId(42);
        payment.setPaymentSum(1000.0);
        DbScratchCardEntry card = new DbScratchCardEntry();
        card.setPinCode("1234");
        card.setSerialNumber("SN-1");

        // As ReceiptHelper.getReceiptInfo.
        ST st = new ST(RuntimeEnvironment.getApplication().getString(R.string.offline_templates_scratch_card), '{', '}');
        st.add("Payment", payment);
        st.add("ScratchCard", card);

        assertEquals("Receipt #42\nSum: 1000.0\nPIN: 1234\nSerial: SN-1\n", st.render());
    }

    /** As TemplateManager.Builder.get(): unnamed contexts first, then the named ones. */
    private static String render(String templateName, Object context, Map<String, Object> named) throws Exception {
        StringTemplater templater = new StringTemplater(new Templater(catalogueTemplate(templateName)));
        templater.addContext(Collections.singletonList(context));
        templater.addContext(named);
        return templater.render();
    }

    private static INamedTemplate catalogueTemplate(String name) throws Exception {
        for (NamedTemplate template : OfflineCatalogue.load().getConfig().templates) {
            if (template.name.equals(name)) {
                DbNamedTemplate result = new DbNamedTemplate(template.id);
                result.setContent(template.content);
                return result;
            }
        }
        throw new AssertionError(name);
    }

    public static class Named {
        private final String mName;

        Named(String name) {
            mName = name;
        }

        public String getName() {
            return mName;
        }
    }
}
