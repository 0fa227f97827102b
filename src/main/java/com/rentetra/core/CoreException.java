/*
 * Unchecked exception whose varargs constructors build the message with String.format before
 * delegating, so a message that holds format specifiers needs matching arguments.
 */
package com.rentetra.core;

public class CoreException extends RuntimeException {


    public CoreException() {
    }

    public CoreException(String detailMessage) {
        super(detailMessage);
    }

    public CoreException(String detailMessage, Object... args) {
        this(String.format(detailMessage,args));
    }

    public CoreException(Throwable throwable, String detailMessage) {
        super(detailMessage, throwable);
    }

    public CoreException(Throwable throwable, String detailMessage, Object... args) {
        this(throwable, String.format(detailMessage, args));
    }
}
