/*
 * Lists stored cash-outs newest first behind a "Cashout now" entry. Selecting that entry creates a
 * new cash-out, immediately when no offline admin password is configured, otherwise after the
 * password is typed into a system alert dialog; the list is then shown again. Selecting any other
 * entry loads that cash-out by id and sends its report to the interactor. Report failures are
 * shown as error messages.
 */
package com.rentetra.offline.page;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.InputType;
import android.view.WindowManager;
import android.widget.EditText;

import com.rentetra.api.IOption;
import com.rentetra.database.model.DbCashOut;
import com.rentetra.offline.PageContext;
import com.rentetra.report.ReportException;
import com.rentetra.template.IReport;
import com.rentetra.xmpp.extensions.Option;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang.math.NumberUtils;

import ug.payway.pattern.ReceiptException;

public class CashoutListPage extends AbstractPage {

	public static final String ACTION_CASHOUT = "ACTION_CASHOUT";

	@Override
	public void makePrompt(PageContext context) {
		context.getInterractor().onOptions(createList());
	}

	@Override
	public void onSelect(PageContext context, String key, String name) {
		if (ACTION_CASHOUT.equals(key)) {
			createCashout(context);
		} else {
			// Option keys are cash-out ids as text; a non-numeric key becomes -1, and nothing is
			// shown when no cash-out has that id.
			long cash_out_id = NumberUtils.toLong(key, -1);
			DbCashOut cashOut = getDatabaseHelper().getCashOutDao().queryForId(cash_out_id);
			if (cashOut != null) {
				showCashout(context, cashOut);
			}
		}
	}

	private void createCashout(final PageContext context) {
		context.getInterractor().onMessage("Enter password");

		try {
			final String password = getConfig().getOfflineAdminPasword();
			// With no password set, the cash-out is created without asking.
			if (password == null || password.isEmpty()) {
				getReporter().createCashOut();
				makePrompt(context);
			} else {
				AlertDialog.Builder builder = new AlertDialog.Builder(getAppContext());
				builder.setTitle("Enter password");

				final EditText input = new EditText(getAppContext());
				input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				builder.setView(input);

				builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Comparison ignores case; a wrong entry reports an error and creates
						// nothing.
						if (password.equalsIgnoreCase(input.getText().toString())) {
							try {
								getReporter().createCashOut();
								makePrompt(context);
								dialog.cancel();
							} catch (ReportException e) {
								context.getInterractor().onError(e.getMessage());
							}
						} else {
							context.getInterractor().onError("Password is wrong");
						}
					}
				});
				builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});

				AlertDialog alert = builder.create();
				// The system alert window type lets the dialog appear from the application context
				// rather than from an activity.
				alert.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
				alert.show();
			}

		} catch (ReportException e) {
			context.getInterractor().onError(e.getMessage());
		}
	}

	private void showCashout(PageContext context, DbCashOut cashout) {
		try {
			IReport report = getReporter().getCashoutReport(cashout);
			context.getInterractor().onReport(report);
		} catch (ReportException | ReceiptException e) {
			e.printStackTrace();
			context.getInterractor().onError(e.getMessage());
		}
	}

	private List<IOption> createList() {
		List<DbCashOut> cashoutList = getDatabaseHelper().getCashOutDao().queryForAll();
		Collections.sort(cashoutList, new Comparator<DbCashOut>() {
			@Override
			public int compare(DbCashOut lhs, DbCashOut rhs) {
				// Descending id order: ids 3 and 5 compare as 1, placing 5 before 3.
				return lhs.getId() < rhs.getId() ? 1 : (lhs.getId() == rhs.getId() ? 0 : -1);
			}
		});
		List<IOption> options = new ArrayList<>();
		// "Cashout now" always comes first with index 0 and the action key; later entries take
		// indexes 1, 2 and so on from the growing list size.
		options.add(new Option(0, "Cashout now", ACTION_CASHOUT));

		DateFormat df = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault());

		for (DbCashOut cash_out : cashoutList) {
			// The label is "#" plus the id, then the creation time formatted day-month-year with
			// seconds.
			options.add(new Option(options.size(), String.format("#%d: %s", cash_out.getId(), df.format(cash_out
					.getCreatedAt())), String.valueOf(cash_out.getId())));
		}

		return options;
	}

	@Override
	public String getMnemonic() {
		return "CashoutList";
	}

	@Override
	public String getLabel() {
		return "Cashout";
	}
}
