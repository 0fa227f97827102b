/*
 * Shows every stored category as an option keyed by its mnemonics; choosing one looks the category
 * up again by that key and moves on to an OperatorPage for it.
 */
package com.rentetra.offline.page;

import com.rentetra.api.IOption;
import com.rentetra.core.Logger;
import com.rentetra.database.model.DbCategory;
import com.rentetra.offline.PageContext;
import com.rentetra.xmpp.extensions.Option;

import java.util.ArrayList;
import java.util.List;

public class CategoryPage extends AbstractPage {

	private static final Logger log = Logger.get(CategoryPage.class);

	@Override
	public void makePrompt(PageContext context) {
		context.getInterractor().onOptions(createCategoryList());
	}

	@Override
	public void onSelect(PageContext context, String key, String name) {
		DbCategory category = getDatabaseHelper().getCategoryDao().queryForMnemonics(key);
		// An unknown key leaves the page as it is.
		if (category != null) {
			context.next(new OperatorPage(category));
		}
	}

	private List<IOption> createCategoryList() {
		List<DbCategory> categoryList = getDatabaseHelper().getCategoryDao().queryForAll();
		List<IOption> result = new ArrayList<>();
		for (int i = 0; i < categoryList.size(); ++i) {
			DbCategory category = categoryList.get(i);
			// The option index follows database order, e.g. the third category gets index 2.
			result.add(new Option(i, category.getName(), category.getMnemonics()));
		}
		return result;
	}


	@Override
	public String getMnemonic() {
		return "Categories";
	}

	@Override
	public String getLabel() {
		return "Categories";
	}
}
