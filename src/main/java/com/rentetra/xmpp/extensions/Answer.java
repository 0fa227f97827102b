/*
 * A selectable answer holding a display label, the reply to send and its position index. Selecting
 * it sends the reply together with the label through the chat.
 */
package com.rentetra.xmpp.extensions;

import com.rentetra.api.IAnswer;
import com.rentetra.api.IChat;

public class Answer implements IAnswer {
    String label;
    String reply;
    int index;

    public Answer(int index) {
        this.index = index;
    }

    public Answer(int index, String text, String reply) {
        this(index);
        this.label = text;
        this.reply = reply;
    }

    public int getIndex() {
        return index;
    }

    public void setReply(String reply) {
        this.reply = reply;
    }

    @Override
    public String getLabel() {
        return label;
    }

    @Override
    public void onSelect(IChat chat) {
        chat.sendAnswer(reply, label);
    }

    public void setLabel(String text) {
        this.label = text;
    }

    @Override
    public String toString() {
        // Returns the label, which is null if no label was ever set.
        return getLabel();
    }
}
