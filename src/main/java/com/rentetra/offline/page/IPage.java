/*
 * Contract for an offline menu page: prompting, handling a selection, and giving its mnemonic and
 * label.
 */
package com.rentetra.offline.page;

import com.rentetra.offline.PageContext;

public interface IPage {

	void makePrompt(PageContext context);

	void onSelect(PageContext context, String key, String value);

	String getMnemonic();

	String getLabel();
}
