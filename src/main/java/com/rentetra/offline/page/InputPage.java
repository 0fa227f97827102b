/*
 * Asks the user for free-form input. makePrompt passes the stored text and type to the
 * interactor's onInput, and the entered value comes back through onSelect as cmd, which is
 * forwarded to onEnter.
 */
package com.rentetra.offline.page;

import com.rentetra.core.Logger;
import com.rentetra.offline.PageContext;

public class InputPage extends AbstractPage {

	private static final Logger log = Logger.get(InputPage.class);

	protected String mText;
	protected int mType;

	public InputPage(String text, int type) {
		mText = text;
		mType = type;
	}

	@Override
	public String getLabel() {
		return mText;
	}

	@Override
	public void makePrompt(PageContext context) {
		context.getInterractor().onInput(mText, mType);
	}

	@Override
	public void onSelect(PageContext context, String cmd, String label) {
		log.debug("onSelect [%s, %s]", cmd, label);
		onEnter(cmd);
	}

	/**
	 * This is an empty hook that receives the raw entered text.
	 */
	public void onEnter(String input) {
	}

	@Override
	public String getMnemonic() {
		// A null mnemonic keeps this page out of the back-navigation options that SuccessPage
		// builds.
		return null;
	}

}
