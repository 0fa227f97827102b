/*
 * Answers requests broadcast by a RemoteHandler in another app: it passes the message to the
 * static HandlerManager given through setCallHandlerManager and broadcasts the handler's result
 * back under the request id. Requests from its own package, requests without a message, requests
 * arriving before a manager is set, and requests of a class with no exactly matching handler are
 * logged and dropped.
 */
package com.rentetra.core.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.rentetra.core.Logger;
import com.squareup.wire.Message;

/**
 * Получает сообщение и отправляет ответ с помощью BroadcastReceiver на уровне ОС и
 * возвращает результат через HandlerManager
 */
public class RemoteReceiver extends BroadcastReceiver {
    public static final String ACTION_RESPONSE = RemoteHandler.ACTION_RESPONSE;
    public static final String ACTION_REQUEST = RemoteHandler.ACTION_REQUEST;

    private static final Logger log = Logger.get(RemoteReceiver.class);
    /**
     * Static so it outlives receiver instances; it must be set before requests arrive or they are
     * dropped.
     */
    static HandlerManager callHandlerManager;

    public static void setCallHandlerManager(HandlerManager callHandlerManager) {
        RemoteReceiver.callHandlerManager = callHandlerManager;
    }



    @Override
    public void onReceive(Context context, Intent intent) {
        final String id = intent.getStringExtra("id");
        final Message message = (Message) intent.getSerializableExtra("message");
        String from = intent.getStringExtra("from");
        if (context.getPackageName().equals(from)){
            log.debug("skip");
            return;
        }
        log.debug("onReceive\nid: %s\nfrom: %s\nmessage: %s", id, from, message);

        if (message == null) {
            log.error("Message is null");
            return;
        }

        if (callHandlerManager == null) {
            log.error("callHandlerManager is null");
            return;
        }

        if (callHandlerManager.canHandleStrict(message.getClass())) {
            // The callback may run later; it keeps the context and id so the response carries the
            // id the requesting RemoteHandler matches.
            callHandlerManager.handleStrict(message, new HandlerManager.Callback() {
                @Override
                public void onResult(Message result) {
                    log.debug("onResult " + result);
                    Intent intent = new Intent(ACTION_RESPONSE);
                    intent.putExtra("id", id);
                    intent.putExtra("message", result);
                    context.sendBroadcast(intent);
                }
            });
        } else {
            log.error("No handler for %s", message);
        }

    }

}
