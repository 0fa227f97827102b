/*
 * Shows the injected notification service's list in a RecyclerView, with an empty-state label when
 * there are no items. Item limit, line limit and text color come from XML attributes in onInflate
 * and are applied to a new adapter in onCreateView. The fragment registers as the service's change
 * listener in onCreateView and unregisters in onDestroyView. Each change reloads the whole list.
 */
package com.rentetra.activity;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.inject.Inject;
import com.rentetra.R;
import com.rentetra.adapter.NotificationAdapter;
import com.rentetra.adapter.decoration.SpaceDecoration;
import com.rentetra.core.Logger;
import com.rentetra.service.INotificationService;

public class NotificationFragment extends BaseRoboFragment implements INotificationService.ChangeListener {
    static final Logger log = Logger.get(NotificationFragment.class);

    RecyclerView mMessageList;
    TextView mEmptyView;
    @Inject
    INotificationService mNotificationService;

    NotificationAdapter mNotificationAdapter;
    /**
     * These defaults apply when onInflate does not run, meaning the fragment was not declared in
     * XML; they amount to no limit.
     */
    private int mMaxItems = Integer.MAX_VALUE;
    private int mMaxLines = Integer.MAX_VALUE;
    /**
     * A value of 0 means no color override; the empty label then keeps its layout color.
     */
    private int mTextColor;

    @Override
    public void onInflate(Context context, AttributeSet attrs, Bundle savedInstanceState) {
        super.onInflate(context, attrs, savedInstanceState);
        TypedArray messagesAttr = context.obtainStyledAttributes(attrs, R.styleable.NotificationFragment);
        // Indexes 0, 1 and 2 are positions in the NotificationFragment styleable array. recycle
        // frees the TypedArray once the values are read.
        mMaxItems = messagesAttr.getInt(0, Integer.MAX_VALUE);
        mMaxLines = messagesAttr.getInt(1, Integer.MAX_VALUE);
        mTextColor = messagesAttr.getColor(2, 0);
        messagesAttr.recycle();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.notification_fragment, container, false);
        mMessageList = (RecyclerView) rootView.findViewById(R.id.messageList);
        mEmptyView = (TextView) rootView.findViewById(R.id.empty);

        mMessageList.addItemDecoration(new SpaceDecoration(getResources().getDimensionPixelSize(R.dimen.list_space)));
        mNotificationAdapter = new NotificationAdapter();
        mNotificationAdapter.setLimitToShow(mMaxItems);
        mNotificationAdapter.setLimitMessageLines(mMaxLines);
        mNotificationAdapter.setTextColor(mTextColor);
        if(mTextColor != 0) {
            mEmptyView.setTextColor(mTextColor);
        }
        mMessageList.setAdapter(mNotificationAdapter);
        // Registration is paired with the removal in onDestroyView, so change callbacks only reach
        // this fragment while its views exist.
        mNotificationService.addChangeListener(this);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        updateNotificationList();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mNotificationService.removeChangeListener(this);
    }

    private void updateNotificationList() {
        mNotificationAdapter.reset(mNotificationService.getNotificationList());
        // INVISIBLE keeps the label's layout space, unlike GONE. The label shows when the adapter
        // reports zero items after the reset.
        mEmptyView.setVisibility(mNotificationAdapter.getItemCount() == 0 ? TextView.VISIBLE : TextView.INVISIBLE);
    }

    /**
     * Usable only after onCreateView, because the adapter is created there.
     */
    public void setListener(NotificationAdapter.OnAdapterListener listener) {
        mNotificationAdapter.setAdapterListener(listener);
    }

    @Override
    public void onChanged() {
        updateNotificationList();
    }
}
