/*
 * Presents the top-level offline menu and dispatches the chosen action. makePrompt sends five
 * options whose commands are the ACTION_ constants, and onSelect matches the returned cmd against
 * them. Depending on the match, it pushes the payments or cash-out page onto the context, or
 * builds a report through the reporter and hands it to the interactor. Report failures are printed
 * and shown through onError instead of propagating. Sales history needs an Activity, so one is
 * requested from the interactor before a date range dialog is opened.
 */
package com.rentetra.offline.page;

import android.app.Activity;

import com.rentetra.R;
import com.rentetra.api.IOption;
import com.rentetra.core.Logger;
import com.rentetra.dialogs.DateRangeDialog;
import com.rentetra.offline.IInterractor;
import com.rentetra.offline.PageContext;
import com.rentetra.report.ReportException;
import com.rentetra.template.IReport;
import com.rentetra.xmpp.extensions.Option;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import ug.payway.pattern.ReceiptException;

public class MainMenuPage extends AbstractPage {

    private static final Logger log = Logger.get(MainMenuPage.class);

    /**
     * These are the option commands that come back as cmd in onSelect. createOptions and onSelect
     * both use these constants, so the menu and the dispatch stay in step.
     */
    public static final String ACTION_PAYMENTS = "action_payments";
    public static final String ACTION_SALES_INFO = "action_sales_info";
    public static final String ACTION_SALES_HISTORY = "action_sales_history";
    public static final String ACTION_STOCK = "action_stock";
    public static final String ACTION_CASH_OUT = "action_cash_out";

    @Override
    public void makePrompt(PageContext context) {
        context.getInterractor().onOptions(createOptions());
    }

    @Override
    public void onSelect(PageContext context, String cmd, String label) {
        // A cmd matching none of the constants is ignored, and the page stays as it is.
        if (ACTION_PAYMENTS.equals(cmd)) {
            context.next(new PaymentConfigPage());
        } else if (ACTION_SALES_INFO.equals(cmd)) {
            try {
                IReport reportContent = getReporter().getSalesInfoReport();
                context.getInterractor().onReport(reportContent);
            } catch (ReportException e) {
                e.printStackTrace();
                context.getInterractor().onError(e.getMessage());
            }
        } else if (ACTION_SALES_HISTORY.equals(cmd)) {
            // The interactor supplies the Activity through this callback. The report is fetched
            // only inside onDateRangeSelect, after the user has picked a range, so its errors are
            // reported from there.
            context.getInterractor().onActivityContext(new IInterractor.ActivityContextRun() {
                @Override
                public void onContext(Activity activity) {
                    new DateRangeDialog(activity, new DateRangeDialog.OnDateRangeSelectListener() {
                        @Override
                        public void onDateRangeSelect(Date from, Date to) {
                            log.debug("onDateRangeSelect " + from + " " + to);
                            try {
                                IReport reportContent = getReporter().getSalesHistoryReport(from, to);
                                context.getInterractor().onReport(reportContent);
                            } catch (ReportException e) {
                                e.printStackTrace();
                                context.getInterractor().onError(e.getMessage());
                            }
                        }
                    }).show();
                }
            });
        } else if (ACTION_CASH_OUT.equals(cmd)) {
            context.next(new CashoutListPage());
        } else if (ACTION_STOCK.equals(cmd)) {
            try {
                IReport reportContent = getReporter().getStockReport();
                context.getInterractor().onReport(reportContent);
            } catch (ReportException | ReceiptException e) {
                e.printStackTrace();
                context.getInterractor().onError(e.getMessage());
            }
        }
    }

    /**
     * Builds options with ids 1 to 5 in display order. Labels come from string resources, and the
     * ACTION_ constants serve as commands.
     */
    private List<IOption> createOptions() {
        List<IOption> result = new ArrayList<>();
        result.add(new Option(1, getAppContext().getString(R.string.offline_main_page_payments), ACTION_PAYMENTS));
        result.add(new Option(2, getAppContext().getString(R.string.offline_main_page_sales_info), ACTION_SALES_INFO));
        result.add(new Option(3, getAppContext().getString(R.string.offline_main_page_sales_history), ACTION_SALES_HISTORY));
        result.add(new Option(4, getAppContext().getString(R.string.offline_main_page_cash_out), ACTION_CASH_OUT));
        result.add(new Option(5, getAppContext().getString(R.string.offline_main_page_stock), ACTION_STOCK));

        return result;
    }

    @Override
    public String getLabel() {
        return "Main menu";
    }

    @Override
    public String getMnemonic() {
        // A non-null mnemonic lets SuccessPage list this menu as a place to go back to.
        return "MainMenu";
    }
}
