/*
 * Wraps a Smack Message with a Direction, IN or OUT; the fields are protected, so subclasses and
 * classes in this package can reach them directly.
 */
package com.rentetra.event;

import org.jivesoftware.smack.packet.Message;

public class XmppMessageEvent {
    public static enum Direction { IN, OUT}
    protected Message message;
    protected Direction direction;
    public XmppMessageEvent(Message message, Direction direction){
        this.message = message;
        this.direction = direction;
    }

    public Message getMessage() {
        return message;
    }

    public Direction getDirection() {
        return direction;
    }
}
