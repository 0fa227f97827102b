/*
 * Wraps a failure from a named source with an optional cause and message, plus a handled flag that
 * any holder may set and read.
 */
package com.rentetra.event;

/**
 * This event will fire when occurs exeption
 */
public class ExceptionEvent extends Event{
    Throwable cause;
    String message;
    String source;
    private boolean handled;

    public String getSource() {
        return source;
    }

    public Throwable getCause() {
        return cause;
    }

    /**
     * Falls back when no message was given: it uses the cause's own message, or the cause's class
     * name if that is null. With neither a message nor a cause, it returns null.
     */
    public String getMessage() {
        String message = this.message;
        if (message == null && cause != null) {
            if (cause.getMessage() == null) {
                message = cause.getClass().getName();
            } else {
                message = cause.getMessage();
            }
        }
        return message;
    }


    public ExceptionEvent(String source, Throwable cause, String message){
        this.source = source;
        this.cause = cause;
        this.message = message;
    }

    /**
     * Formats message with args through String.format, so a null or malformed format string throws
     * here.
     */
    public ExceptionEvent(String source, Throwable cause, String message, Object... args){
        this.source = source;
        this.cause = cause;
        this.message = String.format(message, args);
    }

    public ExceptionEvent(String source, Throwable cause){
        this.source = source;
        this.cause = cause;
    }

    public boolean isHandled() {
        return handled;
    }

    public void setHandled(boolean handled) {
        this.handled = handled;
    }
}
