/*
 * Holds the list of popular items fetched from the server and publishes TopOperatorChanged each
 * time the list is replaced. refresh asks ServerApi asynchronously. On success the response's
 * operators go through the converter; failure and clear both reset the list to empty. Every update
 * goes through setPopularServices, so getItems never returns null.
 */
package com.rentetra.service;

import com.melvalor.proto.chat.TopOperator;
import com.melvalor.proto.chat.TopOperatorsResponse;
import com.rentetra.core.IEventPublisher;
import com.rentetra.core.Logger;
import com.rentetra.data.IPopularItem;
import com.rentetra.event.TopOperatorChanged;
import com.rentetra.offline.Converter;
import com.rentetra.support.ImageUrlResolver;
import com.rentetra.xmpp.api.IServerCallback;
import com.rentetra.xmpp.api.ServerApi;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class PopularService {
    private static final Logger log = Logger.get(PopularService.class);
    @Inject ServerApi mServerApi;
    @Inject IEventPublisher mEventPublisher;
    @Inject ImageUrlResolver mImageUrlResolver;

    /**
     * Replaced whole rather than changed in place; getItems returns this list object itself.
     */
    private List<IPopularItem> popularServices = new ArrayList<>();

    public List<IPopularItem> getItems() {
        return popularServices;
    }

    private Converter<IPopularItem, TopOperator> popularItemConverter = new Converter<IPopularItem, TopOperator>() {
        @Override
        public IPopularItem convert(TopOperator from) {
            // The mnemonic is "@start " plus the operator id, e.g. id "42" gives "@start 42"; the
            // icon URL is resolved for that id with "sidebar".
            return new PopularItem(
                    "@start " + from.id,
                    from.label,
                    mImageUrlResolver.resolve(from.id, "sidebar"));
        }
    };



    public void refresh() {

        // The list is replaced and the event published on whatever thread ServerApi delivers the
        // callback.
        mServerApi.getPopularServices(new IServerCallback<TopOperatorsResponse, com.melvalor.proto.core.Error>() {
            @Override
            public void onSuccess(TopOperatorsResponse response) {

                handleResponse(response);
            }

            @Override
            public void onFailure(com.melvalor.proto.core.Error error) {
                // A failure empties the list rather than keeping the previous items.
                setPopularServices(null);
            }
        });
    }

    private void handleResponse(TopOperatorsResponse response) {

        setPopularServices(popularItemConverter.convert(response.operator));
    }

    private void setPopularServices(List<IPopularItem> list) {
        // Null becomes a new empty list, and the event carries the same list that getItems will
        // return.
        this.popularServices = list == null ? new ArrayList<IPopularItem>() : list;
        mEventPublisher.publish(new TopOperatorChanged(this.popularServices));
    }

    public void clear() {
        setPopularServices(null);
    }

    /**
     * Value holder whose fields are set only in its constructor.
     */
    class PopularItem implements IPopularItem {

        String icon, title, mnemonic;
        public PopularItem(String mnemonic, String title, String iconUrl) {
            this.mnemonic = mnemonic;
            this.title = title;
            this.icon = iconUrl;
        }

        @Override
        public String getIconUrl() {
            return icon;
        }

        @Override
        public String getTitle() {
            return title;
        }

        @Override
        public String getMnemonic() {
            return mnemonic;
        }
    }
    
}
