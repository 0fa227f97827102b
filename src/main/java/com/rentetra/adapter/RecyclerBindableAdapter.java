package com.rentetra.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter over models of type T, followed by footer views. Subclasses give the layout and
 * the view holder for an item and bind it.
 */
public abstract class RecyclerBindableAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Footer view types count up from here, one per footer, so they never meet an item's type.
     */
    private static final int TYPE_FOOTER = Integer.MIN_VALUE;

    private final List<T> mItems = new ArrayList<>();
    private final List<View> mFooters = new ArrayList<>();
    private final List<Integer> mFooterTypes = new ArrayList<>();
    private int mNextFooterType = TYPE_FOOTER;
    private LayoutInflater mInflater;

    protected abstract int layoutId(int viewType);

    protected abstract VH viewHolder(View view, int viewType);

    protected abstract void onBindItemViewHolder(VH holder, int position, int viewType);

    public T getItem(int position) {
        return mItems.get(position);
    }

    public void reset(List<? extends T> models) {
        mItems.clear();
        mItems.addAll(models);
        notifyDataSetChanged();
    }

    public void addFooter(View footer) {
        if (!mFooters.contains(footer)) {
            mFooters.add(footer);
            mFooterTypes.add(mNextFooterType++);
            notifyDataSetChanged();
        }
    }

    public void removeFooter(View footer) {
        int index = mFooters.indexOf(footer);
        if (index >= 0) {
            mFooters.remove(index);
            mFooterTypes.remove(index);
            notifyDataSetChanged();
        }
    }

    protected LayoutInflater getInflater() {
        return mInflater;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        mInflater = LayoutInflater.from(recyclerView.getContext());
    }

    @Override
    public int getItemCount() {
        return mItems.size() + mFooters.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (position < mItems.size()) {
            return 0;
        }
        return mFooterTypes.get(position - mItems.size());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (mInflater == null) {
            mInflater = LayoutInflater.from(parent.getContext());
        }
        int footerIndex = mFooterTypes.indexOf(viewType);
        if (footerIndex >= 0) {
            View footer = mFooters.get(footerIndex);
            if (footer.getParent() instanceof ViewGroup) {
                ((ViewGroup) footer.getParent()).removeView(footer);
            }
            return new RecyclerView.ViewHolder(footer) {
            };
        }
        return viewHolder(mInflater.inflate(layoutId(viewType), parent, false), viewType);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (position < mItems.size()) {
            onBindItemViewHolder((VH) holder, position, getItemViewType(position));
        }
    }
}
