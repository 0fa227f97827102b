package com.rentetra.activity;

import android.content.Intent;

import com.rentetra.core.IdentityUtils;
import com.rentetra.permissions.BaseCheckPermissionsActivity;

/**
 * Runs the shared permission check, then assigns a device id and moves on to the splash screen.
 */
public class CheckPermissionsActivity extends BaseCheckPermissionsActivity {

    @Override
    protected void initUi() {
        super.initUi();
    }

    @Override
    protected void startNextActivity() {
        // The device id is set before the splash screen starts so later screens can rely on it.
        IdentityUtils.makeSureDeviceIdAssigned(this);
        startActivity(new Intent(this, SplashActivity.class));
        // Finished once it hands on, so a launch with every permission already granted (onCreate,
        // then onResume) starts the splash once, and back does not return here.
        finish();
    }
}
