/*
 * Wraps one Smack chat with a single partner, turning user actions and protobuf calls into
 * outgoing messages and incoming messages into events published through the service's publisher.
 * Outgoing and incoming models are kept in a history capped at 1000 entries. Calls register a
 * reply callback keyed by stanza id. A reply in processMessage, a main-thread timeout or close()
 * later resolves that callback. A session flag gates sending: outside Resume, NewSession and
 * Reconfigure, a send with no active session runs resume() instead, which starts or resumes a
 * session through the ConfigureHandler. IQ calls skip the history and route replies through
 * ResponseProxy.
 */
package com.rentetra.xmpp;

import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.rentetra.RenteTraApplication;
import com.rentetra.api.IChat;
import com.rentetra.api.ILanguageChangeAware;
import com.rentetra.core.Logger;
import com.rentetra.data.MessageModel;
import com.rentetra.data.MessageType;
import com.rentetra.event.IncomingMessageEvent;
import com.rentetra.event.OutgoingMessageEvent;
import com.rentetra.event.SessionCloseEvent;
import com.rentetra.event.SessionResumeEvent;
import com.rentetra.event.SessionStartEvent;
import com.rentetra.support.LimitedArrayList;
import com.rentetra.support.XmppMessageUtils;
import com.rentetra.xmpp.api.MessageHandler;
import com.rentetra.xmpp.api.ReplyHandler;
import com.rentetra.xmpp.extensions.Activation;
import com.rentetra.xmpp.extensions.ExLocation;
import com.rentetra.xmpp.extensions.Exit;
import com.rentetra.xmpp.extensions.IPayWayExtension;
import com.rentetra.xmpp.extensions.Protobuf;
import com.rentetra.xmpp.iq.ProtobufCallIQ;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.jivesoftware.smack.ExceptionCallback;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.chat.Chat;
import org.jivesoftware.smack.chat.ChatMessageListener;
import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Stanza;

import roboguice.RoboGuice;

public class XmppChat implements IChat, ChatMessageListener, ILanguageChangeAware {
    private final static Logger log = Logger.get(XmppChat.class);

    private XmppService mService;

    /**
     * Strategy that resume() and reconfigure() delegate to: resume is called when a session was
     * already active, startNewSession when not, each after the matching session event has been
     * published.
     */
    public interface ConfigureHandler {
        void resume(XmppChat chat);

        void startNewSession(XmppChat chat);

        void reconfigure(XmppChat chat);
    }

    private Chat mChat;

    private String mLanguage;

    /**
     * Set only by onStartSession, which only resume() calls; cleared by an Exit extension on an
     * incoming message or by a SessionClosed error on an IQ reply.
     */
    private boolean mSessionIsActive;

    /**
     * Each model added here is also published in an event; IQ calls publish models without adding
     * them, and activation and location messages do neither.
     */
    List<MessageModel> messages = new LimitedArrayList<>(1000);

    /**
     * On the main looper, so timeout callbacks run on the main thread whichever thread built the
     * chat (a reconnect rebuilds it on the connecting thread, which has no looper).
     */
    private Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    /**
     * Pending call replies keyed by outgoing stanza id; an entry leaves the map through the
     * matching reply, the timeout or closeCallCallbacks, whichever runs first.
     */
    private Map<String, ICallCallback> callbacks = new HashMap<>();

    private ConfigureHandler configureHandler = new DefaultConfigureHandler();

    /**
     * Registering as listener means processMessage receives incoming messages from here on;
     * close() unregisters it.
     */
    public XmppChat(XmppService service, Chat chat, String language) {
        RoboGuice.getInjector(RenteTraApplication.getInstance()).injectMembers(this);
        mService = service;
        mChat = chat;
        mLanguage = language;
        mChat.addMessageListener(this);
    }

    public void publish(Object event) {
        mService.getEventPublisher(this).publish(event);
    }

