package com.rentetra;

import com.rentetra.core.CoreException;

/**
 * The app's unchecked failure; the same shape as {@link CoreException}, whose callers it joins.
 */
public class RenteTraException extends CoreException {

    public RenteTraException(String detailMessage) {
        super(detailMessage);
    }

    public RenteTraException(Throwable throwable, String detailMessage) {
        super(throwable, detailMessage);
    }
}
