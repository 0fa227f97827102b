/*
 * Base for offline menu pages. Its constructor pulls every injected service from the application's
 * injector, so pages built with new, as pages create other pages, get the database, driver
 * registry, printer, reporter, receipt helper, templates, config and offline service without extra
 * wiring; subclasses reach them through the getters.
 */
package com.rentetra.offline.page;

import android.content.Context;

import com.rentetra.RenteTraApplication;
import com.rentetra.RenteTraConfig;
import com.rentetra.database.DatabaseHelper;
import com.rentetra.offline.OfflineService;
import com.rentetra.offline.drivers.IDriverRegistry;
import com.rentetra.printer.PrinterManager;
import com.rentetra.receipt.ReceiptHelper;
import com.rentetra.report.Reporter;
import com.rentetra.template.ITemplateManager;

import javax.inject.Inject;

import roboguice.RoboGuice;

public abstract class AbstractPage implements IPage {
	@Inject
	ITemplateManager mTemplateManager;

	@Inject
	private Context mAppContext;

	@Inject
	private DatabaseHelper mDatabaseHelper;

	@Inject
	private IDriverRegistry mDriverRegistry;

	@Inject
	PrinterManager mPrinterManager;

	@Inject
	Reporter mReporter;

	@Inject
	ReceiptHelper mReceiptHelper;

	@Inject
	RenteTraConfig mConfig;

	@Inject
	OfflineService mOfflineService;
	
	protected DatabaseHelper getDatabaseHelper() {
		return mDatabaseHelper;
	}

	protected Context getAppContext() {
		return mAppContext;
	}

	protected IDriverRegistry getDriverRegistry() {
		return mDriverRegistry;
	}

	protected PrinterManager getPrinterManager() {
		return mPrinterManager;
	}

	public ITemplateManager getTemplateManager() {
		return mTemplateManager;
	}

	public Reporter getReporter() {
		return mReporter;
	}

	public ReceiptHelper getReceiptHelper() {
		return mReceiptHelper;
	}

	public RenteTraConfig getConfig() {
		return mConfig;
	}

	public OfflineService getOfflineService() {
		return mOfflineService;
	}

	/**
	 * Runs before any subclass constructor body, so subclasses can use the getters from their own
	 * constructors.
	 */
	public AbstractPage() {
		RoboGuice.getInjector(RenteTraApplication.getInstance()).injectMembers(this);
	}
}