    @Override
    public void processMessage(Chat chat, Message message) {
        // Any incoming message counts as delivery of everything sent so far, so every waiting flag
        // in the history is cleared first.
        markAllDelivered();
        // Resolves a pending call if the message carries a matching protobuf reply; the message is
        // recorded and published either way.
        onProto(message);
        MessageModel messageModel = new MessageModel(message.getStanzaId(), MessageType.Incoming, message.getBody());
        List<IPayWayExtension> extensions = new LinkedList<>();
        for (ExtensionElement extension : message.getExtensions()) {
            if (extension instanceof IPayWayExtension) {
                extensions.add((IPayWayExtension) extension);
            }
        }

        IncomingMessageEvent msgEvent = new IncomingMessageEvent(messageModel, extensions);

        // Extensions react before the Exit check below, while the session flag still holds its
        // earlier value.
        for (IPayWayExtension extension : extensions) {
            extension.onIncomingMessage(this, msgEvent);
        }

        // Only the first Exit counts, and only while a session is active, so a repeated Exit
        // publishes no second close event.
        if (mSessionIsActive) {
            for (IPayWayExtension extension : extensions) {

                if (extension instanceof Exit) {
                    onEndSession();
                    break;
                }
            }
        }

        // Recorded after any session change, so a SessionCloseEvent is published before this
        // IncomingMessageEvent.
        messages.add(messageModel);
        publish(msgEvent);
    }

    private void onStartSession() {
        log.debug("onStartSession");
        mSessionIsActive = true;
        publish(new SessionStartEvent(mChat.getParticipant()));
    }

    private void onEndSession() {
        log.debug("onEndSession");
        mSessionIsActive = false;
        publish(new SessionCloseEvent(mChat.getParticipant()));
    }

    private void onResumeSession() {
        log.debug("onResumeSession");
        publish(new SessionResumeEvent(mChat.getParticipant()));
    }

    private boolean onProto(Message message) {
        Protobuf e = (Protobuf) message.getExtension("protobuf", "urn:payway:extension:0");
        if (e == null)
            return false;
        if (!e.isKnownType()) {
            log.error("Unknown message type");
            return false;
        }

        // The protobuf id is the stanza id makeCall stored; removing it here makes the pending
        // timeout find nothing and do nothing.
        ICallCallback callback = callbacks.remove(e.getId());
        if (callback == null) {
            log.error("No callback for message");
            return false;
        }

        com.squareup.wire.Message response = e.getMessage();
        if (response == null) {
            log.error("Failed to parse incoming message");
            return false;
        }

        callback.onReply(response);
        return true;
    }

    /**
     * Only errors with a condition produce an entry: the condition name maps to a localized text,
     * recorded with hint ERROR and published without extensions; other messages are ignored.
     */
    public void processErrorMessage(Message message) throws SmackException.NotConnectedException {
        if (message.getError() != null && message.getError().getCondition() != null) {
            markAllDelivered();

            XmppMessageUtils.XmppErrorInfo errorInfo = XmppMessageUtils.getErrorInfo(message.getError().getCondition().toString());
            String errorText = RenteTraApplication.getInstance().getString(errorInfo.getResourceId());

            MessageModel messageModel = new MessageModel(message.getStanzaId(), MessageType.Incoming, errorText);

            messageModel.setHint("ERROR");

            messages.add(messageModel);
            publish(new IncomingMessageEvent(messageModel, new ArrayList<IPayWayExtension>()));
        }
    }

    public String getPartner() {
        return mChat.getParticipant();
    }

    public List<MessageModel> getMessages() {
        return messages;
    }

    /**
     * An active session publishes a resume event and calls the handler's resume; otherwise the
     * session becomes active and the handler starts a new one.
     */
    public void resume() {
        if (mSessionIsActive) {
            onResumeSession();
            getConfigureHandler().resume(this);

        }
        else {
            onStartSession();
            getConfigureHandler().startNewSession(this);
        }
    }

