/*
 * Ends a payment by showing its receipt info, offering printing and a way back to earlier pages.
 * makePrompt sends the message and options, and calls onPrint at once when offline auto print is
 * enabled. onSelect either prints or passes the chosen mnemonic to context.back. onPrint renders
 * the payment's receipt template with its variables for the current printer and sends the bytes to
 * the interactor as a Receipt.
 */
package com.rentetra.offline.page;

import com.rentetra.R;
import com.rentetra.api.IOption;
import com.rentetra.core.Logger;
import com.rentetra.database.model.DbNamedTemplate;
import com.rentetra.database.model.DbPayment;
import com.rentetra.offline.PageContext;
import com.rentetra.printer.IPrinter;
import com.rentetra.receipt.Receipt;
import com.rentetra.xmpp.extensions.Option;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ug.payway.pattern.Variables;

public class SuccessPage extends AbstractPage {

    public static final String ACTION_PRINT = "Print";

    private static final Logger log = Logger.get(SuccessPage.class);

    private DbPayment mPayment;

    public SuccessPage(DbPayment payment) {
        mPayment = payment;
    }

    @Override
    public void makePrompt(PageContext context) {

        context.getInterractor().onMessage(createMessage());
        context.getInterractor().onOptions(createOptions(context.getPageStack()));

        // auto print
        if (getConfig().isOfflineAutoPrintEnabled()) {
            onPrint(context);
        }
    }

    @Override
    public void onSelect(PageContext context, String cmd, String label) {
        if ("Print".equals(cmd)) {
            onPrint(context);
        } else {
            // go back to the page with the selected mnemonic
            context.back(cmd);
        }
    }

    /**
     * The print option comes first, only when printing is possible. Then come the stack's pages
     * with a non-null mnemonic, in the reverse of the stack list's order, each under its own
     * label. Ids run from 0 without gaps, so without print the first page option gets id 0.
     */
    private List<IOption> createOptions(List<IPage> pageStack) {
        List<IOption> result = new ArrayList<>();

        int optionIndex = 0;

        if (getPrinterManager().isPrintPossible()) {
            result.add(new Option(optionIndex++, getAppContext().getString(R.string.offline_success_page_print), ACTION_PRINT));
        }

        List<IPage> pages = new ArrayList<>(pageStack);
        Collections.reverse(pages);

        for (IPage page : pages) {
            if (page.getMnemonic() != null) {
                result.add(new Option(optionIndex++, page.getLabel(), page.getMnemonic()));
            }
        }

        return result;
    }

    private String createMessage() {
        return getReceiptHelper().getReceiptInfo(mPayment);
    }

    private void onPrint(PageContext pageContext) {
        try {
            // Checked again here because auto print reaches this method even when no print option
            // was offered.
            if (getPrinterManager().isPrintPossible()) {
                DbNamedTemplate namedTemplate = getReceiptHelper().getTemplate(mPayment);

                Variables variables = getReceiptHelper().getVariables(mPayment);

                IPrinter printer = getPrinterManager().getPrinter();

                final byte[] printable = getTemplateManager().getReceiptTemplater(namedTemplate, null, variables, printer).getPrintable();

                pageContext.getInterractor().onPrint(new Receipt("Receipt #" + mPayment.getReceiptNumber(), printable, "http://receipts.example:8080"));

            }

        } catch (Exception e) {
            pageContext.getInterractor().onError("Failed to print");
        }
    }

    @Override
    public String getLabel() {
        return "Success";
    }

    @Override
    public String getMnemonic() {
        return null;
    }

}
