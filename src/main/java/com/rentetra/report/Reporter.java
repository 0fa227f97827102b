/*
 * Builds report data from the database and renders it through templates stored under fixed names.
 * Each public report method first loads its screen template. It then gathers a context object from
 * the DAOs and the default currency, and renders text from that context plus a shared chatter and
 * retailer map. When a printer is usable and a printable template exists, it also renders printer
 * bytes. createCashOut attaches every unclosed payment to a new cash-out row in one transaction,
 * and the sales and cash-out contexts read those unclosed and closed sets.
 */
package com.rentetra.report;

import com.google.inject.Singleton;
import com.j256.ormlite.misc.TransactionManager;
import com.rentetra.RenteTraConfig;
import com.rentetra.core.Logger;
import com.rentetra.database.DatabaseHelper;
import com.rentetra.database.model.DbCashOut;
import com.rentetra.database.model.DbCurrency;
import com.rentetra.database.model.DbPayment;
import com.rentetra.database.model.DbPaymentProfile;
import com.rentetra.database.model.DbPriceListItem;
import com.rentetra.offline.drivers.IDriver;
import com.rentetra.offline.drivers.IDriverRegistry;
import com.rentetra.printer.IPrinter;
import com.rentetra.printer.PrinterManager;
import com.rentetra.report.cashout.CashOutContext;
import com.rentetra.report.cashout.ICashOutContext;
import com.rentetra.report.cashout.ICashOutInfo;
import com.rentetra.report.payment.IPaymentInfo;
import com.rentetra.report.payment.IPaymentInfoContext;
import com.rentetra.report.payment.PaymentInfoContext;
import com.rentetra.report.sales.ISalesInfo;
import com.rentetra.report.sales.ISalesInfoContext;
import com.rentetra.report.sales.SalesInfoContext;
import com.rentetra.report.stock.IStockContext;
import com.rentetra.report.stock.IStockInfo;
import com.rentetra.report.stock.StockContext;
import com.rentetra.report.stock.StockInfo;
import com.rentetra.report.stock.StockItem;
import com.rentetra.template.INamedTemplate;
import com.rentetra.template.IReport;
import com.rentetra.template.ITemplateManager;
import com.rentetra.template.Report;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import javax.inject.Inject;

import ug.payway.pattern.ReceiptException;

/**
 * One shared instance per injector; the collaborators below are set by field injection, so an
 * instance made with new has them all null.
 */
@Singleton
public class Reporter {
	private static final Logger log = Logger.get(Reporter.class);
	
	/**
	 * Supplies user name, server, retailer name and terminal name; it is read on every call, never
	 * cached here.
	 */
	@Inject RenteTraConfig mConfig;
	@Inject DatabaseHelper mDatabaseHelper;
	@Inject ITemplateManager mTemplateManager;
	/**
	 * Decides whether printing is possible and supplies the printer that printable templates are
	 * rendered for.
	 */
	@Inject PrinterManager mPrinterManager;
	/**
	 * Maps a payment profile's driver key to a driver; a null result makes the stock report skip
	 * that profile.
	 */
	@Inject IDriverRegistry mDriverRegistry;
	
	/**
	 * Each template getter queries by its fixed name on every call. A null result fails the report
	 * for screen templates, but for print templates it only leaves the printable empty.
	 */
	private INamedTemplate getStockReportTemplate(){
		return mDatabaseHelper.getNamedTemplateDao().queryForName("Offline.Stock.Report");
	}

	private INamedTemplate getStockPrintableTemplate() {
		return mDatabaseHelper.getNamedTemplateDao().queryForName("Offline.Stock.Printable");
	}

	private INamedTemplate getSalesInfoReportTemplate(){
		return mDatabaseHelper.getNamedTemplateDao().queryForName("Offline.SalesInfo.Report");
	}

	private INamedTemplate getSalesInfoPrintableTemplate() {
		return mDatabaseHelper.getNamedTemplateDao().queryForName("Offline.SalesInfo.Printable");
	}