    /**
     * Unlike send(), this call is not gated by the session flag. With a null callback nothing is
     * registered and no timeout runs; with timeoutSeconds of 0 or less the callback waits for a
     * reply or close(). Example: 30 seconds posts the check 30000 ms later.
     */
    public void makeCall(String text, com.squareup.wire.Message request, int timeoutSeconds, final ICallCallback callback) {
        log.debug("makeCall %s", request);
        final Message message = new Message();

        if(StringUtils.isNotEmpty(mLanguage)) {
            message.setLanguage(mLanguage);
        }

        message.setBody(text);
        // The reply echoes this id in its Protobuf extension, which is how onProto finds the
        // callback.
        message.addExtension(new Protobuf(message.getStanzaId(), request));

        if (callback != null) {
            callbacks.put(message.getStanzaId(), callback);
            if (timeoutSeconds > 0) {
                MAIN_HANDLER.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Fires the timeout Error only if no reply or close() has already taken
                        // the entry.
                        if (callbacks.containsKey(message.getStanzaId())) {
                            callback.onReply(new com.melvalor.proto.core.Error("Exception", "Timeout", null, null));
                            callbacks.remove(message.getStanzaId());
                        }
                    }
                }, timeoutSeconds * 1000);
            }
        }

        MessageModel messageModel = new MessageModel(message.getStanzaId(), MessageType.Call, text, true);
        messageModel.setText(text);

        messages.add(messageModel);
        sendMessage(message);
        publish(new OutgoingMessageEvent(messageModel));
    }

    /**
     * Sends the request as an IQ set to the partner's Smack resource. A reply, an error callback
     * or a send failure each reach the caller through ResponseProxy and are each published as an
     * incoming event. Replies that are not ProtobufCallIQ are ignored.
     */
    @Override
    public void makeIQCall(com.squareup.wire.Message request, final ICallCallback callback) {

        final ProtobufCallIQ call = new ProtobufCallIQ(request);
        call.setTo(getPartner() + "/Smack");
        call.setType(IQ.Type.set);
        final ResponseProxy proxyCallback = new ResponseProxy(callback);
        publish(new OutgoingMessageEvent(new MessageModel(call.getStanzaId(), MessageType.Call,  request.toString(), true)));
        try {
            mService.connectManager.xmppConn.sendIqWithResponseCallback(call, new StanzaListener() {
                @Override
                public void processPacket(Stanza packet) throws SmackException.NotConnectedException {
                    if(packet instanceof ProtobufCallIQ){
                        ProtobufCallIQ response = (ProtobufCallIQ)packet;
                        proxyCallback.onReply(response.getMessage());
                        publish(new IncomingMessageEvent(new MessageModel(call.getStanzaId(), MessageType.Incoming, packet.toString(), true)));
                    }
                }
            }, new ExceptionCallback() {
                @Override
                public void processException(Exception e) {
                    proxyCallback.onReply(new com.melvalor.proto.core.Error("Unknown", e.getMessage(), null, null));
                    publish(new IncomingMessageEvent(new MessageModel(call.getStanzaId(), MessageType.Incoming, e.getMessage(), true)));
                }
            });
        } catch (Exception e) {
            proxyCallback.onReply(new com.melvalor.proto.core.Error("Unknown", e.getMessage(), null, null));
            publish(new IncomingMessageEvent(new MessageModel(call.getStanzaId(), MessageType.Incoming,  e.getMessage(), true)));
        }
    }

    public void sendInput(String input) {
        send(MessageType.Input, input);
    }

    public void sendOption(String option, String text) {
        send(MessageType.Option, option, text, false);
    }

    public void back() {
        // Sent with noResume true, as is the close message.
        send(MessageType.Back, "0", true);
    }

    public void reconfigure() {
      getConfigureHandler().reconfigure(this);
    }

    public void sendAnswer(String answer, String text) {
        send(MessageType.Answer, answer, text, false);
    }

    /**
     * The listener goes first, so nothing arriving during close reaches processMessage. Like any
     * send, the close message is replaced by resume() when no session is active. Pending callbacks
     * then each receive a closed-chat Error.
     */
    public void close() {
        mChat.removeMessageListener(this);
        send(MessageType.Close, "ZZZ", true);
        mChat.close();
        closeCallCallbacks();
        log.warn("close");
    }

    private void closeCallCallbacks() {
        for (ICallCallback callback : callbacks.values()) {
            callback.onReply(new com.melvalor.proto.core.Error("Exception", "Chat is closed", null, null));
        }
        callbacks.clear();
    }

    /**
     * Goes straight to sendMessage, so it passes no session gate and is neither recorded nor
     * published.
     */
    public void sendActivationData() {
        Activation.Data data = mService.getActivationData();
        log.debug("sendActivationData %s", data);
        Message message = new Message();
        message.setBody("ActivationData");
        message.addExtension(data);
        sendMessage(message);
    }

    private void send(MessageType messageType, String body) {
        send(messageType, body, false);
    }

    private void markAllDelivered() {
        setAllWaitingDelivery(false);
    }

    private void setAllWaitingDelivery(boolean waiting) {
        for (MessageModel message : messages) {
            message.setWaitingDelivery(waiting);
        }
    }

    public void send(MessageType messageType, String body, boolean noResume) {
        send(messageType, body, null, noResume);
    }

    /**
     * Applies only to messages built after this call; an empty language leaves the message
     * language unset.
     */
    @Override
    public void onLanguageChanged(String language) {
        mLanguage = language;
    }

    /**
     * With no active session only the three session-control types are sent. For example,
     * sendInput("5") then sends nothing and only runs resume(), so the input must be sent again.
     */
    private void send(MessageType messageType, String body, String text, boolean noResume) {
        if (!mSessionIsActive && messageType != MessageType.Resume && messageType != MessageType.NewSession && messageType != MessageType.Reconfigure) {
            log.debug("Force resume");
            resume();
            return;
        }
        Message message = new Message();

        if(StringUtils.isNotEmpty(mLanguage)) {
            message.setLanguage(mLanguage);
        }

        message.setBody(body);

        MessageModel messageModel = new MessageModel(message.getStanzaId(), messageType, body, noResume);

        // Stays waiting until the next incoming or error message clears every flag.
        messageModel.setWaitingDelivery(true);
        messageModel.setText(text);

        messages.add(messageModel);
        sendMessage(message);
        publish(new OutgoingMessageEvent(messageModel));
    }

    /**
     * Like activation data, this bypasses the session gate and the history.
     */
    public void sendLocation(Location location) {
        log.debug("sendLocation %s", location);
        Message message = new Message();
        message.setBody("!{SM}!");
        message.addExtension(new ExLocation(location));
        sendMessage(message);
    }

    private void sendMessage(String body) {
        Message message = new Message();
        message.setBody(body);
        sendMessage(message);
    }

    /**
     * Send failures are only logged; callers still record and publish the model as if it went out.
     */
    private void sendMessage(Message message) {
        try {
            mChat.sendMessage(message);
        }
        catch (NullPointerException e) {
            log.debug("We are not connected to the server. Connection closed.");
        }
        catch (SmackException.NotConnectedException e) {
            log.debug("We are not connected to the server.");
        }
    }

    /**
     * Wraps the caller's callback for makeIQCall: an Error handled by onError ends the session
     * when its code is SessionClosed, and messages reaching onUnhandled are passed to the
     * callback.
     */
    private class ResponseProxy extends ReplyHandler {
        private ICallCallback callback;

        public ResponseProxy(ICallCallback callback) {
            this.callback = callback;
        }

        @MessageHandler
        public void onError(com.melvalor.proto.core.Error error) {
            if (error.code.equals("SessionClosed")) {
                onEndSession();
            }
        }

        @Override
        @MessageHandler
        public void onUnhandled(com.squareup.wire.Message message) {
            callback.onReply(message);
        }
    }

    public XmppService getService() {
        return mService;
    }

    public ConfigureHandler getConfigureHandler() {
        return configureHandler;
    }

    /**
     * Takes effect on the next resume() or reconfigure() call.
     */
    public void setConfigureHandler(ConfigureHandler configureHandler) {
        this.configureHandler = configureHandler;
    }
}
