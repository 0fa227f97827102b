/*
 * Links the chat screen to application events. On construction it injects its dependencies through
 * RoboGuice, picks a chat-mode or graphic-mode interactor from the configured interface mode, and
 * registers on the EventBus. Message events arrive on the main thread and are passed to the chosen
 * interactor. Balance events update the drawer, and drawer clicks close the drawers before acting.
 * destroy must be called to unregister, because the bus holds the presenter until then.
 */
package com.rentetra.presenter;

import android.content.Context;

import com.rentetra.RenteTraApplication;
import com.rentetra.RenteTraConfig;
import com.rentetra.R;
import com.rentetra.activity.ChatActivity;
import com.rentetra.activity.NotificationActivity;
import com.rentetra.adapter.NotificationAdapter;
import com.rentetra.adapter.PopularServiceAdapter;
import com.rentetra.api.IChatInterractor;
import com.rentetra.api.IChatManager;
import com.rentetra.core.Logger;
import com.rentetra.data.INotification;
import com.rentetra.data.IPopularItem;
import com.rentetra.event.BalanceChangeEvent;
import com.rentetra.event.IncomingMessageEvent;
import com.rentetra.event.OutgoingMessageEvent;

import java.text.DecimalFormat;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import roboguice.RoboGuice;

public class MainPresenter implements
        PopularServiceAdapter.OnAdapterListener,
        NotificationAdapter.OnAdapterListener {

    private static final Logger log = Logger.get(MainPresenter.class);

    @Inject
    RenteTraConfig config;

    @Inject
    EventBus eventBus;

    @Inject
    IChatManager mChatManager;

    ChatActivity mChatActivity;
    IChatInterractor mChatInterractor;

    Context context;

    public MainPresenter(ChatActivity chatActivity) {
        // Injection must run first, because config and eventBus are read on the following lines
        // and would be null without it.
        RoboGuice.getInjector(RenteTraApplication.getInstance()).injectMembers(this);
        this.mChatActivity = chatActivity;
        this.context = chatActivity.getApplicationContext();
        // Only MODE_CHAT selects the terminal interactor. Any other mode uses the graphic one.
        if (config.getUserInterfaceMode() == RenteTraConfig.UserInterfaceMode.MODE_CHAT)
            mChatInterractor = new ChatModeInterractor(chatActivity);
        else
            mChatInterractor = new GraphicModeInterractor(chatActivity);
        eventBus.register(this);
    }

    public void destroy() {
        eventBus.unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOutgoingMessageEvent(OutgoingMessageEvent event) {
        log.debug("OutgoingMessageEvent [this: %s]", this);
        mChatInterractor.onMessage(event.getModel());
        // An outgoing message whose text is exactly "0" turns the activity transition off. Any
        // other outgoing text leaves it unchanged.
        if ("0".equals(event.getModel().getText()))
            mChatActivity.setTransition(false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onIncomingMessageEvent(IncomingMessageEvent event) {
        log.debug("IncomingMessageEvent [%s] [activity: %s]", event.getModel(), mChatActivity);
        // The interactor receives the message through onMessage before event.apply runs against
        // it, so the message is handled first.
        mChatInterractor.onMessage(event.getModel());
        event.apply(mChatInterractor);
        // Every incoming message turns the transition back on, after the interactor has handled
        // it.
        mChatActivity.setTransition(true);
    }

    @Override
    public void onServiceMoreClick() {
        mChatActivity.closeDrawers();
    }

    @Override
    public void onServiceItemClick(IPopularItem item) {
        mChatActivity.closeDrawers();
        // Sends the item's mnemonic as input through the chat manager's current chat.
        mChatManager.getChat().sendInput(item.getMnemonic());
    }

    @Override
    public void onNotificationMoreClick() {
        mChatActivity.closeDrawers();
        NotificationActivity.start(mChatActivity);
    }

    @Override
    public void onNotificationItemClick(INotification item) {
        mChatActivity.closeDrawers();
        // The clicked item is not used. Both notification clicks open the same screen.
        NotificationActivity.start(mChatActivity);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBalanceChangeEvent(BalanceChangeEvent event) {
        // The pattern groups thousands and always shows two decimals. For example, 1234.5 gives
        // "1,234.50" in an English locale, followed by a space and the currency. 0.5 gives ".50",
        // because the integer part has no required digit.
        if (event.isFailed())
            mChatActivity.showBalance(context.getString(R.string.drawer_balance_empty));
        else
            mChatActivity.showBalance(new DecimalFormat("###,###.00").format(event.getAmount()) + " " + event.getCurrency());
    }
}
