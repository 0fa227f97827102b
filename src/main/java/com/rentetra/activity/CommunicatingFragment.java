/*
 * Inflates the gui_start_fragment layout and adds no behaviour of its own; the caller attaches the
 * returned view.
 */
package com.rentetra.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.rentetra.R;

public class CommunicatingFragment extends BaseRoboFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.gui_start_fragment, container, false);
    }
}
