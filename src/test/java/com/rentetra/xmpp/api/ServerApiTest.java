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
 * The rules the drawer's calls rest on: ReplyHandler hands a reply to its handlers, the most
 * specific first, else to onUnhandled; ServerApi turns a response into onSuccess and a core.Error
 * into onFailure.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ServerApiTest {

    private final List<String> calls = new ArrayList<>();

    private static final BalanceResponse BALANCE = new BalanceResponse(1500.0, "UGX");
    private static final Error CLOSED = new Error("SessionClosed", "closed", null, null);

    /** A ServerApi whose chat answers every call at once with the given reply. */
    private static ServerApi answering(final Message reply) {
        final IChat chat = (IChat) Proxy.newProxyInstance(IChat.class.getClassLoader(), new Class<?>[]{IChat.class},
                new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        if (method.getName().equals("makeCall")) {
                            ((IChat.ICallCallback) args[3]).onReply(reply);
                        }
                        return null;
                    }
                });
        ServerApi api = new ServerApi();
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
    public void aResponseSucceedsAndAnErrorFails() {
        answering(BALANCE).getBalance(recorder());
        answering(CLOSED).getBalance(recorder());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("success 1500.0", "failure SessionClosed"), calls);
    }

    @Test
    public void handlersOfTheMostSpecificTypeComeFirst() {
        ReplyHandler handler = new ReplyHandler() {
            @MessageHandler
            public void onAny(Message message) {
                calls.add("any");
            }

            @MessageHandler
            public void onError(Error error) {
                calls.add("error");
            }

            @Override
            protected void onUnhandled(Message message) {
                calls.add("unhandled");
            }
        };
        handler.onReply(CLOSED);
        handler.onReply(BALANCE);
        assertEquals(Arrays.asList("error", "any", "any"), calls);

        calls.clear();
        new ReplyHandler() {
            @MessageHandler
            public void onError(Error error) {
                calls.add("error");
            }

            @Override
            protected void onUnhandled(Message message) {
                calls.add("unhandled");
            }
        }.onReply(BALANCE);
        assertEquals(Arrays.asList("unhandled"), calls);
    }
}
