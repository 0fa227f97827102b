package com.rentetra.xmpp;

import com.melvalor.proto.chat.ClientInfo;
import com.melvalor.proto.chat.InitializeSessionRequest;
import com.melvalor.proto.chat.ReconfigureClientRequest;
import com.melvalor.proto.chat.ResumeSessionRequest;
import com.rentetra.xmpp.api.MessageHandler;
import com.rentetra.xmpp.api.ReplyHandler;
import com.squareup.wire.Message;

/**
 * Configures the session through IQ calls; subclasses supply the client info and the reaction when
 * the server lacks support.
 */
public abstract class IQConfigureHandler implements XmppChat.ConfigureHandler {

    @Override
    public void startNewSession(final XmppChat chat) {

        // Any error reply to session initialization is treated as the server not supporting it.
        chat.makeIQCall(new InitializeSessionRequest(getClientInfo()), new UnhandledReplyHandler(){
                    @MessageHandler
                    public void onError(com.melvalor.proto.core.Error error) {
                        notCapable();
                    }
                });

    }


    @Override
    public void resume(final XmppChat chat) {

        chat.makeIQCall(new ResumeSessionRequest(), new UnhandledReplyHandler() {
            @MessageHandler
            public void onError(com.melvalor.proto.core.Error error) {
                // Only a closed-session error falls back to a fresh session (the chat has ended
                // the closed one, so resume starts it); other errors are dropped. A null code
                // would throw here.
                if (error.code.equals("SessionClosed")) {
                    chat.resume();

                }
            }
        });
    }


    @Override
    public void reconfigure(XmppChat chat) {
        chat.makeIQCall(new ReconfigureClientRequest(getClientInfo()), new UnhandledReplyHandler());
    }


    public abstract void notCapable();
    public abstract ClientInfo getClientInfo();


    /**
     * Reply handler that drops every reply without a matching handler method.
     */
    class UnhandledReplyHandler extends ReplyHandler {
        @Override
        protected void onUnhandled(Message msg) {
            // Ignore, for debug can be implemented in children handlers
        }
    }



}
