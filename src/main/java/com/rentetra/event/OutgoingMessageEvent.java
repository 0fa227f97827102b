package com.rentetra.event;

import com.rentetra.data.MessageModel;

/**
 * This event will be thrown
 * when new outgoing message will be send
 *
 */
public class OutgoingMessageEvent extends Event {
    //save reference to message model
    private MessageModel model;

    /**
     * Holds the given model reference, so later edits to the model show through this event.
     */
    public OutgoingMessageEvent(MessageModel model){
        this.model = model;
    }

    public MessageModel getModel() {
        return model;
    }
}
