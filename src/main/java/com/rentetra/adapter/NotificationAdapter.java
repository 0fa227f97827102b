/*
 * Lists notifications in a RecyclerBindableAdapter, showing at most mLimitToShow of them, with a
 * "more" footer when reset receives more items than that. reset trims the list and adds or removes
 * the footer view, which is inflated once and then cached. Row clicks and footer clicks go to an
 * optional OnAdapterListener. The text colour and line limit are read when a holder or the footer
 * is built, so they must be set before rows are created. Date and sender are tinted by
 * notification type.
 */
package com.rentetra.adapter;

import android.graphics.Color;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rentetra.R;
import com.rentetra.data.INotification;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.List;

public class NotificationAdapter extends RecyclerBindableAdapter<INotification, RecyclerView.ViewHolder> {

    private static final int VIEW_TYPE_REGULAR = 0;

    /**
     * Day, short month name and time, e.g. 5 Mar 14:05; month names follow the default locale.
     */
    private static final DateFormat TimeStampFormatter = new SimpleDateFormat("d MMM HH:mm");

    private OnAdapterListener mOnClickListener;

    /**
     * Integer.MAX_VALUE means no limit, so reset never adds the footer.
     */
    private int mLimitToShow = Integer.MAX_VALUE;
    private int mLimitMessageLines = Integer.MAX_VALUE;
    /**
     * 0 leaves the colours from the layouts unchanged.
     */
    private int mTextColor;

    private View mMoreView;

    public NotificationAdapter() {
    }

    @Override
    protected int layoutId(int viewType) {
        return R.layout.notification_list_item;
    }

    @Override
    protected void onBindItemViewHolder(RecyclerView.ViewHolder holder, final int position, int viewType) {

        if (holder instanceof ViewHolderRegular)
            ((ViewHolderRegular) holder).setNotification(getItem(position));

        // The listener captures the position from bind time and looks up the item by that position
        // when the row is clicked.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
        return null;
    }

    class ViewHolderRegular extends RecyclerView.ViewHolder {

        TextView dataView;
        TextView messageView;
        TextView fromView;

        public ViewHolderRegular(View itemView) {
            super(itemView);

            messageView = (TextView) itemView.findViewById(R.id.message);
            dataView = (TextView) itemView.findViewById(R.id.data);
            fromView = (TextView) itemView.findViewById(R.id.from);

            // Applied only when the holder is constructed; recycled holders keep the values in
            // force when they were built.
            messageView.setMaxLines(mLimitMessageLines);
            if (mTextColor != 0)
                messageView.setTextColor(mTextColor);
        }

        public void setNotification(final INotification notification) {
            dataView.setText(TimeStampFormatter.format(notification.getDate()));
            // getColor returns a "#RRGGBB" string, which parseColor turns into an int; the same
            // tint goes on the date and the sender.
            dataView.setTextColor(Color.parseColor(getColor(notification.getType())));
            fromView.setText(notification.getFrom());
            fromView.setTextColor(Color.parseColor(getColor(notification.getType())));
            // The message is parsed as HTML, so markup in it renders as styled text.
            messageView.setText(Html.fromHtml(notification.getMessage()));
        }
    }


    @Override
    public void reset(List<? extends INotification> models) {
        // With a limit of 3, five models add the footer and show the first three, while three
        // models remove the footer and show all of them.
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
     * Inflated once without a parent and reused across resets, so the footer added and the footer
     * removed are the same view.
     */
    private View getMoreView() {
        if (mMoreView == null) {
            mMoreView = getInflater().inflate(R.layout.more, null);
            if (mTextColor != 0)
                ((TextView) mMoreView.findViewById(R.id.message)).setTextColor(mTextColor);
        }
        return mMoreView;
    }

    private void onMoreClick() {
        if (mOnClickListener != null)
            mOnClickListener.onNotificationMoreClick();
    }

    private void onNotificationClick(final INotification notification) {
        if (mOnClickListener != null)
            mOnClickListener.onNotificationItemClick(notification);
    }

    /**
     * Any type other than IMPORTANT or NOTICE gets the third colour.
     */
    private String getColor(INotification.Type type) {
        switch (type) {
            case IMPORTANT:
                return "#FF263B";
            case NOTICE:
                return "#FF6A00";
        }
        return "#47A842";
    }

    public void setAdapterListener(OnAdapterListener l) {
        mOnClickListener = l;
    }

    public void setLimitToShow(int value) {
        mLimitToShow = value;
    }

    public void setLimitMessageLines(int value) {
        mLimitMessageLines = value;
    }

    /**
     * Affects only holders and the footer view created after this call.
     */
    public void setTextColor(int mTextColor) {
        this.mTextColor = mTextColor;
    }

    public interface OnAdapterListener {
        void onNotificationItemClick(INotification notification);

        void onNotificationMoreClick();
    }
}