	private INamedTemplate getCashoutReportTemplate(){
		return mDatabaseHelper.getNamedTemplateDao().queryForName("Offline.CashOut.Report");
	}

	private INamedTemplate getCashoutPrintableTemplate() {
		return mDatabaseHelper.getNamedTemplateDao().queryForName("Offline.CashOut.Printable");
	}

	private INamedTemplate getPaymentReportTemplate(){
		return mDatabaseHelper.getNamedTemplateDao().queryForName("Offline.SalesHistory.Report");
	}

	private INamedTemplate getPaymentPrintableTemplate() {
		return mDatabaseHelper.getNamedTemplateDao().queryForName("Offline.SalesHistory.Printable");
	}

	/**
	 * Built fresh on each call and added after the report's own context, so every template can use
	 * the keys chatter and retailer.
	 */
	private Map<String, Object> getDefaultContext() {
		return new HashMap<String, Object>(){{
			put("chatter", getChatter());
			put("retailer", getRetailer());
		}};
	}
	
	/**
	 * For each payment profile with a known driver, lists the price-list items that still have
	 * stock, stamped with the current time and the default currency.
	 */
	public IStockContext getStockContext(){
		List<IStockInfo> stockInfoList = new ArrayList<>();
		
		for(DbPaymentProfile profile : mDatabaseHelper.getPaymentProfileDao().queryForAll()){
			IDriver driver = mDriverRegistry.getDriver(profile.getDriver());
			// A profile whose driver is not registered contributes nothing at all.
			if(driver != null) {
				StockInfo stockInfo = new StockInfo(profile.getOperator().getName());
				
				for (DbPriceListItem item : mDatabaseHelper.getPriceListItemsDao().queryForPriceList(profile.getPriceList(), true)) {
					// The driver's count is narrowed to int and only positive counts are kept, so
					// an item with count 3 is listed and one with 0 is dropped.
					int c = (int) driver.getAvailableCount(item);
					if(c > 0)
						stockInfo.add(new StockItem(item.getLabel(), c, item.getPrice()));
				}
				
				// A profile whose items all have zero stock adds no section, so the list can be
				// empty when nothing is in stock.
				if(!stockInfo.getItems().isEmpty())
					stockInfoList.add(stockInfo);
			}
		}
		
		DbCurrency currency = mDatabaseHelper.getCurrencyDao().getDefault();
		
		return new StockContext(new Date(), stockInfoList, currency);
	}
	
	/**
	 * Values are read from the config each time a getter runs; user name clerk and server host
	 * give the identity clerk@host.
	 */
	public IChatter getChatter(){
		return new IChatter() {
			@Override
			public String getName() {
				return mConfig.getUserName();
			}
			@Override
			public String getIdentity() {
				return mConfig.getUserName() + "@" + mConfig.getServer();
			}
		};
	}
	
	public IRetailer getRetailer(){
		return new IRetailer() {
			@Override
			public String getName() {
				return mConfig.getRetailerName();
			}
		};
	}

	/**
	 * Combines the sales not yet grouped under a cash-out with the latest cash-out record and the
	 * terminal name.
	 */
	public ISalesInfoContext getSalesInfoContext(){
		List<ISalesInfo> salesInfoList = mDatabaseHelper.getPaymentDao().getUnclosedSalesInfo();
		DbCashOut dbCashOut = mDatabaseHelper.getCashOutDao().getLast();
		DbCurrency currency = mDatabaseHelper.getCurrencyDao().getDefault();
		
		return new SalesInfoContext(mConfig.getTerminalName(), dbCashOut, salesInfoList, currency);
	}

