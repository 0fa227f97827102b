/*
 * Supplies MagicServiceBase with its command list and the application context. The list holds one
 * ShowSystemToolbarCommand built from a fixed sequence string and the event publisher. If building
 * the command fails, the error is logged and an empty list is returned instead of an exception.
 */
package com.rentetra.service;

import android.content.Context;

import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.rentetra.RenteTraApplication;
import com.rentetra.core.IEventPublisher;
import com.rentetra.core.Logger;
import com.rentetra.magic.IMagicCommand;
import com.rentetra.magic.MagicServiceBase;
import com.rentetra.magic.ShowSystemToolbarCommand;

import java.util.ArrayList;
import java.util.List;

@Singleton
public class MagicService extends MagicServiceBase{
	private static final Logger log = Logger.get(MagicService.class);

	@Inject IEventPublisher eventPublisher;

	public MagicService() { }

	@Override
	public List<IMagicCommand> getCommands() {
		// A new list and command instance are built on every call.
		List<IMagicCommand> list = new ArrayList<>();
		try {
			list.add(new ShowSystemToolbarCommand("a1 b1 c1 b2 a3 b3 c3", eventPublisher));
		} catch (Exception e) {
			log.error(e, "Can't initialize magic commands due to an error.");
		}
		return list;
	}

	@Override
	public Context getContext() {
		// Uses the application singleton rather than an injected field, so it works before
		// injection has run.
		return RenteTraApplication.getInstance();
	}
}
