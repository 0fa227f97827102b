/*
 * Provides the offline chat manager: one partner named Offline, one cached LocalChat for it, and a
 * connection state computed from stored credentials. Connection queries run checkLogin and then
 * checkAuth, so each call asks UserManager to authenticate again and no result is cached.
 */
package com.rentetra.offline;

import com.google.inject.Inject;
import com.google.inject.Provider;
import com.google.inject.Singleton;
import com.rentetra.RenteTraConfig;
import com.rentetra.api.IChat;
import com.rentetra.api.IChatManager;
import com.rentetra.api.IPartner;
import com.rentetra.core.IEventPublisher;
import com.rentetra.core.Logger;
import com.rentetra.xmpp.ConnectionState;
import com.rentetra.xmpp.ConnectionSubState;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

@Singleton
public class LocalService implements IChatManager {

    private static final Logger log = Logger.get(LocalService.class);

    @Inject
    RenteTraConfig mConfig;

    @Inject
    UserManager mUserManager;

    @Inject
    IEventPublisher mEventPublisher;

    /**
     * Starts with one partner, Offline, whose isOnline returns true whatever the connection state.
     */
    List<IPartner> mPartnerList = new ArrayList<IPartner>() {{
        add(new IPartner() {
            @Override
            public String getName() {
                return "Offline";
            }

            @Override
            public String getTitle() {
                return "Offline";
            }

            @Override
            public boolean isOnline() {
                return true;
            }
        });
    }};

    Map<String, IChat> mChatList = new HashMap<String, IChat>();

    @Override
    public ConnectionState getConnectionState() {
        // Connected only when a user name and password are set and they authenticate; && skips
        // authentication when either is blank.
        return checkLogin() && checkAuth() ? ConnectionState.connected : ConnectionState.offline;
    }

    @Override
    public ConnectionSubState getConnectionSubState() {
        // AuthError means credentials exist but were rejected; with blank credentials the
        // sub-state is None.
        return checkLogin() && !checkAuth() ? new ConnectionSubState(ConnectionSubState.Reason.AuthError) : ConnectionSubState.None;
    }

    @Override
    public boolean isConnected() {
        return checkLogin() && checkAuth();
    }

    @Override
    public void setEventPublisher(IEventPublisher eventPublisher) {
        this.mEventPublisher = eventPublisher;
    }

    @Override
    public IChat getChat(String partner) {
        IChat chat = mChatList.get(partner);
        if(chat == null) {
            // An unknown partner makes createChat throw before put, so nothing is cached and the
            // next call throws again.
            chat = createChat(partner);
            mChatList.put(partner, chat);
        }
        return chat;
    }

    @Override
    public IChat getChat() {
        return getChat("Offline");
    }

    private IChat createChat(String partner) {
        if("Offline".equals(partner)) {
            return new LocalChat(new Provider<IEventPublisher>() {
                @Override
                public IEventPublisher get() {
                    return mEventPublisher;
                }
            });
        }
        throw new IllegalStateException();
    }

    @Override
    public List<IPartner> getPartnerList() {
        return mPartnerList;
    }

    private boolean checkLogin() {
        // isNotBlank treats null, empty and whitespace-only values as missing.
        return StringUtils.isNotBlank(mConfig.getUserName()) && StringUtils.isNotBlank(mConfig.getPassword());
    }

    private boolean checkAuth() {
        // The account id joins user name and server, e.g. user "kiosk" and server "host" give
        // "kiosk@host".
        return mUserManager.authenticate(mConfig.getUserName() + "@" + mConfig.getServer(), mConfig.getPassword());
    }
}
