package com.rentetra.xmpp.api;

import com.rentetra.api.IChat;
import com.squareup.wire.Message;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Dispatches a reply to every method annotated with {@link MessageHandler} whose single parameter
 * accepts it (the subclass's own and inherited ones); when none does, to onUnhandled.
 */
public abstract class ReplyHandler implements IChat.ICallCallback {

    @Override
    public void onReply(Message message) {
        boolean handled = false;
        // A handler overridden in a subclass is called once, through its most derived declaration.
        Set<String> seen = new HashSet<>();
        for (Class<?> cls = getClass(); cls != null && cls != ReplyHandler.class; cls = cls.getSuperclass()) {
            for (Method method : cls.getDeclaredMethods()) {
                if (method.isAnnotationPresent(MessageHandler.class) && method.getParameterTypes().length == 1
                        && method.getParameterTypes()[0].isInstance(message)
                        && seen.add(method.getName() + Arrays.toString(method.getParameterTypes()))) {
                    invoke(method, message);
                    handled = true;
                }
            }
        }
        if (!handled) {
            onUnhandled(message);
        }
    }

    private void invoke(Method method, Message message) {
        try {
            // The handlers are often declared in private or anonymous classes of other packages.
            method.setAccessible(true);
            method.invoke(this, message);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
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
