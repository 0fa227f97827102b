package com.rentetra.api;

/** The outcome of a print job, reported by the printer plugin. */
interface ICallback {
    void onSuccess();
    void onError(String reason);
}
