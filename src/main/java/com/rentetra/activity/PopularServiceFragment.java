/*
 * Lists popular items from the injected PopularService in a RecyclerView and refreshes them when a
 * TopOperatorChanged event arrives. It reads the NotificationFragment styleable for its item limit
 * and text color. It loads the service's current items once the view exists. It stays subscribed
 * to the event publisher from onStart to onStop, so updates reach it only while it is started.
 */
package com.rentetra.activity;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.google.inject.Inject;
import com.rentetra.R;
import com.rentetra.adapter.PopularServiceAdapter;
import com.rentetra.adapter.decoration.SpaceDecoration;
import com.rentetra.core.IEventPublisher;
import com.rentetra.core.Logger;
import com.rentetra.data.IPopularItem;
import com.rentetra.event.TopOperatorChanged;
import com.rentetra.service.PopularService;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PopularServiceFragment extends BaseRoboFragment {
    static final Logger log = Logger.get(PopularServiceFragment.class);


    @Inject
    IEventPublisher mEventPublisher;
    @Inject
    PopularService mPopularService;
    RecyclerView mMessageList;

    private View mEmptyView;
    PopularServiceAdapter mPopularServiceAdapter;
    /**
     * These hold 0 unless onInflate runs, because they are assigned nowhere else.
     */
    private int mMaxItems;
    private int mMaxLines;
    private int mTextColor;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        log.debug("onCreate ");
    }

    @Override
    public void onInflate(Context context, AttributeSet attrs, Bundle savedInstanceState) {
        super.onInflate(context, attrs, savedInstanceState);
        // Reuses the NotificationFragment attribute set, with the same index order for item limit,
        // line limit and color.
        TypedArray messagesAttr = context.obtainStyledAttributes(attrs, R.styleable.NotificationFragment);
        mMaxItems = messagesAttr.getInt(0, Integer.MAX_VALUE);
        mMaxLines = messagesAttr.getInt(1, Integer.MAX_VALUE);
        mTextColor = messagesAttr.getColor(2, 0);
        messagesAttr.recycle();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.popular_service_fragment, container, false);
        mEmptyView = rootView.findViewById(R.id.empty);
        mMessageList = (RecyclerView) rootView.findViewById(R.id.messageList);
        mMessageList.addItemDecoration(new SpaceDecoration(getResources().getDimensionPixelSize(R.dimen.list_space_large)));
        mPopularServiceAdapter = new PopularServiceAdapter();
        mPopularServiceAdapter.setLimitToShow(mMaxItems);
        mPopularServiceAdapter.setTextColor(mTextColor);
        mMessageList.setAdapter(mPopularServiceAdapter);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The first fill is a snapshot from the service; later changes come only through
        // onTopOperatorChanged.
        setData(mPopularService.getItems());
    }

    @Override
    public void onStart() {
        super.onStart();
        // Subscribing in onStart and unsubscribing in onStop limits event delivery to the started
        // period.
        mEventPublisher.subscribe(this, null);
    }

    @Override
    public void onStop() {
        super.onStop();
        mEventPublisher.unsubscribe(this);
    }

    private void setData(List<IPopularItem> list) {
        mPopularServiceAdapter.reset(list);
        // Emptiness is judged from the incoming list, not from the adapter's count: an empty list
        // shows the empty view.
        mEmptyView.setVisibility(list.isEmpty() ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Usable only after onCreateView, because the adapter is created there.
     */
    public void setListener(PopularServiceAdapter.OnAdapterListener listener) {
        mPopularServiceAdapter.setAdapterListener(listener);
    }

    //region EventBus handler(s)

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTopOperatorChanged(TopOperatorChanged event) {
        // ThreadMode.MAIN delivers the event on the UI thread, so views can be updated here. The
        // event's items replace the whole list.
        setData(event.getPopularItems());
    }

    //endregion
}
