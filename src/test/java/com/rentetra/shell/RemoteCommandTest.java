package com.rentetra.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.melvalor.proto.chat.ListSimCardsRequest;
import com.melvalor.proto.chat.ListSimCardsResponse;
import com.melvalor.proto.chat.SmsReplyToRequest;
import com.melvalor.proto.chat.SmsReplyToResponse;
import com.rentetra.RenteTraApplication;
import com.rentetra.RenteTraConfig;
import com.rentetra.activity.LoginActivity;
import com.rentetra.core.manager.HandlerManager;
import com.rentetra.core.manager.RemoteHandler;
import com.rentetra.host.Device;
import com.squareup.wire.Message;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import roboguice.RoboGuice;

/**
 * Another app's command broadcast is answered by SmsReplyHandler through the response
 * broadcast; a command the app has no handler for goes out to the other apps (RemoteHandler) and
 * their answer comes back.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteCommandTest {

    /**
     * The sender name of this test's command; the other-app receiver below ignores requests from
     * it.
     */
    private static final String PEER = "com.example.peer";

    private final Application app = RuntimeEnvironment.getApplication();
    private Device device;

    @Before
    public void started() {
        device = new Device().launch();
        device.tap("Grant all").answerPermissions(true);
        assertTrue(device.waitForScreen(LoginActivity.class, 10000));
    }

    private static <T> T get(Class<T> type) {
        return RoboGuice.getInjector(RenteTraApplication.getInstance()).getInstance(type);
    }

    @Test
    public void smsReplyCommandIsAnswered() {
        final List<Intent> answers = new ArrayList<>();
        // Registered before the command is sent, so the answer is caught.
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                answers.add(intent);
            }
        }, new IntentFilter(RemoteHandler.ACTION_RESPONSE));

        app.sendBroadcast(new Intent(RemoteHandler.ACTION_REQUEST).putExtra("id", "7").putExtra("from", PEER)
                .putExtra("message", new SmsReplyToRequest("+256700000001")));
        // Runs pending work so the request and the answer broadcasts are delivered before
        // checking.
        device.settle();

        // (Robolectric may hold the manifest's receiver twice when an earlier test ran in this JVM.)
        assertFalse(answers.isEmpty());
        // The answer carries the request's id, so the sender can match it to its command.
        assertEquals("7", answers.get(0).getStringExtra("id"));
        assertEquals(new SmsReplyToResponse("+256700000001"), answers.get(0).getSerializableExtra("message"));
        // Handling the command also stores the number as the SendSmsTo setting.
        assertEquals("+256700000001", get(RenteTraConfig.class).getSendSmsTo());
    }

    @Test
    public void otherCommandGoesToTheOtherAppsAndTheirAnswerComesBack() {
        // The other app: answers a request with the same id.
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Answers only requests not sent as PEER, that is, the app's own outgoing ones.
                if (!PEER.equals(intent.getStringExtra("from"))) {
                    // Echoes the request's id, so the answer reaches the callback that waits for
                    // it.
                    context.sendBroadcast(new Intent(RemoteHandler.ACTION_RESPONSE).putExtra("id", intent.getStringExtra("id"))
                            .putExtra("message", new ListSimCardsResponse()));
                }
            }
        }, new IntentFilter(RemoteHandler.ACTION_REQUEST));

        final List<Message> results = new ArrayList<>();
        get(HandlerManager.class).handle(new ListSimCardsRequest(), new HandlerManager.Callback() {
            @Override
            public void onResult(Message result) {
                results.add(result);
            }
        });
        device.settle();

        // Exactly one result: a single answer gives a single callback.
        assertEquals(1, results.size());
        assertTrue(results.get(0) instanceof ListSimCardsResponse);
    }
}
