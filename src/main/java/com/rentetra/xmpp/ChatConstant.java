/*
 * Shared string tokens for chat control: close, back, balance, top service, session control
 * sequences, a system-message marker and a configuration name.
 */
package com.rentetra.xmpp;

public interface ChatConstant {

    String CLOSE = "00";
    String BALANCE = "@balance";
    String FORCE_ABORT_SESSION = "ZZZ";
    String FORCE_NEW_SESSION = "XXX";
    String RECONFIGURE = "???";
    String RESUME = "??";
    String TOP_SERVICE = "@top";
    String BACK = "0";
    String SYSTEM_MESSAGE = "!{SM}!";
    String CONFIG = "OfflineSales";

}
