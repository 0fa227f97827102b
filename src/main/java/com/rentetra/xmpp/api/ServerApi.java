package com.rentetra.xmpp.api;

import android.os.Handler;
import android.os.Looper;

import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.melvalor.proto.chat.AlertRead;
import com.melvalor.proto.chat.BalanceRequest;
import com.melvalor.proto.chat.BalanceResponse;
import com.melvalor.proto.chat.TopOperatorsRequest;
import com.melvalor.proto.chat.TopOperatorsResponse;
import com.melvalor.proto.core.Error;
import com.melvalor.proto.offlinesales.ConfigRequest;
import com.melvalor.proto.offlinesales.ConfigResponse;
import com.melvalor.proto.offlinesales.DirectPurchaseRequest;
import com.melvalor.proto.offlinesales.DirectPurchaseResponse;
import com.melvalor.proto.offlinesales.DownloadPurchaseRequest;
import com.melvalor.proto.offlinesales.DownloadPurchaseResponse;
import com.rentetra.api.IChat;
import com.rentetra.core.Logger;
import com.rentetra.xmpp.ChatConstant;
import com.rentetra.xmpp.XmppService;
import com.squareup.wire.Message;

/**
 * The partner's calls, made through the online (XMPP) chat: each request goes out as a protobuf
 * call message with its ChatConstant text; the matching response reaches onSuccess, a core.Error
 * (the partner's, the chat's timeout, or "NotConnected" when there is no connection) onFailure;
 * both on the main thread, where the callers show their results.
 */
@Singleton
public class ServerApi {

    private static final Logger log = Logger.get(ServerApi.class);

    /**
     * Seconds the chat waits for a reply before answering with its timeout error.
     */
    private static final int CALL_TIMEOUT_SECONDS = 60;

    /**
     * The online chat manager itself: the offline chats refuse calls.
     */
    @Inject
    XmppService xmppService;

    public void getBalance(IServerCallback<BalanceResponse, Error> callback) {
        call(ChatConstant.BALANCE, new BalanceRequest(), BalanceResponse.class, callback);
    }

    public void getPopularServices(IServerCallback<TopOperatorsResponse, Error> callback) {
        call(ChatConstant.TOP_SERVICE, new TopOperatorsRequest(), TopOperatorsResponse.class, callback);
    }

    /**
     * Tells the partner an alert was read; nothing waits for the acknowledgement.
     */
    public void sendReadStatus(AlertRead alertRead) {
        IChat chat;
        try {
            // Without a chat the read status is dropped with a warning.
            chat = xmppService.getChat();
        } catch (RuntimeException e) {
            log.warn(e, "No chat for %s", alertRead);
            return;
        }
        chat.makeCall(ChatConstant.SYSTEM_MESSAGE, alertRead, 0, null);
    }

    public void getConfigRequest(ConfigRequest request, IServerCallback<ConfigResponse, Error> callback) {
        call(ChatConstant.CONFIG, request, ConfigResponse.class, callback);
    }

    public void getDirectPurchase(DirectPurchaseRequest request, IServerCallback<DirectPurchaseResponse, Error> callback) {
        call(ChatConstant.CONFIG, request, DirectPurchaseResponse.class, callback);
    }

    public void getDownloadPurchase(DownloadPurchaseRequest request, IServerCallback<DownloadPurchaseResponse, Error> callback) {
        call(ChatConstant.CONFIG, request, DownloadPurchaseResponse.class, callback);
    }

    private <S extends Message> void call(String text, Message request, Class<S> responseType, IServerCallback<S, Error> callback) {
        log.debug("call %s", request);
        // Made before looking up the chat, so the no-chat case reaches the callback through the
        // same main-thread path.
        ResponseHandler<S> handler = new ResponseHandler<>(responseType, callback);
        IChat chat;
        try {
            chat = xmppService.getChat();
        } catch (RuntimeException e) {
            log.warn(e, "No chat for %s", request);
            // "NotConnected" is the error code; the exception's message is the text.
            handler.onReply(new Error("NotConnected", e.getMessage(), null, null));
            return;
        }
        chat.makeCall(text, request, CALL_TIMEOUT_SECONDS, handler);
    }

    private static class ResponseHandler<S extends Message> extends ReplyHandler {
        /**
         * Bound to the main looper explicitly, so a call can be made from any thread.
         */
        private final Handler main = new Handler(Looper.getMainLooper());
        private final Class<S> responseType;
        private final IServerCallback<S, Error> callback;

        ResponseHandler(Class<S> responseType, IServerCallback<S, Error> callback) {
            this.responseType = responseType;
            this.callback = callback;
        }

        @Override
        public void onReply(final Message reply) {
            // Every reply, including the NotConnected error from call(), reaches the callback
            // later on the main thread, never inside call().
            main.post(new Runnable() {
                @Override
                public void run() {
                    // Goes to the reflective dispatch; calling this.onReply here would post again
                    // endlessly.
                    ResponseHandler.super.onReply(reply);
                }
            });
        }

        /**
         * Annotated, so a core.Error always takes this path and never reaches onUnhandled.
         */
        @MessageHandler
        public void onError(Error error) {
            callback.onFailure(error);
        }

        @Override
        protected void onUnhandled(Message message) {
            // The expected response has no annotated method and arrives here; any other type is
            // reported as an "UnexpectedReply" failure.
            if (responseType.isInstance(message)) {
                callback.onSuccess(responseType.cast(message));
            } else {
                log.error("Unexpected reply %s", message);
                callback.onFailure(new Error("UnexpectedReply", String.valueOf(message), null, null));
            }
        }
    }
}
