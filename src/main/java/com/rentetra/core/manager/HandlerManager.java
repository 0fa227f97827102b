/*
 * Routes protobuf messages to handlers registered by their exact runtime class, and each handler
 * reports a result or error message through a callback. handle falls back to a default handler
 * when no class matches, while handleStrict and canHandleStrict use only the registered handlers.
 * A later addHandler for the same class replaces the earlier one.
 */
package com.rentetra.core.manager;

import com.squareup.wire.Message;

import java.util.HashMap;
import java.util.Map;

/**
 * Класс для обработки Messages
 * Для каждой сообщений наследуемой от Message создается соответсвующий хендлер, который может возвращать result или error
 */
public class HandlerManager {
    /**
     * Keys are exact classes, so a handler registered for a parent class is not found for a
     * subclass message.
     */
    Map<Class<? extends Message>, CallHandler<? extends Message>> handlerCreaterMap = new HashMap<>();

    CallHandler<Message> defaultHandler;

    public interface CallHandler<Message> {
        void handle(Message message, Callback callback);
    }

    public interface Callback {
        void onResult(Message result);
    }

    public <M extends Message> void addHandler(Class<M> cls, CallHandler<M> handler) {
        handlerCreaterMap.put(cls, handler);
    }

    public void removeHandler(Class<? extends Message> cls) {
        handlerCreaterMap.remove(cls);
    }

    public void setDefaultHandler(CallHandler<Message> defaultHandler) {
        this.defaultHandler = defaultHandler;
    }

    @SuppressWarnings("unchecked")
    private CallHandler<Message> getHandler(Class<? extends Message> cls) {
        return (CallHandler<Message>) handlerCreaterMap.get(cls);
    }

    @SuppressWarnings("unchecked")
    private CallHandler<Message> getHandlerOrDefault(Class<? extends Message> cls) {
        return handlerCreaterMap.containsKey(cls) ? (CallHandler<Message>) handlerCreaterMap.get(cls) : defaultHandler;
    }

    /**
     * Needs a registered handler for the message's class or a default handler, as canHandle
     * checks.
     */
    public void handle(Message message, Callback callback) {
        getHandlerOrDefault(message.getClass()).handle(message, callback);
    }

    /**
     * Ignores the default handler; callers check canHandleStrict first.
     */
    public void handleStrict(Message message, Callback callback) {
        getHandler(message.getClass()).handle(message, callback);
    }

    public boolean canHandleStrict(Class<? extends Message> cls) {
        return getHandler(cls) != null;
    }

    public boolean canHandle(Class<? extends Message> cls) {
        return getHandler(cls) != null || defaultHandler!=null;
    }
}
