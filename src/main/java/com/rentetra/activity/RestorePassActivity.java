package com.rentetra.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import com.google.inject.Inject;
import com.rentetra.R;
import com.rentetra.event.NewPasswordEvent;
import com.rentetra.event.ObtainedTokenEvent;
import com.rentetra.fragments.GetNewPasswordFragment;
import com.rentetra.fragments.GetTokenFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Password recovery: asks for the identity and phone to get a token, then for the code that
 * confirms it, and closes once the server has issued the new password.
 */
public class RestorePassActivity extends BaseRoboActivity {

    @Inject
    EventBus mEventBus;

    public static void start(Context context) {
        context.startActivity(new Intent(context, RestorePassActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_activity);
        setTitle(R.string.restore_password_title);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container, new GetTokenFragment())
                    .commit();
        }
        mEventBus.register(this);
    }

    @Override
    protected void onDestroy() {
        mEventBus.unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onObtainedToken(ObtainedTokenEvent event) {
        getFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, GetNewPasswordFragment.getInstance(event.getToken()))
                .commit();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNewPassword(NewPasswordEvent event) {
        if (event.getResult()) {
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
