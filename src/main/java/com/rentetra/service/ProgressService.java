/*
 * Shows an indeterminate progress dialog for the given context, runs the action on the background
 * executor, and dismisses the dialog once the action returns or throws.
 */
package com.rentetra.service;

import android.app.ProgressDialog;
import android.content.Context;

import com.google.inject.Singleton;
import com.rentetra.core.IBackgroundExecutor;
import com.rentetra.core.Logger;

import javax.inject.Inject;

@Singleton
public class ProgressService {
    private static final Logger log = Logger.get(ProgressService.class);

    @Inject IBackgroundExecutor backgroundExecutor;

    public void runWithProgress(Context context, String message, Runnable action) {
        // Runs on the caller's thread, which must be able to show a dialog; the last argument
        // makes the progress indeterminate.
        ProgressDialog progressDialog = ProgressDialog.show(context, null, message, true);
        backgroundExecutor.runInBackground(new Runnable() {
            @Override
            public void run() {
                try {
                    action.run();
                } finally {
                    if (progressDialog.isShowing()) progressDialog.dismiss();
                }
            }
        });
    }
}
