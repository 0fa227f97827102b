package com.rentetra.activity;

import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.google.inject.Inject;
import com.rentetra.R;
import com.rentetra.RenteTraConfig;
import com.rentetra.api.IChat;
import com.rentetra.api.IChatManager;
import com.rentetra.api.INavigation;
import com.rentetra.core.IEventPublisher;
import com.rentetra.core.Logger;
import com.rentetra.data.MessageModel;
import com.rentetra.event.ConnectionStateEvent;
import com.rentetra.event.LockEvent;
import com.rentetra.event.StartNewSessionEvent;
import com.rentetra.fragments.DrawerFragment;
import com.rentetra.magic.MagicGestureDetector;
import com.rentetra.presenter.MainPresenter;
import com.rentetra.xmpp.ConnectionState;

import roboguice.inject.InjectView;

/**
 * The main screen: the chat with the partner, shown by the presenter's interactor as a terminal
 * (chat mode) or one fragment per step (graphic mode), with a navigation bar, a progress line and a
 * drawer holding the balance, the popular services and the notifications.
 */
public class ChatActivity extends BaseRoboActivity {
    private static final Logger log = Logger.get(ChatActivity.class);

    private static final int MENU_NEW_SESSION = 1;
    private static final int MENU_LOCK = 2;
    private static final int MENU_SETTINGS = 3;

    @Inject
    IChatManager mChatManager;

    @Inject
    IEventPublisher mPublisher;

    @Inject
    RenteTraConfig mConfig;

    @Inject
    MagicGestureDetector mGestureDetector;

    @InjectView(R.id.drawer_panel)
    View mDrawerPanel;

    @InjectView(R.id.balance)
    TextView mBalance;

    @InjectView(R.id.navigation_bar)
    ViewGroup mNavigationBar;

    @InjectView(R.id.progress_panel)
    View mProgressPanel;

    @InjectView(R.id.progress_message)
    TextView mProgressMessage;

    private MainPresenter mPresenter;

    private UiMessageFragment mMessageFragment;

    private boolean mTransition = true;

    public static Intent createIntent(Context context) {
        return new Intent(context, ChatActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_activity);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        if (savedInstanceState == null) {
            FragmentTransaction transaction = getFragmentManager().beginTransaction()
                    .add(R.id.notification_drawer_container, new DrawerFragment());
            if (mConfig.getUserInterfaceMode() == RenteTraConfig.UserInterfaceMode.MODE_GRAPHIC) {
                transaction.add(R.id.message_container, new UiMessageFragment(), "message");
            }
            transaction.commitNow();
        }
        mMessageFragment = (UiMessageFragment) getFragmentManager().findFragmentByTag("message");

        mPresenter = new MainPresenter(this);
        ((PopularServiceFragment) getFragmentManager().findFragmentById(R.id.popular_fragment)).setListener(mPresenter);
    }

    /**
     * Each time the screen comes back, the chat's session is resumed, or started where there is
     * none, and the partner sends the step it is at. Where offline mode was switched in the
     * settings and no connection stands behind the mode now, the hub below takes its path after a
     * final disconnect instead.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (mChatManager.getConnectionState() == ConnectionState.offline) {
            publish(new ConnectionStateEvent(mChatManager, ConnectionState.offline, mChatManager.getConnectionSubState()));
            return;
        }
        getChat().resume();
    }

    @Override
    protected void onDestroy() {
        mPresenter.destroy();
        super.onDestroy();
    }

    /**
     * Every touch also goes to the magic gesture detector, which leaves it for the views.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        mGestureDetector.onTouchEvent(event);
        return super.dispatchTouchEvent(event);
    }

    public IChat getChat() {
        return mChatManager.getChat();
    }

    public void show(Fragment fragment, String title) {
        log.debug("show %s [%s]", fragment, title);
        setTitle(title);
        getFragmentManager().beginTransaction()
                .setTransition(mTransition ? FragmentTransaction.TRANSIT_FRAGMENT_OPEN : FragmentTransaction.TRANSIT_NONE)
                .replace(R.id.content, fragment)
                .commitNowAllowingStateLoss();
    }

    public void setTransition(boolean transition) {
        mTransition = transition;
    }

    public void setNavigation(INavigation navigation) {
        mNavigationBar.removeAllViews();
        for (final com.rentetra.xmpp.extensions.Button button : navigation.getButtonList()) {
            Button view = new Button(this);
            view.setText(button.getLabel());
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if ("back".equals(button.getAction())) {
                        getChat().back();
                    } else {
                        getChat().sendOption(button.getReply(), button.getLabel());
                    }
                }
            });
            mNavigationBar.addView(view);
        }
        mNavigationBar.setVisibility(navigation.getButtonList().isEmpty() ? View.GONE : View.VISIBLE);
    }

    public void showProgress() {
        showProgress(null);
    }

    public void showProgress(String message) {
        mProgressMessage.setText(message);
        mProgressMessage.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
        mProgressPanel.setVisibility(View.VISIBLE);
    }

    public void hideProgress() {
        mProgressPanel.setVisibility(View.GONE);
    }

    public void publish(Object event) {
        mPublisher.publish(event);
    }

    public void showMessage(MessageModel message) {
        if (mMessageFragment != null) {
            mMessageFragment.showMessage(message);
        }
    }

    public void clearMessage() {
        showMessage(null);
    }

    public void showBalance(String balance) {
        mBalance.setText(balance);
    }

    public void closeDrawers() {
        mDrawerPanel.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        if (mDrawerPanel.getVisibility() == View.VISIBLE) {
            closeDrawers();
        } else {
            getChat().back();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(0, MENU_NEW_SESSION, 0, R.string.menu_new_session);
        menu.add(0, MENU_LOCK, 0, R.string.menu_lock);
        menu.add(0, MENU_SETTINGS, 0, R.string.settings);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                mDrawerPanel.setVisibility(mDrawerPanel.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                // The drawer's notification list (added by the drawer once shown) reports its taps to the presenter.
                ((NotificationFragment) getFragmentManager().findFragmentById(R.id.notification_drawer_container)
                        .getChildFragmentManager().findFragmentById(R.id.notificationContainer)).setListener(mPresenter);
                return true;
            case MENU_NEW_SESSION:
                publish(new StartNewSessionEvent());
                return true;
            case MENU_LOCK:
                publish(new LockEvent());
                return true;
            case MENU_SETTINGS:
                SettingsActivity.start(this);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
