/*
 * Fills a list of partners through ArrayAdapter, each row showing an online or offline icon, a
 * title, an optional name line and a radio mark. setPartners replaces the contents with a sorted
 * copy and records the preferred partner. getView reads that preferred partner to decide which
 * row's mark is checked.
 */
package com.rentetra.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.rentetra.R;
import com.rentetra.api.IPartner;
import com.rentetra.support.PartnerComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class PartnerAdapter extends ArrayAdapter<IPartner> {

    private IPartner preferredPartner;

    public PartnerAdapter(Context context, List<IPartner> partners, IPartner preferredPartner) {
        super(context, R.layout.partner_item);
        setPartners(partners, preferredPartner);
    }

    /**
     * Inflates a row only when there is none to reuse; every view in the row is rewritten for the
     * current partner.
     */
    @Override
    public View getView(int position, View reusedView, ViewGroup container) {
        if (reusedView == null)
            reusedView = LayoutInflater.from(getContext()).inflate(R.layout.partner_item, container, false);
        IPartner partner = getItem(position);
        ImageView statusView = ((ImageView) reusedView.findViewById(R.id.status));
        statusView.setImageResource(partner.isOnline() ? R.drawable.online : R.drawable.offline);

        String title = partner.getTitle();
        String name = partner.getName();

        // When the title adds nothing, the name moves into the title slot and the name line is
        // hidden. For example, an empty title with the name "abc" shows "abc" as the title and
        // hides the name view.
        if (StringUtils.isEmpty(title) || StringUtils.equals(title, name)) {
            title = name;
            name = null;
        }

        TextView tvPartnerTitle = (TextView) reusedView.findViewById(R.id.title);
        tvPartnerTitle.setText(title);

        TextView tvPartnerName = (TextView) reusedView.findViewById(R.id.name);
        tvPartnerName.setText(name);
        tvPartnerName.setVisibility(StringUtils.isNotEmpty(name) ? View.VISIBLE : View.GONE);

        RadioButton currentMark = (RadioButton) reusedView.findViewById(R.id.current_mark);
        // Rows are matched by name equality. When preferredPartner is null, the mark is left as it
        // is.
        if (preferredPartner != null)
            currentMark.setChecked(partner.getName().equals(preferredPartner.getName()));
        return reusedView;
    }

    public void setPartners(List<IPartner> partners, IPartner preferredPartner) {
        this.preferredPartner = preferredPartner;
        // Clearing first makes repeated calls replace the list instead of appending to it.
        clear();
        // The sort runs on a copy, so the caller's list keeps its order.
        List<IPartner> sorted = new ArrayList<IPartner>(partners);
        Collections.sort(sorted, new PartnerComparator());
        addAll(sorted);
    }
}
