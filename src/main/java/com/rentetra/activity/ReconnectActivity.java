package com.rentetra.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.inject.Inject;
import com.rentetra.R;
import com.rentetra.RenteTraApplication;
import com.rentetra.RenteTraConfig;
import com.rentetra.api.IChatManager;
import com.rentetra.core.IBootContext;
import com.rentetra.core.IEventPublisher;
import com.rentetra.core.Logger;
import com.rentetra.event.ConnectionStateEvent;
import com.rentetra.event.LockEvent;
import com.rentetra.event.LoginEvent;
import com.rentetra.events.StartUpEvent;
import com.rentetra.location.LocationService;
import com.rentetra.support.ActivityManager;
import com.rentetra.xmpp.ConnectionState;
import com.rentetra.xmpp.ConnectionSubState;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The hub below every other screen: boots the app, asks for the login or the unlock password,
 * connects, follows the connection state and opens the chat screen once connected.
 */
public class ReconnectActivity extends BaseRoboActivity implements IBootContext {
    private static final Logger log = Logger.get(ReconnectActivity.class);

    private static final int REQUEST_LOGIN = 1;
    private static final int REQUEST_LOCK = 2;

    @Inject
    RenteTraConfig mConfig;

    @Inject
    IChatManager mChatManager;

    @Inject
    IEventPublisher mPublisher;

    @Inject
    EventBus mEventBus;

    private TextView mMessage;

    private boolean mAsking;

    private boolean mChatShown;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_layout);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        mMessage = (TextView) findViewById(R.id.progress_message);
        mEventBus.register(this);
        ((RenteTraApplication) getApplication()).bootAsync(this);
    }

    @Override
    protected void onDestroy() {
        mEventBus.unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStartUp(StartUpEvent event) {
        if (event.getBootContext() != this) {
            return;
        }
        if (mConfig.isSendLocationEnabled()) {
            startService(new Intent(this, LocationService.class));
        }
        proceed(null);
    }

    /**
     * Connects with the stored credentials where the terminal is logged in (or was activated as a
     * SmartPOS, whose credentials the server issued); else asks for the unlock password or the login.
     */
    private void proceed(String message) {
        if (mConfig.isLockMode()) {
            ask(LockActivity.createIntent(this, message), REQUEST_LOCK);
        } else if (message == null && hasCredentials()
                && (mConfig.getLoginState() == RenteTraConfig.LoginState.LOGGED_IN
                || mConfig.getActivationMode() == RenteTraConfig.ActivationMode.SMARTPOS)) {
            login();
        } else {
            ask(LoginActivity.createIntent(this, message), REQUEST_LOGIN);
        }
    }

    private boolean hasCredentials() {
        return mConfig.getUserName() != null && mConfig.getPassword() != null;
    }

    private void ask(Intent intent, int requestCode) {
        mAsking = true;
        startActivityForResult(intent, requestCode);
    }

    private void login() {
        showMessage(getString(R.string.cm_state_connecting));
        // Asking the chat manager hands the real publisher to the side that offline mode now names,
        // also where offline mode was switched in the lock or login screen's settings.
        ConnectionState state = mChatManager.getConnectionState();
        if (mConfig.isOfflineMode()) {
            onConnectionState(state, mChatManager.getConnectionSubState());
        } else {
            mPublisher.publish(new LoginEvent());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mAsking = false;
        if (resultCode == RESULT_OK) {
            login();
        } else if (requestCode == REQUEST_LOCK && resultCode == LockActivity.CANCEL_RESULT) {
            proceed(null);
        } else {
            finish();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onConnectionStateEvent(ConnectionStateEvent event) {
        // Once the app exits (its stack cleared), the final disconnect must not log in again.
        if (isFinishing()) {
            return;
        }
        showMessage(event.getStateAsString(this));
        onConnectionState(event.getConnectionState(), event.getSubState());
    }

    /**
     * Offline, the chat mutes the XMPP side's state events, so no final disconnect is heard after
     * a lock: the lock screen is asked for here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLockEvent(LockEvent event) {
        if (mConfig.isOfflineMode()) {
            mChatShown = false;
            ActivityManager.getInstance().clearStack(false);
            ask(LockActivity.createIntent(this), REQUEST_LOCK);
        }
    }

    private void onConnectionState(ConnectionState state, ConnectionSubState subState) {
        log.debug("onConnectionState %s / %s", state, subState);
        if (state == ConnectionState.connected) {
            if (!mChatShown) {
                mChatShown = true;
                startActivity(ChatActivity.createIntent(this));
            }
        } else if (state == ConnectionState.offline && !mAsking) {
            boolean authError = subState != null && subState.getReason() == ConnectionSubState.Reason.AuthError;
            boolean closed = subState == null || subState.getReason() == ConnectionSubState.Reason.None;
            if (authError || closed) {
                mChatShown = false;
                ActivityManager.getInstance().clearStack(false);
                // After Activate the XMPP side connects again by itself: its connected state is waited for.
                if (mChatManager.getConnectionState() == ConnectionState.offline) {
                    proceed(authError ? subState.getSubStateAsString(this) : null);
                }
            }
        }
    }

    @Override
    public void showMessage(final String message, final Object... args) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mMessage.setText(args.length > 0 ? String.format(message, args) : message);
            }
        });
    }

    @Override
    public <A extends Activity> void showActivity(Class<A> activityClass) {
        startActivity(new Intent(this, activityClass));
    }
}
