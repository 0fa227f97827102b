package com.rentetra.event;

import com.rentetra.api.IChat;

/**
 * This event fires to give the new chat object to UI
 */
public class ChatEvent extends Event {
    IChat chat;

    /**
     * The chat object is stored and returned as given, not copied.
     */
    public ChatEvent(IChat chat){
        this.chat = chat;
    }

    public IChat getChat() {
        return chat;
    }
}
