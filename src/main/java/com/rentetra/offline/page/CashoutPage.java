/*
 * Asks whether to cash out now. Yes creates a cash-out, builds its report and sends it to the
 * interactor for printing as a receipt; No returns to the previous page. Report or receipt
 * failures are shown as error messages.
 */
package com.rentetra.offline.page;

import com.rentetra.api.IAnswer;
import com.rentetra.api.IQuestion;
import com.rentetra.core.Logger;
import com.rentetra.database.model.DbCashOut;
import com.rentetra.offline.PageContext;
import com.rentetra.receipt.Receipt;
import com.rentetra.report.ReportException;
import com.rentetra.template.IReport;
import com.rentetra.xmpp.extensions.Answer;

import java.util.ArrayList;
import java.util.List;

import ug.payway.pattern.ReceiptException;

public class CashoutPage extends AbstractPage {
	private static final Logger log = Logger.get(MainMenuPage.class);

	public static final String ACTION_YES = "1";
	public static final String ACTION_NO = "2";

	@Override
	public void makePrompt(PageContext context) {
		context.getInterractor().onQuestion(createQuestion());
	}

	@Override
	public void onSelect(PageContext context, String key, String name) {
		// Keys "1" and "2" match the answers built below; any other key is ignored.
		if (ACTION_YES.equals(key)) {
			try {
				DbCashOut cashout = getReporter().createCashOut();
				IReport report = getReporter().getCashoutReport(cashout);

				// The receipt takes the report's name and printable content.
				context.getInterractor().onPrint(
						new Receipt(report.getName(), report.getPrintable(), "http://callback.example:8080"));
			} catch (ReceiptException | ReportException e) {
				context.getInterractor().onError(e.getMessage());
			}

		} else if (ACTION_NO.equals(key)) {
			context.back();
		}
	}

	private IQuestion createQuestion() {
		final List<IAnswer> answerList = new ArrayList<>();

		answerList.add(new Answer(0, "Yes", ACTION_YES));
		answerList.add(new Answer(1, "No", ACTION_NO));

		// The question is built afresh on each prompt with a fixed label and the two answers.
		return new IQuestion() {

			@Override
			public List<IAnswer> getAnswerList() {
				return answerList;
			}

			@Override
			public String getLabel() {
				return "Cashout now ?";
			}
		};
	}

	@Override
	public String getMnemonic() {
		return null;
	}

	@Override
	public String getLabel() {
		return "Cashout";
	}

}
