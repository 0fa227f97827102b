/*
 * Displays chat messages in a RecyclerView, choosing one of two row layouts for each item.
 * getItemViewType sends incoming alerts to the alert layout and every other message to the regular
 * one. onCreateViewHolder inflates the matching holder, and onBindViewHolder passes it the model
 * from getItem. Both holder classes read the adapter's timestampVisible flag and shared formatter
 * each time they bind, so the flag takes effect on rows bound after it changes. The alert
 * background is fixed once in the constructor from the interface mode.
 */
package com.rentetra.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rentetra.RenteTraConfig;
import com.rentetra.R;
import com.rentetra.activity.WebActivity;
import com.rentetra.data.MessageModel;
import com.rentetra.support.ActivityUtils;
import com.rentetra.utils.HtmlParser;
import com.rentetra.utils.TextViewLinkHandler;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

public class MessageRecyclerAdapter extends BaseRecyclerAdapter<MessageModel, RecyclerView.ViewHolder> {

    private static final int VIEW_TYPE_REGULAR = 0;
    private static final int VIEW_TYPE_ALERT = 1;

    /**
     * Drawable set behind alert rows. It is 0 in any mode other than MODE_CHAT, and
     * setBackgroundResource(0) leaves the row with no background.
     */
    private int alertBackgroundResource;

    /**
     * Static, so one formatter serves every adapter instance; a 24-hour pattern, e.g. a quarter
     * past two in the afternoon prints as 14:15:00.
     */
    private static final DateFormat TimeStampFormatter = new SimpleDateFormat("HH:mm:ss");
    /**
     * Defaults to false, so timestamps stay hidden until setTimestampVisible(true) is called.
     */
    private boolean timestampVisible;

    public MessageRecyclerAdapter(Context context, RenteTraConfig.UserInterfaceMode mode) {
        super(context);
        alertBackgroundResource = (mode == RenteTraConfig.UserInterfaceMode.MODE_CHAT) ? R.drawable.border_alert : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case VIEW_TYPE_REGULAR:
                return new ViewHolderRegular(LayoutInflater.from(getContext()).inflate(R.layout.message_layout, parent, false));
            case VIEW_TYPE_ALERT:
                return new ViewHolderAlert(LayoutInflater.from(getContext()).inflate(R.layout.message_layout_alert, parent, false));
        }

        // Reached only for a view type other than the two that getItemViewType can return.
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The two holder classes are unrelated, so at most one of these casts applies to a holder.
        if (holder instanceof ViewHolderRegular)
            ((ViewHolderRegular) holder).setMessageModel(getItem(position));
        if (holder instanceof ViewHolderAlert)
            ((ViewHolderAlert) holder).setMessageModel(getItem(position));
    }

    @Override
    public int getItemViewType(int position) {
        // Both flags must be true; an outgoing alert, or an incoming non-alert, gets the regular
        // layout.
        return (getItem(position).isAlert() && getItem(position).isIncoming()) ? VIEW_TYPE_ALERT : VIEW_TYPE_REGULAR;
    }

    /**
     * Does not notify the adapter, so rows already on screen keep their old visibility until they
     * are rebound.
     */
    public void setTimestampVisible(boolean timestampVisible) {
        this.timestampVisible = timestampVisible;
    }

    class ViewHolderRegular extends RecyclerView.ViewHolder {

        TextView timestampView;
        TextView textView;

        public ViewHolderRegular(View itemView) {
            super(itemView);

            timestampView = (TextView) itemView.findViewById(R.id.timestamp);
            textView = (TextView) itemView.findViewById(R.id.text);
        }

        public void setMessageModel(final MessageModel model) {
            // findViewById gives null when the layout has no timestamp view, and then the
            // timestamp is skipped.
            if (timestampView != null) {
                timestampView.setVisibility(timestampVisible ? View.VISIBLE : View.GONE);
                timestampView.setText(TimeStampFormatter.format(model.getTimestamp()));
            }

            String text = model.getText();
            if (text != null)
                text = text.trim();

            // Styling runs in a fixed order: direction sets the appearance and gravity, a system
            // message then overrides both, and an incoming hint style comes last. For the
            // attributes it sets, the last setTextAppearance call wins.
            if (model.isOutgoing()) {
                textView.setTextAppearance(getContext(), R.style.OutgoingMessage);
                textView.setGravity(Gravity.RIGHT);
            } else {
                textView.setTextAppearance(getContext(), R.style.IncomingMessage);
                textView.setGravity(Gravity.LEFT);
            }

            if (model.isSystemMessage()) {
                textView.setTextAppearance(getContext(), R.style.SystemMessage);
                // The trimmed message text is dropped here and replaced by the string resource
                // tied to the message type.
                text = getContext().getString(model.getType().getSystemMessageId());
                textView.setGravity(Gravity.CENTER_HORIZONTAL);
            }

            if (model.isIncoming()) {
                int styleId = ActivityUtils.getMessageHintStyleId(model.getHint());
                // 0 means the hint has no style, so the appearance chosen above stays.
                if (styleId != 0)
                    textView.setTextAppearance(getContext(), styleId);
            }

            textView.setText(text);
        }
    }

    class ViewHolderAlert extends RecyclerView.ViewHolder {

        TextView tvSubject;
        TextView tvFrom;
        TextView timestampView;
        TextView textView;

        public ViewHolderAlert(View itemView) {
            super(itemView);

            tvSubject = (TextView) itemView.findViewById(R.id.tvSubject);
            tvFrom = (TextView) itemView.findViewById(R.id.tvFrom);
            timestampView = (TextView) itemView.findViewById(R.id.timestamp);
            textView = (TextView) itemView.findViewById(R.id.text);
        }

        public void setMessageModel(final MessageModel model) {
            if (timestampView != null) {
                timestampView.setVisibility(timestampVisible ? View.VISIBLE : View.GONE);
                timestampView.setText(TimeStampFormatter.format(model.getTimestamp()));
            }

            tvSubject.setText(model.getSubject());
            tvFrom.setText(model.getFrom());

            // Set on every bind because holders are recycled; a reused row would otherwise keep
            // the background from its last bind.
            itemView.setBackgroundResource(alertBackgroundResource);

            // The body reaches textView only through HtmlParser. This holder never calls setText
            // on it, and it does not trim the text.
            final HtmlParser htmlParser = new HtmlParser(model.getText());
            htmlParser.setImageSpannedTo(textView);

            // A new handler is installed on each bind, so link clicks open the URL from this row
            // in WebActivity, using the adapter's context.
            textView.setMovementMethod(new TextViewLinkHandler() {
                @Override
                public void onLinkClick(String url) {
                    WebActivity.show(MessageRecyclerAdapter.this.getContext(), url);
                }
            });
        }
    }
}
