/*
 * Inflates the drawer layout and, once its view exists, places a new NotificationFragment into the
 * notificationContainer view through this fragment's child fragment manager.
 */
package com.rentetra.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.rentetra.R;
import com.rentetra.activity.BaseRoboFragment;
import com.rentetra.activity.NotificationFragment;
import com.rentetra.core.Logger;

public class DrawerFragment extends BaseRoboFragment {

    static final Logger log = Logger.get(DrawerFragment.class);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework attaches the returned view to the
        // container itself.
        return inflater.inflate(R.layout.drawer, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // replace removes any fragment already in the container, so a re-created view ends up
        // holding one NotificationFragment rather than a stack of them.
        super.onViewCreated(view, savedInstanceState);

        // show notifications
        this.getChildFragmentManager().beginTransaction()
                .replace(R.id.notificationContainer, new NotificationFragment())
                .commit();
    }

}
