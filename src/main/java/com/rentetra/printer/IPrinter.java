/*
 * Printer contract: names a printer and prints byte blocks, reporting success or an error message
 * to a callback.
 */
package com.rentetra.printer;

public interface IPrinter {

    interface IPrintCallback {
        void onError(String errorMessage);
        void onSuccess();
    }

    String getType();
    String getName();
    void print(String elemId, byte[] blockData, IPrintCallback callback);
}
