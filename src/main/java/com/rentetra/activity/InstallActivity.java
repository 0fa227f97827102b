/*
 * Once the permission check hands on, makes sure a device id is assigned and closes without
 * opening another screen.
 */
package com.rentetra.activity;

import com.rentetra.core.IdentityUtils;
import com.rentetra.permissions.BaseCheckPermissionsActivity;

public class InstallActivity extends BaseCheckPermissionsActivity {

	@Override
	protected void startNextActivity() {
		IdentityUtils.makeSureDeviceIdAssigned(this);
		finish();
	}

}
