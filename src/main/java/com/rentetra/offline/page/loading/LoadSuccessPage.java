/*
 * Shows the purchase summary text produced by the receipt helper. It offers a Print option plus
 * one option for each page in the page stack that has a mnemonic. Print sends the stored receipt
 * to the interactor and leaves this page in place. Every other action string is passed to
 * context.back(action).
 */
package com.rentetra.offline.page.loading;

import com.rentetra.R;
import com.rentetra.api.IOption;
import com.rentetra.api.IReceipt;
import com.rentetra.core.Logger;
import com.rentetra.database.model.DbPurchase;
import com.rentetra.offline.PageContext;
import com.rentetra.offline.page.AbstractPage;
import com.rentetra.offline.page.IPage;
import com.rentetra.xmpp.extensions.Option;

import java.util.ArrayList;
import java.util.List;

public class LoadSuccessPage extends AbstractPage
{
    private static final Logger log     = Logger.get(LoadSuccessPage.class);
    public static final  String ACTION_PRINT = "Print";
    IReceipt      mReceipt;
    DbPurchase    mPurchase;

    public LoadSuccessPage(final DbPurchase purchase, final IReceipt receipt)
    {
        mPurchase = purchase;
        mReceipt = receipt;
    }

    @Override
    public void makePrompt(final PageContext context)
    {
        // The message is built from the stored purchase, and the options from the stack the
        // context holds when the prompt is made.
        context.getInterractor().onMessage(createMessage());

        context.getInterractor().onOptions(createOptions(context.getPageStack()));
    }

    @Override
    public void onSelect(final PageContext context, final String action, final String payload)
    {
        if (ACTION_PRINT.equals(action))
        {
            // Printing does not change page, so the user can print again or choose a return
            // option.
            context.getInterractor().onPrint(mReceipt);
        }
        else
        {
            context.back(action);
        }
    }

    private List<IOption> createOptions(final List<IPage> pageStack)
    {
        List<IOption> options = new ArrayList<>();
        int index = 0;
        // Print is offered only when a receipt exists and the printer manager reports printing as
        // possible. Its presence shifts the numbering of the stack options. With a receipt and two
        // stack pages that have mnemonics the indices are 0, 1 and 2; without a receipt they are 0
        // and 1.
        if (mReceipt != null && getPrinterManager().isPrintPossible())
        {
            Option option = new Option(index++,
                                       getAppContext()
                                               .getString(R.string.offline_success_page_print),
                                       ACTION_PRINT);
            options.add(option);
        }
        for (IPage page : pageStack)
        {
            // Pages returning a null mnemonic, such as LoadConfirmPage and this page, are skipped.
            // The others keep their stack order.
            if (page.getMnemonic() != null)
            {
                Option option = new Option(index++, page.getLabel(), page.getMnemonic());
                options.add(option);
            }
        }
        return options;
    }

    private String createMessage()
    {
        return getReceiptHelper().getPurchaseInfo(mPurchase);
    }

    @Override
    public String getLabel()
    {
        // The label is fixed text rather than a string resource.
        return "Success";
    }

    @Override
    public String getMnemonic()
    {
        return null;
    }
}
