/*
 * Forwards a message to other apps as a system broadcast and passes their reply to the caller's
 * callback, matching the two by a random id. Each request stores its callback under the id,
 * registers the shared response receiver if none is registered, and arms a one-minute timer that
 * answers with a timeout error if no reply came. The receiver is unregistered by whichever timer
 * fires while no request is pending, and the next request registers it again.
 */
package com.rentetra.core.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.rentetra.core.Logger;
import com.squareup.wire.Message;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

/**
 * Отправляет сообщение и получает ответ через BroadcastReceiver на уровне ОС
 */

public class RemoteHandler<M extends Message> implements HandlerManager.CallHandler<M> {
    public static final String ACTION_REQUEST = "com.melvalor.intent.command.request";
    public static final String ACTION_RESPONSE = "com.melvalor.intent.command.response";

    private static final Logger log = Logger.get(RemoteHandler.class);
    final Object lock = new Object();
    /**
     * Pending callbacks keyed by request id; an entry is removed when its reply arrives or when
     * its timer fires.
     */
    Map<String, HandlerManager.Callback> callbackMap = new HashMap<>();
    RemoteHandler<M>.ResponseBroadcastReceiver receiver;
    Context context;

    public RemoteHandler(Context context) {
        this.context = context;
    }

    @Override
    public void handle(final Message message, HandlerManager.Callback callback) {
        synchronized (lock) {
            String id = UUID.randomUUID().toString();
            log.debug("handle %s [%s]", id, this);
            callbackMap.put(id, callback);

            if (receiver == null) {
                IntentFilter intentFilter = new IntentFilter(ACTION_RESPONSE);
                context.registerReceiver(receiver = new ResponseBroadcastReceiver(), intentFilter);
            }

            context.sendBroadcast(createIntent(id, message));

            // A separate Timer per request; if the reply already removed the id, the task only
            // checks whether the receiver can be dropped.
            new Timer().schedule(new TimerTask() {
                @Override
                public void run() {
                    synchronized (lock) {
                        if (callbackMap.containsKey(id)) {
                            HandlerManager.Callback callback = callbackMap.remove(id);
                            callback.onResult(new com.melvalor.proto.core.Error("Timeout", "Timeout", null, null));
                        }
                        if (callbackMap.isEmpty() && receiver!=null) {
                            context.unregisterReceiver(receiver);
                            receiver = null;
                        }
                    }
                }
            }, 60000); // 1 min
        }
    }

    private Intent createIntent(String id, Message message) {
        Intent intent = new Intent(ACTION_REQUEST);
        intent.putExtra("id", id);
        intent.putExtra("message", message);
        // The sender's package lets a RemoteReceiver in the same app skip its own requests.
        intent.putExtra("from", context.getPackageName());
        return intent;
    }

    class ResponseBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String id = intent.getStringExtra("id");
            log.debug("onReceive %s [%s]", id, RemoteHandler.this);
            if (id == null) {
                log.error("id is null");
                return;
            }
            // Ids not in the map belong to requests that already timed out or were sent by another
            // handler instance, and are only logged.
            if (callbackMap.containsKey(id)) {
                Message message = (Message) intent.getSerializableExtra("message");
                if (message == null) {
                    log.error("Message is null");
                    return;
                }
                callbackMap.remove(id).onResult(message);
            } else {
                log.error("Callback map is empty");
            }
        }
    }
}
