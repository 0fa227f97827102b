/*
 * Routes chat requests either to a general chat manager or to extra chats kept on a stack. The
 * general manager is XmppService online and LocalService in offline mode. getGeneralManager
 * chooses it on every call and sets which of the two gets the real event publisher and which gets
 * the stub. While an extra chat is on the stack, the general manager gets the stub, so its events
 * stay silent until the last extra chat finishes and the general chat resumes.
 */
package com.rentetra.offline;

import com.google.inject.Inject;
import com.google.inject.Provider;
import com.google.inject.Singleton;
import com.google.inject.name.Named;
import com.rentetra.RenteTraConfig;
import com.rentetra.api.IChat;
import com.rentetra.api.IChatManager;
import com.rentetra.api.IPartner;
import com.rentetra.core.IEventPublisher;
import com.rentetra.core.Logger;
import com.rentetra.event.LoadStockEvent;
import com.rentetra.xmpp.ConnectionState;
import com.rentetra.xmpp.ConnectionSubState;
import com.rentetra.xmpp.XmppService;

import java.util.List;
import java.util.Stack;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Singleton
public class GenericChatManager implements IChatManager, IChatListener {
    private static final Logger log = Logger.get(GenericChatManager.class);

    private Stack<IChat> chatStack = new Stack<>();

    @Inject
    RenteTraConfig config;

    @Inject
    XmppService xmppService;

    @Inject
    LocalService localService;

    @Inject @Named("Stub")
    IEventPublisher mEventPublisherStub;

    @Inject
    IEventPublisher mEventPublisher;

    /**
     * EventBus delivers this on the main thread; each event builds a new LoadStock chat, pushes it
     * and resumes it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoadStockEvent(LoadStockEvent event) {
        log.debug("LoadStockEvent %s", event.getVersion());
        getChat("Extra.LoadStock").resume();
    }

    private IChat getExtraChat(String chatName) {
        IChat result = null;
        if ("Extra.LoadStock".equals(chatName)) {
            // The provider hands out the real publisher at call time, and this manager is passed
            // as the chat's IChatListener.
            result = new LoadStockChat(new Provider<IEventPublisher>() {
                @Override
                public IEventPublisher get() {
                    return mEventPublisher;
                }
            }, this);
        }
        return result;
    }

    @Override
    public IChat getChat(String chatName) {
        log.debug("getChat [%s]", chatName);

        IChat chat = getExtraChat(chatName);
        if (chat != null) {
            // This is called before the push, so it may still give XmppService the real publisher,
            // which the stub line below then replaces. In offline mode this call also clears the
            // stack before the push.
            IChatManager generalManager = getGeneralManager();
            chatStack.push(chat);

            // extra chat is on top, the general manager gets the stub publisher
            generalManager.setEventPublisher(mEventPublisherStub);

            return chat;
        } else {
            return getGeneralManager().getChat(chatName);
        }
    }

    @Override
    public IChat getChat() {
        log.debug("getChat");
        if (!chatStack.isEmpty()) {
            return chatStack.peek();
        } else {
            return getGeneralManager().getChat();
        }
    }

    /**
     * Publishers are assigned in getGeneralManager, so one passed here is ignored.
     */
    @Override
    public void setEventPublisher(IEventPublisher eventPublisher) {

    }

    @Override
    public List<IPartner> getPartnerList() {
        return getGeneralManager().getPartnerList();
    }

    @Override
    public ConnectionState getConnectionState() {
        return getGeneralManager().getConnectionState();
    }

    @Override
    public ConnectionSubState getConnectionSubState() {
        return getGeneralManager().getConnectionSubState();
    }

    @Override
    public boolean isConnected() {
        return getGeneralManager().isConnected();
    }

    /**
     * Every call, including those from the delegating getters, reapplies publisher routing, and in
     * offline mode it empties the extra-chat stack.
     */
    public IChatManager getGeneralManager() {
        IChatManager chatManager;
        if (config.isOfflineMode()) {
            chatStack.clear();
            chatManager = localService;
            xmppService.setEventPublisher(mEventPublisherStub);
            localService.setEventPublisher(mEventPublisher);
        } else {
            chatManager = xmppService;
            xmppService.setEventPublisher(chatStack.isEmpty() ? mEventPublisher : mEventPublisherStub);
            localService.setEventPublisher(mEventPublisherStub);
        }
        return chatManager;
    }

    @Override
    public void onChatFinish(IChat chat) {
        // Once the last extra chat is gone, getChat reaches getGeneralManager, which restores the
        // real publisher before the general chat resumes.
        chatStack.remove(chat);
        if (chatStack.isEmpty()) {
            getChat().resume();
        }
    }
}
