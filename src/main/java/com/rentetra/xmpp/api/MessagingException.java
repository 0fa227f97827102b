/*
 * Unchecked exception for messaging errors. The varargs constructors build the message with
 * String.format and then delegate to the plain constructors.
 */
package com.rentetra.xmpp.api;

public class MessagingException extends RuntimeException {
    public MessagingException() {
        super();
    }

    public MessagingException(String message) {
        super(message);
    }

    public MessagingException(String messageFormat, Object... params) {
        this(String.format(messageFormat, params));
    }


    public MessagingException(Throwable throwable, String message) {
        super(message, throwable);
    }

    /**
     * The throwable comes first because Java only allows the varargs format arguments as the last
     * parameter.
     */
    public MessagingException(Throwable throwable, String messageFormat, Object... params) {
        this(throwable, String.format(messageFormat, params));
    }

}
