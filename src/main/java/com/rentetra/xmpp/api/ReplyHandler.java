package com.rentetra.xmpp.api;

import com.rentetra.api.IChat;
import com.squareup.wire.Message;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Dispatches a reply to every method annotated with {@link MessageHandler} whose single parameter
 * accepts it (the subclass's own and inherited ones); when none does, to onUnhandled.
 */
public abstract class ReplyHandler implements IChat.ICallCallback {

    @Override
    public void onReply(Message message) {
        // A handler overridden in a subclass is called once, through its most derived declaration.
        Set<String> seen = new HashSet<>();
        List<Method> handlers = new ArrayList<>();
        // Walks from the runtime class up and stops before ReplyHandler, so the most derived
        // declaration is seen first.
        for (Class<?> cls = getClass(); cls != null && cls != ReplyHandler.class; cls = cls.getSuperclass()) {
            for (Method method : cls.getDeclaredMethods()) {
                // isInstance lets a handler of a supertype match too, so one reply can reach
                // several handlers.
                if (method.isAnnotationPresent(MessageHandler.class) && method.getParameterTypes().length == 1
                        && method.getParameterTypes()[0].isInstance(message)
                        && seen.add(method.getName() + Arrays.toString(method.getParameterTypes()))) {
                    handlers.add(method);
                }
            }
        }
        // The handlers of the most specific type come first (e.g. onError(Error) before a
        // handler of any Message), whatever order reflection lists them in.
        Collections.sort(handlers, new Comparator<Method>() {
            @Override
            public int compare(Method a, Method b) {
                // Depth is the length of the superclass chain: Object is 1, and an interface is
                // also 1. The sort is stable for equal depths.
                return depth(b.getParameterTypes()[0]) - depth(a.getParameterTypes()[0]);
            }
        });
        for (Method method : handlers) {
            invoke(method, message);
        }
        // onUnhandled runs only when no annotated method accepted the reply.
        if (handlers.isEmpty()) {
            onUnhandled(message);
        }
    }

    private static int depth(Class<?> type) {
        int depth = 0;
        for (Class<?> cls = type; cls != null; cls = cls.getSuperclass()) {
            depth++;
        }
        return depth;
    }

    private void invoke(Method method, Message message) {
        try {
            // The handlers are often declared in private or anonymous classes of other packages.
            method.setAccessible(true);
            method.invoke(this, message);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            // Unchecked exceptions are rethrown as they are; checked ones are wrapped in
            // MessagingException.
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            throw new MessagingException(cause, "Reply handler %s failed", method.getName());
        } catch (IllegalAccessException e) {
            throw new MessagingException(e, "Reply handler %s is not accessible", method.getName());
        }
    }

    protected abstract void onUnhandled(Message message);
}
