package com.rentetra.xmpp.api;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.melvalor.proto.chat.BalanceResponse;
import com.melvalor.proto.core.Error;
import com.rentetra.api.IChat;
import com.rentetra.xmpp.XmppService;
import com.squareup.wire.Message;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The rule the drawer's calls rest on: ServerApi turns a core.Error reply into onFailure.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ServerApiTest {

    /**
     * JUnit makes a new instance per test, so each test starts with an empty list.
     */
    private final List<String> calls = new ArrayList<>();

    /**
     * The first argument is the code the recorder reports.
     */
    private static final Error CLOSED = new Error("SessionClosed", "closed", null, null);

    /** A ServerApi whose chat answers every call at once with the given reply. */
    private static ServerApi answering(final Message reply) {
        final IChat chat = (IChat) Proxy.newProxyInstance(IChat.class.getClassLoader(), new Class<?>[]{IChat.class},
                new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        // Only makeCall answers; its callback is the fourth argument. Other
                        // methods return null, which throws if their return type is primitive.
                        if (method.getName().equals("makeCall")) {
                            ((IChat.ICallCallback) args[3]).onReply(reply);
                        }
                        return null;
                    }
                });
        ServerApi api = new ServerApi();
        // The api reaches the chat only through getChat here, so no connection is needed.
        api.xmppService = new XmppService() {
            @Override
            public IChat getChat() {
                return chat;
            }
        };
        return api;
    }

    private IServerCallback<BalanceResponse, Error> recorder() {
        return new IServerCallback<BalanceResponse, Error>() {
            @Override
            public void onSuccess(BalanceResponse response) {
                calls.add("success " + response.amount);
            }

            @Override
            public void onFailure(Error error) {
                calls.add("failure " + error.code);
            }
        };
    }

    @Test
    public void anErrorFails() {
        answering(CLOSED).getBalance(recorder());
        // Runs the main looper's pending tasks, since the callback may be posted there; without
        // this the list could still be empty.
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one failure and no success are allowed.
        assertEquals(Arrays.asList("failure SessionClosed"), calls);
    }
}
