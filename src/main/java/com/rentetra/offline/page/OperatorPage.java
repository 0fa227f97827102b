/*
 * Lists operators as options: either those of one category, or all of them when the category is
 * null. Each operator's short name is the option command. The same null check on category chooses
 * the label, the mnemonic, and which DAO query runs, both for listing and for looking up a
 * selection by short code.
 */
package com.rentetra.offline.page;

import com.rentetra.api.IOption;
import com.rentetra.core.Logger;
import com.rentetra.database.model.DbCategory;
import com.rentetra.database.model.DbOperator;
import com.rentetra.offline.PageContext;
import com.rentetra.xmpp.extensions.Option;

import java.util.ArrayList;
import java.util.List;

public class OperatorPage extends AbstractPage {

	private static final Logger log = Logger.get(OperatorPage.class);

	private DbCategory category;

	public OperatorPage(DbCategory category) {
		this.category = category;
	}

	@Override
	public String getLabel() {
		// Falls back to fixed text when constructed without a category.
		return category != null ? category.getName() : "Operators";
	}

	@Override
	public String getMnemonic() {
		return category != null ? category.getMnemonics() : "Operators";
	}

	@Override
	public void makePrompt(PageContext context) {
		context.getInterractor().onOptions(createOperatorsList(category));
	}

	@Override
	public void onSelect(PageContext context, String shortCode, String name) {
		if (category != null) {
			getDatabaseHelper().getOperatorDao().queryForShortName(category, shortCode);
		} else {
			getDatabaseHelper().getOperatorDao().queryForShortName(shortCode);
		}
	}

	private List<IOption> createOperatorsList(DbCategory category) {
		List<DbOperator> operators;

		if (category != null) {
			operators = getDatabaseHelper().getOperatorDao().queryForCategory(category);
		} else {
			operators = getDatabaseHelper().getOperatorDao().queryForAll();
		}

		List<IOption> result = new ArrayList<>();

		// Option ids are list positions starting at 0, and the short name is what onSelect later
		// receives as shortCode.
		for (int i = 0; i < operators.size(); ++i) {
			DbOperator operator = operators.get(i);
			result.add(new Option(i, operator.getName(), operator.getShortName()));
		}

		return result;
	}
}
