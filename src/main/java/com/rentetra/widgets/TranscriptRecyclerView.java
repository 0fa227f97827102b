/*
 * A RecyclerView for a transcript that stays pinned to its newest item. It installs a
 * LinearLayoutManager that stacks from the end and registers a DataObserver on its adapter, so
 * inserts, removals and full data changes scroll to the last item. Registration follows both
 * adapter swaps and window attach and detach, tracked by one flag so the observer is not
 * registered twice on the adapter.
 */
package com.rentetra.widgets;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class TranscriptRecyclerView extends RecyclerView {

    private DataObserver mDataObserver = new DataObserver();

    /**
     * True while mDataObserver is registered on the current adapter; setAdapter,
     * onAttachedToWindow and onDetachedFromWindow read and update it.
     */
    private boolean mObserverRegistered;

    public TranscriptRecyclerView(Context context) {
        this(context, null);
    }

    public TranscriptRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TranscriptRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setStackFromEnd(true);
        setLayoutManager(layoutManager);
    }

    @Override
    public void setAdapter(Adapter adapter) {

        // Removes the observer from the outgoing adapter before the new one is registered, so the
        // old adapter no longer scrolls this view.
        if (getAdapter() != null && mObserverRegistered) {
            getAdapter().unregisterAdapterDataObserver(mDataObserver);
            mObserverRegistered = false;
        }

        if (adapter != null) {
            adapter.registerAdapterDataObserver(mDataObserver);
            mObserverRegistered = true;
        }
        super.setAdapter(adapter);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (getAdapter() != null && !mObserverRegistered) {
            getAdapter().registerAdapterDataObserver(mDataObserver);
            mObserverRegistered = true;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unregisters on detach; a later reattach registers the observer again.
        if (getAdapter() != null && mObserverRegistered) {
            getAdapter().unregisterAdapterDataObserver(mDataObserver);
            mObserverRegistered = false;
        }
    }

    private void scrollToEnd() {
        if (getAdapter().getItemCount() > 0) {
            int lastItem = getAdapter().getItemCount() - 1;
            // The layout manager from init is linear, so the usual path jumps straight to the last
            // item with offset 0; smooth scrolling applies only if another manager has been set.
            if (getLayoutManager() instanceof LinearLayoutManager) {
                ((LinearLayoutManager)getLayoutManager()).scrollToPositionWithOffset(lastItem, 0);
            } else {
                this.smoothScrollToPosition(lastItem);
            }
        }
    }

    /**
     * Item-range changes and moves are not overridden, so in-place updates leave the scroll
     * position alone.
     */
    class DataObserver extends AdapterDataObserver {

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            scrollToEnd();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            scrollToEnd();
        }

        @Override
        public void onChanged() {
            scrollToEnd();
        }
    }
}
