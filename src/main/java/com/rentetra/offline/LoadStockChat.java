/*
 * Runs a local chat that, on resume, refreshes the offline configuration from the server and then
 * opens the loading page. It reports itself finished to a listener when loading fails, or when
 * back is pressed with no earlier page. Pages are driven by the PageContext inherited from
 * LocalChat, and errors are shown through that context's interactor.
 */
package com.rentetra.offline;

import com.google.inject.Inject;
import com.google.inject.Provider;
import com.rentetra.RenteTraApplication;
import com.rentetra.core.IEventPublisher;
import com.rentetra.core.Logger;
import com.rentetra.data.MessageModel;
import com.rentetra.data.MessageType;
import com.rentetra.event.OutgoingMessageEvent;
import com.rentetra.offline.page.loading.LoadConfigPage;

import roboguice.RoboGuice;

public class LoadStockChat extends LocalChat {

    private static final Logger log = Logger.get(LoadStockChat.class);

    @Inject
    OfflineService mOfflineService;

    private IChatListener mChatListener;

    public LoadStockChat(Provider<IEventPublisher> eventPublisherProvider, IChatListener chatListener) {
        super(eventPublisherProvider);
        // Field injection runs only after the superclass constructor, so mOfflineService is null
        // until here and must not be used from LocalChat's constructor.
        RoboGuice.getInjector(RenteTraApplication.getInstance()).injectMembers(this);
        mChatListener = chatListener;
    }

    public void setChatListener(IChatListener chatListener) {
        mChatListener = chatListener;
    }

    @Override
    public void resume() {
        loadConfig();
    }

    private void loadConfig() {
        mOfflineService.updateConfig(new OfflineService.IConfigCallback() {
            @Override
            public void onSuccess(boolean updated) {
                // The page is reset whether or not the configuration actually changed.
                mPageContext.reset(new LoadConfigPage());
            }

            @Override
            public void onError(String error) {
                mPageContext.getInterractor().onError(error);
                finish();
            }
        });
    }

    private void finish() {
        if(mChatListener != null) {
            mChatListener.onChatFinish(this);
        }
    }

    @Override
    public void back() {
        log.debug("back");
        if(mPageContext.hasBack()) {
            MessageModel messageModel = new MessageModel(null, MessageType.Back, "0", true);
            getEventPublisher().publish(new OutgoingMessageEvent(messageModel));
            mPageContext.back();
        }else{
            // Unlike LocalChat.back, having no earlier page to return to ends the whole chat.
            finish();
        }
    }
}
