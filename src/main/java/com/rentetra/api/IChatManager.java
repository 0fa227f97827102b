package com.rentetra.api;

import com.rentetra.core.IEventPublisher;
import com.rentetra.xmpp.ConnectionState;
import com.rentetra.xmpp.ConnectionSubState;

import java.util.List;

/**
 * Gives the chats and tells the state of the connection behind them.
 */
public interface IChatManager {
    IChat getChat();

    IChat getChat(String partner);

    void setEventPublisher(IEventPublisher eventPublisher);

    List<IPartner> getPartnerList();

    ConnectionState getConnectionState();

    ConnectionSubState getConnectionSubState();

    boolean isConnected();
}
