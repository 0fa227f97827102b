/*
 * Carries a hint string for display and classifies it against the INFO, WARN and ERROR constants.
 */
package com.rentetra.event;

/**
 * this event fire to print hint info to UI in our plugins
 */
public class MessageHintEvent extends Event{
    public static final String INFO = "INFO";
    public static final String WARN = "WARN";
    public static final String ERROR = "ERROR";

    private String hint;

    public MessageHintEvent(String hint){
        this.hint=hint;
    }
    public String getHint(){
        return hint;
    }
    /**
     * Compares ignoring case, so "warn" counts as WARN; a null hint or any other text makes all
     * three checks false.
     */
    public boolean isInfo(){
        return INFO.equalsIgnoreCase(hint);
    }
    public boolean isWarn(){
        return WARN.equalsIgnoreCase(hint);
    }
    public boolean isError(){
        return ERROR.equalsIgnoreCase(hint);
    }
}
