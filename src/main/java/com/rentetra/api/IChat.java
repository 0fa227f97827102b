package com.rentetra.api;

import android.location.Location;

import com.rentetra.data.MessageModel;
import com.squareup.wire.Message;

import java.util.List;

/**
 * A conversation with one partner: online over XMPP or on the device for offline sales.
 */
public interface IChat {

    /**
     * Receives the one reply to a call.
     */
    interface ICallCallback {
        void onReply(Message reply);
    }

    String getPartner();

    List<MessageModel> getMessages();

    void reconfigure();

    void sendInput(String input);

    void sendOption(String option, String label);

    void sendAnswer(String key, String value);

    void sendLocation(Location location);

    void makeCall(String text, Message request, int timeoutSeconds, ICallCallback callback);

    void makeIQCall(Message request, ICallCallback callback);

    void resume();

    void back();

    void close();
}
