/*
 * Launch screen that is only passed through: it registers with ActivityManager, sets up the
 * toolbar layout, then starts ReconnectActivity and finishes itself. As an IBootContext it can
 * show progress text from any thread and open other activities.
 */
package com.rentetra.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.rentetra.RenteTraApplication;
import com.rentetra.R;
import com.rentetra.core.IBootContext;
import com.rentetra.core.Logger;
import com.rentetra.support.ActivityManager;

public class SplashActivity extends AppCompatActivity implements IBootContext {
	private static final Logger log = Logger.get(SplashActivity.class);

	TextView message;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Registered before super.onCreate and unregistered in onDestroy, so ActivityManager
		// tracks it for its whole life.
		ActivityManager.getInstance().onCreate(this);

		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash_layout);

		setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
		message = (TextView) findViewById(R.id.progress_message);

		startReconnectActivity();
	}

	@Override
	protected void onDestroy() {
		ActivityManager.getInstance().onDestroy(this);
		super.onDestroy();
	}

	public RenteTraApplication getRenteTra() {
		return (RenteTraApplication) getApplication();
	}

	protected void startReconnectActivity() {
		startActivity(new Intent(this, ReconnectActivity.class));
		finish();
	}

	public static Intent createIntent(Context context) {
		return new Intent(context, SplashActivity.class);
	}

	@Override
	public void showMessage(final String message, final Object... args) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Formatting applies only when arguments are given, so a message containing %
				// passed alone is shown as is; showMessage("Step %d", 2) shows "Step 2".
				String text = args.length > 0 ? String.format(message, args) : message;
				SplashActivity.this.message.setText(text);
			}
		});
	}

	@Override
	public <A extends Activity> void showActivity(Class<A> activity) {
		startActivity(new Intent(this, activity));
	}
}
