/*
 * Contract for server extensions: onIncomingMessage reacts when a message arrives, and apply
 * pushes the extension's effect to the chat interactor.
 */
package com.rentetra.xmpp.extensions;

import com.rentetra.api.IChatInterractor;
import com.rentetra.event.IncomingMessageEvent;
import com.rentetra.xmpp.XmppChat;

public interface IPayWayExtension {
    void apply(IChatInterractor interractor);

    void onIncomingMessage(XmppChat chat, IncomingMessageEvent event);
}
