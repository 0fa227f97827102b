/*
 * Lists popular services in a RecyclerBindableAdapter, each row showing an icon loaded with
 * Universal Image Loader and a title. reset shows at most mLimitToShow items and adds a cached
 * "more" footer when there are more than that. Clicks on rows and on the footer are passed to an
 * optional OnAdapterListener. The title colour is read when a holder is constructed, so
 * setTextColor must be called before rows are created.
 */
package com.rentetra.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.rentetra.R;
import com.rentetra.data.IPopularItem;

import java.util.List;

public class PopularServiceAdapter extends RecyclerBindableAdapter<IPopularItem, RecyclerView.ViewHolder> {

    private static final int VIEW_TYPE_REGULAR = 0;

    private OnAdapterListener mOnClickListener;

    /**
     * Integer.MAX_VALUE means no limit, so the footer is never added.
     */
    private int mLimitToShow = Integer.MAX_VALUE;
    /**
     * 0 keeps the title colour from the layout.
     */
    private int mTextColor;

    private View mMoreView;

    /**
     * Shows no_logo while an image loads and when the URL is empty, caches images in memory and on
     * disk, and clears the view before each load.
     */
    private DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.no_logo)
            .showImageForEmptyUri(R.drawable.no_logo)
            .cacheOnDisk(true)
            .cacheInMemory(true)
            .resetViewBeforeLoading(true)
            .build();

    public PopularServiceAdapter() {
    }

    @Override
    protected int layoutId(int viewType) {
        return R.layout.popular_list_item;
    }

    @Override
    protected void onBindItemViewHolder(RecyclerView.ViewHolder holder, final int position, int viewType) {

        if (holder instanceof ViewHolderRegular)
            ((ViewHolderRegular) holder).setService(getItem(position));

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Routed through onNotificationClick, which calls onServiceItemClick on the
                // listener.
                onNotificationClick(getItem(position));
            }
        });
    }

    @Override
    protected RecyclerView.ViewHolder viewHolder(View view, int viewType) {

        switch (viewType) {
            case VIEW_TYPE_REGULAR:
                return new ViewHolderRegular(view);
        }
        // Reached only for a view type other than VIEW_TYPE_REGULAR.
        return null;
    }

    class ViewHolderRegular extends RecyclerView.ViewHolder {

        ImageView iconView;
        TextView titleView;

        public ViewHolderRegular(View itemView) {
            super(itemView);

            iconView = (ImageView) itemView.findViewById(R.id.icon);
            titleView = (TextView) itemView.findViewById(R.id.title);

            // Applied only when the holder is constructed, so later calls to setTextColor do not
            // reach existing holders.
            if (mTextColor != 0)
                titleView.setTextColor(mTextColor);
        }

        public void setService(IPopularItem notification) {

            // Setting the placeholder at once stops a recycled row from showing its previous icon
            // before the loader starts.
            iconView.setImageResource(R.drawable.no_logo);
            ImageLoader.getInstance().displayImage(notification.getIconUrl(), iconView, displayImageOptions);
            titleView.setText(notification.getTitle());
        }
    }


    @Override
    public void reset(List<? extends IPopularItem> models) {
        // With a limit of 4, six items add the footer and show the first four, while four items
        // remove the footer and show all of them.
        if (models.size() > mLimitToShow) {
            addMoreFooter();
            super.reset(models.subList(0, mLimitToShow));
        } else {
            removeMoreFooter();
            super.reset(models);
        }
    }

    private void addMoreFooter() {
        addFooter(getMoreView());
        getMoreView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onMoreClick();
            }
        });
    }

    private void removeMoreFooter() {
        removeFooter(getMoreView());
        getMoreView().setOnClickListener(null);
    }

    /**
     * Created once and reused, so add and remove act on the same view; mTextColor is not applied
     * to this footer.
     */
    private View getMoreView() {
        if (mMoreView == null)
            mMoreView = getInflater().inflate(R.layout.more, null);

        return mMoreView;
    }

    private void onMoreClick() {
        if (mOnClickListener != null)
            mOnClickListener.onServiceMoreClick();
    }

    private void onNotificationClick(final IPopularItem notification) {
        if (mOnClickListener != null)
            mOnClickListener.onServiceItemClick(notification);
    }

    public void setAdapterListener(OnAdapterListener l) {
        mOnClickListener = l;
    }

    public void setLimitToShow(int value) {
        mLimitToShow = value;
    }

    public void setTextColor(int mTextColor) {
        this.mTextColor = mTextColor;
    }

    public interface OnAdapterListener {
        void onServiceItemClick(IPopularItem notification);

        void onServiceMoreClick();
    }
}
