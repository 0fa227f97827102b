/*
 * Describes why a connection is in its current state: a reason plus an optional exception and a
 * user-facing message, turned into localized text. getSubStateAsString picks the detail text,
 * preferring userMessage over the exception's message. It then uses the long format with that
 * text, or the short format when there is none.
 */
package com.rentetra.xmpp;

import android.content.Context;

import com.rentetra.R;

import org.apache.commons.lang.StringUtils;

public class ConnectionSubState {

    /**
     * Shared instance with reason None and no cause or message, so its text is always the none
     * string.
     */
    public static final ConnectionSubState None =  new ConnectionSubState(Reason.None);

    public enum Reason{
        None,
        AuthError,
        NetworkUnavailable,
        ConnectionError,
        ReconnectLimitExceed,        
        Timeout,
        Ok
    }

    ConnectionSubState.Reason reason;
    Exception cause;
    String userMessage;

    public ConnectionSubState(ConnectionSubState.Reason reason) {
        this.reason = reason;
    }

    public ConnectionSubState(ConnectionSubState.Reason reason, Exception cause) {
        this.reason = reason;
        this.cause = cause;
    }

    public ConnectionSubState(ConnectionSubState.Reason reason, String userMessage) {
        this.reason = reason;
        this.userMessage = userMessage;
    }

    public ConnectionSubState(ConnectionSubState.Reason reason, Exception cause, String userMessage) {
        this.reason = reason;
        this.userMessage = userMessage;
        this.cause = cause;
    }

    public Reason getReason() {
        return reason;
    }

    public Exception getCause() {
        return cause;
    }

    public String getUserMessage() {
        return userMessage;
    }

    /**
     * Example: reason Timeout, an empty userMessage and an exception whose message is "read timed
     * out" give the long timeout string formatted with that message; with neither detail present
     * they give the short timeout string.
     */
    public String getSubStateAsString(Context context ){

        String cause = userMessage;
        // An empty userMessage counts as absent, so the exception's message is used; if that
        // message is also null or empty, the short form is chosen.
        if (StringUtils.isEmpty(cause) && this.cause != null) {
            cause = this.cause.getMessage();
        }

        if (StringUtils.isNotEmpty(cause)) {
            return getSubStateLong(context, cause);
        } else {
            return getSubStateShort(context);
        }

    }

    public String getSubStateShort(Context context) {
        switch (reason) {
            case AuthError: return context.getString(R.string.cm_substate_auth_error_short);
            case NetworkUnavailable: return context.getString(R.string.cm_substate_network_unavailable_short);
            case ConnectionError: return context.getString(R.string.cm_substate_connection_error_short);
            case ReconnectLimitExceed: return context.getString(R.string.cm_substate_reconnect_limit_exced_short);            
            case Timeout: return context.getString(R.string.cm_substate_timeout_short);
            case Ok: return context.getString(R.string.cm_substate_ok_short);
            default: return context.getString(R.string.cm_substate_none);
        }
    }


    /**
     * The cause text is passed as the format argument of each long string resource.
     */
    public String getSubStateLong(Context context, String cause) {
        switch (reason){
            case AuthError: return context.getString(R.string.cm_substate_auth_error_long, cause);
            case NetworkUnavailable: return context.getString(R.string.cm_substate_network_unavailable_long, cause);
            case ConnectionError: return context.getString(R.string.cm_substate_connection_error_long, cause);
            case ReconnectLimitExceed: return context.getString(R.string.cm_substate_reconnect_limit_exced_long, cause);
            case Timeout: return context.getString(R.string.cm_substate_timeout_long, cause);
            case Ok: return context.getString(R.string.cm_substate_ok_long, cause);
            // None, and any reason without a case, ignores the cause and returns the same text as
            // the short form.
            default: return context.getString(R.string.cm_substate_none);
        }
    }


    @Override
    public String toString() {
        return "ConnectionSubState{" +
                "subState=" + reason +
                ", cause=" + cause +
                ", userMessage='" + userMessage + '\'' +
                '}';
    }


}
