/*
 * Handles session configuration by sending control tokens from ChatConstant as chat messages, each
 * with a matching MessageType.
 */
package com.rentetra.xmpp;

import com.rentetra.data.MessageType;

public class DefaultConfigureHandler implements XmppChat.ConfigureHandler {


    @Override
    public void startNewSession(XmppChat chat) {
        chat.send(MessageType.NewSession, ChatConstant.FORCE_NEW_SESSION, true);
    }

    @Override
    public void resume(XmppChat chat) {
        chat.send(MessageType.Resume, ChatConstant.RESUME, true);
    }

    @Override
    public void reconfigure(XmppChat chat) {
        // Unlike the other two methods, this one passes false as the last send argument.
        chat.send(MessageType.Reconfigure, ChatConstant.RECONFIGURE, false);
    }

}
