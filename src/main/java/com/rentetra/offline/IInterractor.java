/*
 * Callback set through which chat logic pushes output to the UI: transactions, questions,
 * messages, reports, receipts to print, paths, errors, option lists, input prompts with a limit,
 * and waiting titles. onActivityContext hands over an action that needs an Activity to run.
 */
package com.rentetra.offline;

import android.app.Activity;

import com.rentetra.api.IOption;
import com.rentetra.api.IQuestion;
import com.rentetra.api.IReceipt;
import com.rentetra.template.IReport;
import com.rentetra.xmpp.extensions.Tx;

import java.util.List;

public interface IInterractor {

    interface ActivityContextRun {

        void onContext(Activity activity);

    }

    void onActivityContext(ActivityContextRun action);

    void onTx(Tx tx);

    void onQuestion(IQuestion question);

    void onMessage(String message);

    void onReport(IReport report);

    void onPrint(IReceipt receipt);

    void onPath(String path);

    void onError(String error);

    void onOptions(List<IOption> options);

    void onInput(String message, int limit);

    void onWaiting(String title);
}
