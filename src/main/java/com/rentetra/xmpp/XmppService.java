/*
 * Serves as the chat manager over the XMPP connection. It starts connecting on login and
 * republishes each XMPP connection state as a ConnectionStateEvent. When the state becomes
 * connected, it marks the user logged in and rebuilds its chats against the new connection. Chats
 * are created lazily per partner, and the handlers that send locations, reconfigure chats or
 * change their language go over the same map. Logout, lock and a new session close all chats and
 * disconnect; activation stores new credentials and publishes ActivatedEvent, whose handler then
 * closes chats, disconnects and connects again.
 */
package com.rentetra.xmpp;

import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.melvalor.proto.chat.ClientInfo;
import com.rentetra.RenteTraConfig;
import com.rentetra.api.IChat;
import com.rentetra.api.IChatManager;
import com.rentetra.api.ILanguageChangeAware;
import com.rentetra.api.IPartner;
import com.rentetra.core.IEventPublisher;
import com.rentetra.core.Logger;
import com.rentetra.core.VersionInfo;
import com.rentetra.data.MessageModel;
import com.rentetra.event.ActivatedEvent;
import com.rentetra.event.AppExitEvent;
import com.rentetra.event.ConnectionStateEvent;
import com.rentetra.event.DefaultPrinterChangedEvent;
import com.rentetra.event.LanguageChangedEvent;
import com.rentetra.event.LocationChangeEvent;
import com.rentetra.event.LockEvent;
import com.rentetra.event.LoginEvent;
import com.rentetra.event.LogoutEvent;
import com.rentetra.event.StartNewSessionEvent;
import com.rentetra.event.XmppErrorMessageEvent;
import com.rentetra.service.LocaleService;
import com.rentetra.xmpp.extensions.Activation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jivesoftware.smack.chat.Chat;
import org.jivesoftware.smack.chat.ChatManager;
import org.jivesoftware.smack.packet.Message;

/**
 * Keeps one chat per partner address. Every access to the chats map is guarded by chatLockObj.
 */
@Singleton
public class XmppService implements IChatManager {

    private static final Logger log = Logger.get(XmppService.class);

    @Inject
    RenteTraConfig config;

    @Inject
    XmppConnectManager connectManager;

    @Inject
    LocaleService localeService;


    @Inject
    IEventPublisher eventPublisher;

    /**
     * Partner address to chat; updateChats replaces the whole map, so a reference kept outside the
     * lock can go stale.
     */
    Map<String, IChat> chats = new HashMap<>();

    private final Object chatLockObj = new Object();

    @Inject
    XmppHelper xmppHelper;

    @Inject
    VersionInfo versionInfo;

