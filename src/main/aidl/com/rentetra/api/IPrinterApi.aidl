package com.rentetra.api;

import com.rentetra.api.PrintTask;
import com.rentetra.api.ICallback;

/** A printer plugin's service: prints a task and reports through the callback. */
interface IPrinterApi {
    void print(in PrintTask task, ICallback callback);
}
