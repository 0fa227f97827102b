/*
 * Keeps sidebar data, namely the account balance and the PopularService data, in step with the
 * session. The balance is fetched from the server and published as a BalanceChangeEvent. Both are
 * cleared whenever the session participant changes or the session closes. A full refresh runs once
 * per session, the first time a path containing "Main Menu" is seen, and clearData resets that
 * flag.
 */
package com.rentetra.service;

import com.melvalor.proto.chat.BalanceResponse;
import com.rentetra.core.IEventPublisher;
import com.rentetra.core.Logger;
import com.rentetra.event.BalanceChangeEvent;
import com.rentetra.event.PathEvent;
import com.rentetra.event.SessionCloseEvent;
import com.rentetra.event.SessionResumeEvent;
import com.rentetra.event.SessionStartEvent;
import com.rentetra.event.TxStatusEvent;
import com.rentetra.xmpp.api.IServerCallback;
import com.rentetra.xmpp.api.ServerApi;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.apache.commons.lang.StringUtils;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Singleton
public class SideBarService {

    private static final Logger log = Logger.get(SideBarService.class);
    private String participant;

    @Inject
    ServerApi serverApi;

    @Inject
    IEventPublisher publisher;

    @Inject
    PopularService popularService;

    boolean isRefreshed;

    /**
     * The request is asynchronous. On success it publishes the amount and currency; on failure it
     * logs the server message and publishes the shared FAILED event, the same one clearData uses
     * to blank the balance.
     */
    private void updateBalance() {
        serverApi.getBalance(new IServerCallback<BalanceResponse, com.melvalor.proto.core.Error>() {
            @Override
            public void onSuccess(BalanceResponse response) {
                publisher.publish(new BalanceChangeEvent(response.amount, response.currency));
            }

            @Override
            public void onFailure(com.melvalor.proto.core.Error response) {
                log.error(response.message);
                publisher.publish(BalanceChangeEvent.FAILED);
            }
        });
    }

    public void refreshData() {
        log.debug("refreshData");
        updateBalance();
        popularService.refresh();
    }

    public void clearData() {
        publisher.publish(BalanceChangeEvent.FAILED);
        popularService.clear();
        isRefreshed = false;
    }

    /**
     * Every transaction status event refetches the balance, whatever the refresh state.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTxStatusEvent(TxStatusEvent event) {
        updateBalance();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSessionResumeEvent(SessionResumeEvent event) {
        // StringUtils.equals is null-safe, so the first event whose participant is non-null clears
        // data while participant is still null. Resuming with the same participant keeps the
        // existing data.
        if (!StringUtils.equals(event.getParticipant(), participant)) {
            participant = event.getParticipant();
            clearData();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSessionStartEvent(SessionStartEvent event) {
        if (!StringUtils.equals(event.getParticipant(), participant)) {
            participant = event.getParticipant();
            clearData();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSessionCloseEvent(SessionCloseEvent event) {
        clearData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPath(PathEvent event) {
        // Once isRefreshed is set, later matching paths do nothing until clearData resets it on a
        // participant change or session close.
        if (StringUtils.contains(event.getPath(), "Main Menu") && !isRefreshed) {
            refreshData();
            isRefreshed = true;
        }
    }
}
