/*
 * Turns a cashout request that arrives as an incoming message into a printable receipt. When the
 * message model is a cashout, the Reporter first creates the cashout and then builds its report.
 * The report's name and printable content go into a Receipt, which is published as a ReceiptEvent.
 * If report building or receipt construction throws, the stack trace is printed and no receipt
 * event is published.
 */
package com.rentetra.service;

import com.google.inject.Singleton;
import com.rentetra.core.IEventPublisher;
import com.rentetra.core.Logger;
import com.rentetra.event.IncomingMessageEvent;
import com.rentetra.event.ReceiptEvent;
import com.rentetra.receipt.Receipt;
import com.rentetra.report.ReportException;
import com.rentetra.report.Reporter;
import com.rentetra.template.IReport;

import javax.inject.Inject;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import ug.payway.pattern.ReceiptException;

@Singleton
public class CashoutService {

    private static final Logger log = Logger.get(CashoutService.class);

    @Inject IEventPublisher mEventPublisher;
    @Inject Reporter mReporter;

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onIncomingMessage(IncomingMessageEvent event) {
        if (event.getModel().isCashout()) {
            log.debug("cashout");
            try {
                // createCashOut runs first, and its result is the input the cashout report is
                // built from.
                IReport cashOutReport = mReporter.getCashoutReport(mReporter.createCashOut());
                Receipt receipt = new Receipt(cashOutReport.getName(),cashOutReport.getPrintable(),
                        "http://test.receipts.example:8080");
                mEventPublisher.publish(new ReceiptEvent(receipt));
            } catch (ReportException e) {
                e.printStackTrace();
            } catch (ReceiptException e) {
                e.printStackTrace();
            }
        }
    }

}