	/**
	 * Payment details come from the scratch-card DAO for the given range, and both range ends are
	 * also handed to the context.
	 */
	public IPaymentInfoContext getPaymentInfoContext(Date from, Date to){
		List<IPaymentInfo> paymentInfoList = mDatabaseHelper.getScratchCardEntityDao().getPaymentInfo(from, to);
		DbCurrency currency = mDatabaseHelper.getCurrencyDao().getDefault();

		return new PaymentInfoContext(mConfig.getTerminalName(), paymentInfoList, from, to, currency);
	}
	
	/**
	 * Rebuilds the sales view of a past cash-out: the sales closed under its index and the
	 * cash-out before it, wrapped together with the given info.
	 */
	public ICashOutContext getCashOutContext(ICashOutInfo cashOutInfo){
		List<ISalesInfo> salesInfoList = mDatabaseHelper.getPaymentDao().getClosedSalesInfo(cashOutInfo.getIndex());
		DbCashOut dbCashOut = mDatabaseHelper.getCashOutDao().getPrevious(cashOutInfo.getIndex());
		DbCurrency currency = mDatabaseHelper.getCurrencyDao().getDefault();
		
		return new CashOutContext(new SalesInfoContext(mConfig.getTerminalName(), dbCashOut, salesInfoList, currency), cashOutInfo);
	}
	
	public DbCashOut createCashOut() throws ReportException{
		// The list is read before the transaction starts, and the transaction updates exactly
		// these payment objects.
		final List<DbPayment> payments = mDatabaseHelper.getPaymentDao().getUnclosedList();
		
		// With no unclosed payments, no cash-out row is created and the caller gets an error
		// instead.
		if(payments.isEmpty())
			throw new ReportException("Nothing to cashout");
		
		try {
			return TransactionManager.callInTransaction(mDatabaseHelper.getConnectionSource(), new Callable<DbCashOut>() {
				@Override
				public DbCashOut call() throws Exception {
					DbCashOut cashOut = new DbCashOut();
					cashOut.setCreatedAt(new Timestamp(new Date().getTime()));
					// The cash-out is stored first so that each payment updated below references a
					// saved row.
					mDatabaseHelper.getCashOutDao().create(cashOut);
					for(DbPayment payment : payments){
						payment.setCashOut(cashOut);
						mDatabaseHelper.getPaymentDao().update(payment);
					}
					return cashOut;
				}
			});
		} catch (Exception e) {
			// A failure inside the callable makes ORMLite roll the transaction back, so no partial
			// cash-out is kept; the cause is printed only and not attached to the new exception.
			e.printStackTrace();
			throw new ReportException("Failed to cashout");
		}
	}
	
	/**
	 * The context is built once and shared by the screen and printable renderings, so both show
	 * the same data.
	 */
	public IReport getSalesInfoReport() throws ReportException {
		INamedTemplate reportTemplate = getSalesInfoReportTemplate();
		// A missing screen template fails before any query for the context is run.
		if(reportTemplate == null)
			throw new ReportException("Template is not specified");
		
		final ISalesInfoContext context = getSalesInfoContext();

		try {
			String text = mTemplateManager.getBuilder(reportTemplate).addContext(context).addContext(getDefaultContext()).get().render();
			byte[] printable = null;
			// Printing is optional: with no usable printer or no stored printable template, the
			// report is returned with a null printable.
			if(mPrinterManager.isPrintPossible()){
				INamedTemplate printableTemplate = getSalesInfoPrintableTemplate();
				if(printableTemplate != null) {
					try {
						IPrinter printer = mPrinterManager.getPrinter();
						printable = mTemplateManager.getBuilder(printableTemplate)
								.addContext(context)
								.addContext(getDefaultContext())
								.get(printer)
								.getPrintable();
					} catch (ReceiptException e) {
						// A receipt failure is only printed, so the text report is still returned
						// without printable bytes.
						e.printStackTrace();
					}
				}
			}
			// Description and content type always come from the screen template, never the
			// printable one.
			return new Report(reportTemplate.getDescription(), reportTemplate.getContentType(), text, printable);
		} catch (Exception e) {
			// Any other failure, including one while rendering the text, becomes one generic
			// ReportException without its cause.
			e.printStackTrace();
			throw new ReportException("Failed to get report");
		}
	}
	
