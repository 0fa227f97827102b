/*
 * Lock screen that asks for the password again, with an option to log in as another user instead.
 * Unlock stores the typed password in the config and finishes with RESULT_OK, while relogin clears
 * the user name and lock mode and finishes with CANCEL_RESULT, so the caller can tell the two
 * apart. Back and the toolbar's home arrow close every activity of the task instead of returning.
 * The toolbar menu holds settings plus one item for each registered action.
 */
package com.rentetra.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

import com.google.inject.Inject;
import com.rentetra.RenteTraConfig;
import com.rentetra.R;
import com.rentetra.api.IActionRegistry;
import com.rentetra.core.Logger;
import com.rentetra.support.CommonUtils;
import com.rentetra.support.SimpleEditorAction;
import com.rentetra.support.SimpleTextWatcher;
import com.rentetra.support.ui.shadow.ShadowHelper;
import com.rentetra.support.ui.theme.ThemeHelper;

import org.apache.commons.lang.StringUtils;

import roboguice.inject.InjectView;

public class LockActivity extends BaseRoboActivity {
	private static final Logger log = Logger.get(LockActivity.class);

	/**
	 * Result code for relogin, distinct from RESULT_OK (-1) and RESULT_CANCELED (0).
	 */
	public static final int CANCEL_RESULT = 100;

	/**
	 * Intent extra with an optional message shown in tvMessage.
	 */
	public static final String ARG_MESSAGE = "ARG_MESSAGE";

	/**
	 * All registry actions share MENU_ACTION, so those items reach the default branch of
	 * onOptionsItemSelected rather than a case of their own.
	 */
	private static final int MENU_SETTINGS = 16;
	private static final int MENU_ACTION = 32;

	@Inject
	RenteTraConfig pwtConfig;

	@Inject
	IActionRegistry actionRegistry;

	@InjectView(R.id.btnUnlock)
	Button btnUnlock;
	@InjectView(R.id.btnRelogin)
	Button btnRelogin;
	@InjectView(R.id.password)
	EditText etPassword;
	@InjectView(R.id.tvMessage)
	TextView tvMessage;

	/**
	 * Its onAction calls doLogin; it is registered as both the key listener and the editor-action
	 * listener of the password field.
	 */
	private SimpleEditorAction editorAction =
			new SimpleEditorAction(EditorInfo.IME_ACTION_DONE, KeyEvent.KEYCODE_ENTER) {
				@Override
				public void onAction() {
					doLogin();
				}
			};

	private TextWatcher inputValidator = new SimpleTextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
								  int count) {
			validateInput();
		}
	};

	@Override
	public void onBackPressed() {
		// finishAffinity closes this and the activities below it in the task that share its
		// affinity, so back leaves instead of showing the screen behind the lock.
		ActivityCompat.finishAffinity(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.lock_layout);

		// The title shows the user alias, or the user name when the alias is empty.
		setTitle(getString(R.string.activity_label_lock, StringUtils.defaultIfEmpty(
				pwtConfig.getUserAlias(), pwtConfig.getUserName())));

		setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		getSupportActionBar().setDisplayShowHomeEnabled(true);

		overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);

		String msg = getIntent().getStringExtra(ARG_MESSAGE);
		tvMessage.setText(msg);
		// The message line is hidden when the extra is missing or empty.
		tvMessage.setVisibility(TextUtils.isEmpty(msg)?View.GONE:View.VISIBLE);

		ShadowHelper.ShadowParameters shadow = new ShadowHelper.ShadowParameters(LockActivity.this).colorAttr(R.attr.colorPrimary).radiusRes(R.dimen.buttonShadow);
		ShadowHelper.setShadow(btnUnlock, shadow);
		ShadowHelper.setShadow(btnRelogin, shadow);

		btnUnlock.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doLogin();
			}
		});

		btnRelogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doRelogin();
			}
		});

		etPassword.addTextChangedListener(inputValidator);
		etPassword.setOnKeyListener(editorAction);
		etPassword.setOnEditorActionListener(editorAction);

		// Initial check, so Unlock starts disabled while the password field is empty.
		validateInput();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The login state is reset to NONE each time the screen becomes visible.
		pwtConfig.setLoginState(RenteTraConfig.LoginState.NONE);
	}

	private void validateInput() {
		// Any non-empty password enables Unlock; no other check is made.
		boolean isCorrect = !etPassword.getText().toString().isEmpty();
		btnUnlock.setEnabled(isCorrect);
	}

	private void doRelogin() {
		// User name, login state and lock mode are cleared before CANCEL_RESULT goes back to the
		// caller.
		pwtConfig.setUserName(null);
		pwtConfig.setLoginState(RenteTraConfig.LoginState.NONE);
		pwtConfig.setLockMode(false);
		setResult(CANCEL_RESULT);
		finish();
	}

	private void doLogin() {
		CommonUtils.hideSoftKeyboard( this );
		// The password is stored in the config, not checked here, and the activity then finishes
		// with RESULT_OK.
		pwtConfig.setPassword(etPassword.getText().toString());
		setResult(RESULT_OK);
		finish();
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);

		// The menu is rebuilt from scratch each time it is prepared, so it always matches the
		// current registry actions.
		menu.clear();
		menu.add(0, MENU_SETTINGS, Menu.NONE, getText(R.string.settings))
				.setIcon(ThemeHelper.getInstance().getTintedDrawable(R.drawable.ic_settings))
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

		for (IActionRegistry.IAction action : actionRegistry.getActions()) {
			menu.add(0, MENU_ACTION, Menu.NONE, action.getLabel())
					.setIntent(action.getAction())
					.setIcon(ThemeHelper.getInstance().applyTint(action.getIcon()))
					.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		}

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case MENU_SETTINGS:
				SettingsActivity.start(this);
				return true;
			// The home arrow behaves like back and closes the task.
			case android.R.id.home:
				onBackPressed();
				return true;

			default:
				// Registry action items come here, and when the base class does not handle them
				// the framework starts the intent set on the item.
				return super.onOptionsItemSelected(item);
		}
	}

	public static Intent createIntent(Context context) {
		return new Intent(context, LockActivity.class);
	}

	/**
	 * Same intent with a message that the screen shows in tvMessage.
	 */
	public static Intent createIntent(Context context, String message) {
		Intent ret = createIntent(context);
		ret.putExtra(ARG_MESSAGE, message);
		return ret;
	}
}
