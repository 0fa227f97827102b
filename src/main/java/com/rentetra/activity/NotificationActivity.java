/*
 * Hosts a NotificationFragment declared in the layout and opens an alert screen when one of its
 * notifications is tapped. The click listener is attached once, in onCreate, after the layout has
 * been inflated.
 */
package com.rentetra.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;

import com.rentetra.R;
import com.rentetra.adapter.NotificationAdapter;
import com.rentetra.data.INotification;

import roboguice.inject.InjectView;

public class NotificationActivity extends BaseRoboActivity {

    @InjectView(R.id.toolbar) Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notification_activity);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        FragmentManager supportFragmentManager = getSupportFragmentManager();
        // The fragment is looked up by its layout id. If it is absent, no listener is attached and
        // taps do nothing here.
        NotificationFragment messages = (NotificationFragment) supportFragmentManager.findFragmentById(R.id.notificationFragment);
        if(messages != null) {
            messages.setListener(new NotificationAdapter.OnAdapterListener() {
                @Override
                public void onNotificationItemClick(INotification item) {
                    ShowAlertActivity.showAlert(NotificationActivity.this, item);
                }

                @Override
                public void onNotificationMoreClick() {

                }
            });
        }
    }

    /**
     * Starts this screen on top of the given activity without passing any extras.
     */
    public static void start(Activity activity) {
        Intent intent = new Intent(activity, NotificationActivity.class);
        activity.startActivity(intent);
    }
}
