/*
 * Shows an alert that was raised outside an activity. showAlert packs the notification into extras
 * and starts this activity in a new task; onCreate reads it back and, for notices, starts
 * AlertActivity for a result, or otherwise shows AlertDialogFragment. The activity finishes once
 * the alert reports it was shown or AlertActivity returns. The alert data is written to the saved
 * state so it survives recreation.
 */
package com.rentetra.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.rentetra.data.INotification;
import com.rentetra.support.AlertMessageSupport;
import com.rentetra.xmpp.extensions.AlertHint;

public class ShowAlertActivity extends BaseRoboActivity implements AlertDialogFragment.AlertCloseListener {
	private static final int ALERT_ACTIVITY_REQUEST_CODE = 100;

	AlertMessageSupport.AlertData data;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// On recreation only the data is restored and the alert is not shown a second time.
		if (savedInstanceState != null) {
			data = AlertMessageSupport.readFromBundle(savedInstanceState);
		} else if (getIntent() != null) {
			data = AlertMessageSupport.readFromBundle(getIntent().getExtras());
			showAlertView(data);
		} else {
			finish();
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		data = AlertMessageSupport.readFromBundle(savedInstanceState);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		AlertMessageSupport.saveToBundle(data, outState);
	}

	public void showAlertView(final AlertMessageSupport.AlertData data) {
		if (data.getAlertType() == AlertHint.AlertType.NOTICE) {
			Intent intent = new Intent(this, AlertActivity.class);
			intent.putExtras(AlertMessageSupport.saveToBundle(data, new Bundle()));
			startActivityForResult(intent, ALERT_ACTIVITY_REQUEST_CODE);
		} else {
			AlertDialogFragment.showAlert(getSupportFragmentManager(), data);
		}
	}

	@Override
	public void onAlertShown(AlertMessageSupport.AlertData data) {
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result for this request code finishes the activity, whatever the result code; the
		// field is passed because the parameter named data is the result intent.
		if (requestCode == ALERT_ACTIVITY_REQUEST_CODE) {
			onAlertShown(this.data);
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	public static void showAlert(Context context, INotification alertData) {
		Intent intent = new Intent(context, ShowAlertActivity.class);
		// NEW_TASK lets callers start this activity from a non-activity context.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		Bundle extras = new Bundle();
		AlertMessageSupport.saveToBundle(alertData, extras);
		intent.putExtras(extras);

		context.startActivity(intent);
	}
}
