/*
 * Shows chat options as a vertical list with a label and an optional sub-label. Tapping a row runs
 * that option against the chat, and pressing Enter runs the default option. onViewCreated wires
 * the key handling, reads the options and the default option from the fragment arguments, and
 * fills a private OptionsAdapter. That adapter's getView marks the default row with a heavier
 * font. When there are no options, the empty view shows in place of rows.
 */
package com.rentetra.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.rentetra.R;
import com.rentetra.api.IOption;
import com.rentetra.core.Logger;
import com.rentetra.support.ui.font.FontHelper;

import java.util.List;

import org.apache.commons.lang.StringUtils;

import roboguice.inject.InjectView;

public class UiOptionListFragment extends BaseChatFragment implements AdapterView.OnItemClickListener {
    private static final Logger log = Logger.get(UiOptionListFragment.class);

    @InjectView(R.id.ui_options_list)
    ListView listView;

    @InjectView(R.id.empty)
    TextView emptyView;

    private OptionsAdapter adapter;
    private IOption defaultOption;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ui_option_list_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The root view must be focusable in touch mode and hold focus, or its key listener would
        // never receive Enter.
        view.setFocusableInTouchMode(true);
        view.requestFocus();

        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down half of Enter is consumed, so one press fires once; every
                // other key returns false and keeps its normal handling.
                if(event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_ENTER) {
                        handleEnterButton();
                        return true;
                    }
                }

                return false;
            }
        });


        String elemId = getArguments().getString("elemId");
        String style = getArguments().getString("style");
        IOption defOption = (IOption) getArguments().getSerializable("defOption");
        List<IOption> options = (List<IOption>) getArguments().getSerializable("options");
        adapter = new OptionsAdapter(getActivity(), elemId);
        // Kept both for the Enter key and for picking out its row in getView; it may be null.
        this.defaultOption = defOption;

        if(options != null) adapter.addAll(options);

        FontHelper.setFont(emptyView, "roboto_light.ttf");
        listView.setAdapter(adapter);
        // With no options, the ListView hides itself and shows this text view instead.
        listView.setEmptyView(emptyView);
        listView.setOnItemClickListener(this);


    }

    /**
     * Does nothing when no default option was passed.
     */
    private void handleEnterButton() {
        if(defaultOption != null) defaultOption.onClick(getChat());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        IOption op = adapter.getItem(position);
        if(op != null) op.onClick(getChat());
    }

    private class OptionsAdapter extends ArrayAdapter<IOption> {
        private String elemId;

        public OptionsAdapter(Context context, String elemId) {
            super(context, R.layout.ui_option_list_item);
            this.elemId = elemId;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup parent) {

            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(getContext());
                convertView = inflater.inflate(R.layout.ui_option_list_item, parent, false);
            }

            IOption item = getItem(i);

            TextView labelView = (TextView) convertView.findViewById(R.id.label);
            TextView sublabelView = (TextView) convertView.findViewById(R.id.sub_label);


            // Both fonts go back to light on every bind because rows are recycled; otherwise a row
            // that once held the default option would keep the heavier font.
            FontHelper.setFont(labelView, "roboto_light.ttf");
            FontHelper.setFont(sublabelView, "roboto_light.ttf");

            // the default option is shown in a heavier font
            if(item.equals(defaultOption)) {
                // Which row counts as the default is decided by IOption's equals.
                FontHelper.setFont(labelView, "roboto_regular.ttf");
            }

            labelView.setText(item.getLabel());
            // A null, empty or whitespace-only sub-label hides its view, so the row shows the
            // label alone.
            sublabelView.setVisibility(StringUtils.isBlank(item.getSubLabel())?View.GONE:View.VISIBLE);
            sublabelView.setText(item.getSubLabel());

            return convertView;
        }
    }
}
