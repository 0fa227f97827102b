/*
 * Pairs a received MessageModel with its IPayWayExtension objects. apply hands an IChatInterractor
 * to each extension in list order.
 */
package com.rentetra.event;

import com.rentetra.api.IChatInterractor;
import com.rentetra.data.MessageModel;
import com.rentetra.xmpp.extensions.IPayWayExtension;

import java.util.Arrays;
import java.util.List;

/**
 * This event will be thrown
 * when new incoming message will be received
 *
 */
public class IncomingMessageEvent extends Event {
    //save reference to message model
    private MessageModel model;

    private List<IPayWayExtension> extensions =null;

    public IncomingMessageEvent(MessageModel model, List<IPayWayExtension> extensions){
        this.model = model;
        this.extensions = extensions;
    }
    /**
     * Arrays.asList wraps the varargs array in a fixed-size list, so adding to or removing from
     * getExtensions fails. With no arguments, the list is empty.
     */
    public IncomingMessageEvent(MessageModel model,IPayWayExtension... extensions){
        this.model = model;
        this.extensions = Arrays.asList(extensions);
    }

    public MessageModel getModel() {
        return model;
    }

    public List<IPayWayExtension> getExtensions() {
        return extensions;
    }

    /**
     * Throws NullPointerException if the list-taking constructor was given null.
     */
    public void apply(IChatInterractor interractor){
        for(IPayWayExtension extension: getExtensions()){
            extension.apply(interractor);
        }
    }
}