	/**
	 * Same flow as the sales report, using the cash-out templates and the context rebuilt for the
	 * given cash-out.
	 */
	public IReport getCashoutReport(ICashOutInfo cashOutInfo) throws ReportException, ReceiptException{
		INamedTemplate reportTemplate = getCashoutReportTemplate();
		if(reportTemplate == null)
			throw new ReportException("Template is not specified");

		final ICashOutContext context = getCashOutContext(cashOutInfo);

		try {
			String text = mTemplateManager.getBuilder(reportTemplate).addContext(context).addContext(getDefaultContext()).get().render();
			byte[] printable = null;
			if(mPrinterManager.isPrintPossible()){
				INamedTemplate printableTemplate = getCashoutPrintableTemplate();
				if(printableTemplate != null) {
					try {
						IPrinter printer = mPrinterManager.getPrinter();
						printable = mTemplateManager.getBuilder(printableTemplate)
								.addContext(context)
								.addContext(getDefaultContext())
								.get(printer)
								.getPrintable();
					} catch (ReceiptException e) {
						e.printStackTrace();
					}
				}
			}
			return new Report(reportTemplate.getDescription(), reportTemplate.getContentType(), text, printable);
		} catch (Exception e) {
			e.printStackTrace();
			throw new ReportException("Failed to get report");
		}
	}

	/**
	 * Same flow for stock; building the context asks every registered driver for live counts each
	 * time.
	 */
	public IReport getStockReport() throws ReportException, ReceiptException {
		INamedTemplate reportTemplate = getStockReportTemplate();
		if(reportTemplate == null)
			throw new ReportException("Template is not specified");

		final IStockContext context = getStockContext();

		try {
			String text = mTemplateManager.getBuilder(reportTemplate).addContext(context).addContext(getDefaultContext()).get().render();
			byte[] printable = null;
			if(mPrinterManager.isPrintPossible()){
				INamedTemplate printableTemplate = getStockPrintableTemplate();
				if(printableTemplate != null) {
					try {
						IPrinter printer = mPrinterManager.getPrinter();
						printable = mTemplateManager.getBuilder(printableTemplate)
								.addContext(context)
								.addContext(getDefaultContext())
								.get(printer)
								.getPrintable();
					} catch (ReceiptException e) {
						e.printStackTrace();
					}
				}
			}
			return new Report(reportTemplate.getDescription(), reportTemplate.getContentType(), text, printable);
		} catch (Exception e) {
			e.printStackTrace();
			throw new ReportException("Failed to get report");
		}
	}

	/**
	 * Same flow for the sales history over the from to to range, using the sales-history
	 * templates.
	 */
	public IReport getSalesHistoryReport(Date from, Date to) throws ReportException {
		INamedTemplate reportTemplate = getPaymentReportTemplate();
		if(reportTemplate == null)
			throw new ReportException("Template is not specified");

		final IPaymentInfoContext context = getPaymentInfoContext(from, to);

		try {
			String text = mTemplateManager.getBuilder(reportTemplate).addContext(context).addContext(getDefaultContext()).get().render();
			byte[] printable = null;
			if(mPrinterManager.isPrintPossible()){
				INamedTemplate printableTemplate = getPaymentPrintableTemplate();
				if(printableTemplate != null) {
					try {
						IPrinter printer = mPrinterManager.getPrinter();
						printable = mTemplateManager.getBuilder(printableTemplate)
								.addContext(context)
								.addContext(getDefaultContext())
								.get(printer)
								.getPrintable();
					} catch (ReceiptException e) {
						e.printStackTrace();
					}
				}
			}
			return new Report(reportTemplate.getDescription(), reportTemplate.getContentType(), text, printable);
		} catch (Exception e) {
			e.printStackTrace();
			throw new ReportException("Failed to get report");
		}
	}

}