    @Override
    public void setEventPublisher(IEventPublisher eventPublisher) {
        this.eventPublisher = eventPublisher;
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onLocationEvent(LocationChangeEvent locationEvent) {
        // Iterates under chatLockObj, so this cannot run at the same moment another thread swaps
        // the map in updateChats or clears it in closeAllChat.
        synchronized (chatLockObj) {
            for (Map.Entry<String, IChat> entry : chats.entrySet()) {
                entry.getValue().sendLocation(locationEvent.getLocation());
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onLoginEvent(LoginEvent event) {
        connectManager.connect();
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onConnectionStateEvent(XmppConnectionStateEvent event) {
        log.debug("onConnectionStateEvent: %s / %s", event.getConnectionState(), event.getSubState());
        // Published for every state, before the connected-only steps below.
        eventPublisher.publish(new ConnectionStateEvent(this, event.getConnectionState(), event.getSubState()));
        if (event.getConnectionState() == ConnectionState.connected) {
            config.setLoginState(RenteTraConfig.LoginState.LOGGED_IN);
            // Chats created earlier were built on the previous connection, so they are rebuilt
            // here.
            updateChats();
        }
    }

    @Subscribe
    public void onAppExitEvent(AppExitEvent event) {
        log.info("XmppService.onAppExitEvent");
        connectManager.disconnect(true, new ConnectionSubState(ConnectionSubState.Reason.None));
    }

    /**
     * Priority 999 places this ahead of lower-priority subscribers of the same event on the same
     * thread.
     */
    @Subscribe(priority = 999)
    public void onCmXmppErrorMessage(XmppErrorMessageEvent event) {
        Message message = event.getMessage();

        log.info("InboundMessage received: " + message.toString());

        // Only messages carrying an error with a condition are handled; others return without
        // touching any chat.
        if (message.getError() == null) {
            return;
        }

        if (message.getError().getCondition() == null) {
            return;
        }

        try {
            // Errors go to the preferred partner's chat, created if needed; a failed cast or
            // processing failure is logged, not thrown.
            XmppChat chat = (XmppChat) getChat();
            chat.processErrorMessage(message);
        } catch (Exception ex) {
            log.error(ex, "Packet processing error");
        }
    }

    @Subscribe
    public void onPrinterChanged(DefaultPrinterChangedEvent event) {
        synchronized (chatLockObj) {
            for (Map.Entry<String, IChat> entry : chats.entrySet()) {
                // Each chat is reconfigured in its own try, so one failure does not stop the rest.
                try {
                    entry.getValue().reconfigure();
                } catch (Exception ex) {
                    log.error(ex, "Chat reconfiguration failed due printer change");
                }
            }
        }
    }

    @Subscribe
    public void onLocaleChangedEvent(LanguageChangedEvent event) {
        synchronized (chatLockObj) {
            for (Map.Entry<String, IChat> entry : chats.entrySet()) {
                if (entry.getValue() instanceof ILanguageChangeAware) {
                    ((ILanguageChangeAware) entry.getValue()).onLanguageChanged(localeService.getCurrentLanguage());
                }
            }
        }
    }

    @Override
    public ConnectionState getConnectionState() {
        return connectManager.getState();
    }

    @Override
    public ConnectionSubState getConnectionSubState() {
        return connectManager.getSubState();
    }

    @Override
    public boolean isConnected() {
        return getConnectionState() == ConnectionState.connected;
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onLogout(LogoutEvent event) {
        log.debug("onLogout");
        // Logout clears both user name and password, while onLock keeps the user name and sets
        // lock mode.
        config.setUserName(null);
        config.setPassword(null);
        config.setLoginState(RenteTraConfig.LoginState.NONE);
        config.setLockMode(false);
        closeAllChat();
        connectManager.disconnect(true, ConnectionSubState.None);
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onLock(LockEvent event) {
        config.setPassword(null);
        config.setLoginState(RenteTraConfig.LoginState.NONE);
        config.setLockMode(true);
        closeAllChat();
        connectManager.disconnect(true, ConnectionSubState.None);
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onStartNewSession(StartNewSessionEvent event) {
        log.debug("onStartNewSession");
        closeAllChat();
        connectManager.disconnect(true, ConnectionSubState.None);
    }

    private void closeAllChat() {
        synchronized (chatLockObj) {
            for (Map.Entry<String, IChat> entry : chats.entrySet()) {
                entry.getValue().close();
            }
            chats.clear();
        }
    }

    @Override
    public IChat getChat(String partner) {
        // Lookup and creation happen under one lock, so two threads asking for the same partner
        // get the same chat.
        synchronized (chatLockObj) {
            IChat chat = chats.get(partner);
            if (chat == null) {
                chat = createChat(partner);
                chats.put(partner, chat);
            }
            return chat;
        }
    }

    public void updateChats() {
        synchronized (chatLockObj) {
            Set<Map.Entry<String, IChat>> entrySet = chats.entrySet();
            // The replacement map is built separately and swapped in at the end, so the entry set
            // is not changed while it is being iterated.
            Map<String, IChat> newChats = new HashMap<>();
            for (Map.Entry<String, IChat> chatEntry : entrySet) {
                if (chatEntry.getValue() instanceof XmppChat) {
                    XmppChat chat = (XmppChat) chatEntry.getValue();
                    XmppChat newChat;
                    try {
                        // A failed close is only logged and the chat is still replaced.
                        chat.close();
                    } catch (Exception ex) {
                        log.error(ex, "Error on close chat for " + chatEntry.getKey());
                    }
                    try {
                        newChat = (XmppChat) createChat(chatEntry.getKey());
                        // The same message objects move to the new chat with waitingDelivery reset
                        // to false.
                        for (MessageModel model : chat.getMessages()) {
                            model.setWaitingDelivery(false);
                            newChat.getMessages().add(model);
                        }
                        newChats.put(chatEntry.getKey(), newChat);
                    } catch (Exception ex) {
                        // If creating the new chat fails, that partner is absent from the new map
                        // and a later getChat creates a fresh chat for it.
                        log.error(ex, "Error on update chat backend for " + chatEntry.getKey());
                    }
                } else {
                    // Chats of other IChat types are kept as they are.
                    newChats.put(chatEntry.getKey(), chatEntry.getValue());
                }
            }
            chats = newChats;
        }
    }

    @Override
    public IChat getChat() {
        String partner = config.getPreferredPartner();
        // A null or empty preferred partner falls back to the auto-preferred one.
        if (StringUtils.isEmpty(partner)) {
            partner = config.getAutoPreferredPartner();
        }
        return getChat(partner);
    }

    @Override
    public List<IPartner> getPartnerList() {
        // Returns an empty list unless the connection is in the connected state.
        return this.connectManager != null && this.connectManager.getState() == ConnectionState.connected
                ? this.connectManager.getPartners() : new ArrayList<IPartner>();
    }

    private IChat createChat(String partner) {
        log.debug("createChat [%s]", partner);
        // The chat is built on whatever connection connectManager holds at this moment, which is
        // why updateChats recreates chats after a reconnect.
        Chat chat = ChatManager.getInstanceFor(this.connectManager.getXmppConn()).createChat(partner);
        final XmppChat result = new XmppChat(this, chat, localeService.getCurrentLanguage());
        result.setConfigureHandler(new IQConfigureHandler() {
            @Override
            public ClientInfo getClientInfo() {
                return xmppHelper.getClientInfo();
            }

            @Override
            public void notCapable() {
                // When notCapable is called, the chat switches to DefaultConfigureHandler and
                // resumes.
                result.setConfigureHandler(new DefaultConfigureHandler());
                result.resume();
            }
        });
        return result;
    }

    public IEventPublisher getEventPublisher(IChat chat) {
        // The chat argument is ignored; every chat gets the service's own publisher.
        return eventPublisher;
    }

    public Activation.Data getActivationData() {
        return new Activation.Data(
                config.getTerminalName(),
                config.getDeviceModel(),
                versionInfo.getVersion(),
                config.getDeviceId()
        );
    }

    public void activateAsSmartPos(Activation.Response response) {
        log.info("Activated as SmartPos: %s [%s]", response.getName(), response.getIdentity());

        String username;
        String server;
        // The identity is split at its first '@': "a@b" gives user name "a" and server "b".
        // Without an '@', indexOf returns -1 and substring throws.
        int atIndex = response.getIdentity().indexOf('@');
        username = response.getIdentity().substring(0, atIndex);
        server = response.getIdentity().substring(atIndex + 1);

        // All credentials are stored before ActivatedEvent is published, so subscribers such as
        // onActivated see the new values.
        config.setTerminalName(response.getName());
        config.setUserName(username);
        config.setServer(server);
        config.setPassword(response.getPassword());
        config.setActivationMode(RenteTraConfig.ActivationMode.SMARTPOS);
        config.setLoginState(RenteTraConfig.LoginState.LOGGED_IN);
        config.setLockMode(false);
        eventPublisher.publish(new ActivatedEvent());
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onActivated(ActivatedEvent event) {
        // Old chats are closed before the session is dropped and a new connection started, so no
        // chat stays built on the connection being replaced.
        closeAllChat();
        connectManager.disconnect(true, ConnectionSubState.None);
        connectManager.connect();
    }

}
