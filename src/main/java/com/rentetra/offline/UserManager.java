/*
 * Keeps a local copy of credentials so users can be checked offline: each authentication event
 * stores or updates the user by name, and authenticate later compares against that stored record.
 */
package com.rentetra.offline;

import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.rentetra.core.Logger;
import com.rentetra.database.DatabaseHelper;
import com.rentetra.database.model.DbUser;
import com.rentetra.event.AuthenticatedEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Singleton
public class UserManager {
	private static final Logger log = Logger.get(UserManager.class);

	@Inject
	DatabaseHelper mDatabaseHelper;

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onAuthenticatedEvent(AuthenticatedEvent event) {
		log.debug("onAuthenticatedEvent %s", event);
		mDatabaseHelper.getUserDao().createOrUpdateByName(new DbUser(event.getJid(), event.getPass()));
	}

	public boolean authenticate(String jid, String password) {
		log.debug("authenticate [%s]", jid);
		DbUser user = mDatabaseHelper.getUserDao().queryForName(jid);
		if (user != null) {
			// Exact, case-sensitive comparison; a name with no stored record always fails.
			return user.getPassword().equals(password);
		} else {
			return false;
		}
	}
}
