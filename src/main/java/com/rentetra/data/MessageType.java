/*
 * Kinds of chat message. Resume, Close and Reconfigure carry a string resource id for their system
 * text. The others keep 0, meaning not a system message.
 */
package com.rentetra.data;

import com.rentetra.R;

public enum MessageType {

    Incoming,
    Resume(R.string.resume_system_message),
    NewSession,
    Back,
    Input,
    Option,
    Answer,
    Close(R.string.close_chat_session),
    Reconfigure(R.string.reconfigure_system_message),
    Call;

    int systemMessageId;

    MessageType() {

    }

    MessageType(int systemMessageId) {
        this.systemMessageId = systemMessageId;
    }


    public int getSystemMessageId() {
        return systemMessageId;
    }
}
