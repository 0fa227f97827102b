/*
 * Shows a sign-in screen that takes a user id and password, prefills both from the injected
 * config, and writes the parsed server, user name and password back to that config before
 * finishing with RESULT_OK. A user id of the form name@host is split into a user name and a
 * server. When the default-domain string resource is non-empty, a bare name is also accepted and
 * paired with that domain. The OK button, the keyboard done/enter action and the text watchers all
 * rely on validateInput, so OK is enabled only while both fields pass.
 */
package com.rentetra.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.telephony.TelephonyManager;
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

import java.util.Locale;

import org.apache.commons.lang.StringUtils;

import roboguice.inject.InjectView;

public class LoginActivity extends BaseRoboActivity {

    private static final Logger log = Logger.get(LoginActivity.class);
    private static final String DOMAIN_PATTERN = "^\\S+@\\S+(\\.\\S+)*$";

    /**
     * Intent extra key read in onCreate; createIntent(Context, String) is the method that sets it.
     */
    public static final String ARG_MESSAGE = "ARG_MESSAGE";

    @InjectView(R.id.etUserId) EditText etUserId;
    @InjectView(R.id.etPassword) EditText etPassword;
    @InjectView(R.id.ok) Button btnOk;
    @InjectView(R.id.tvForgotPassword) TextView tvForgotPassword;
    @InjectView(R.id.tvDomainAlias) TextView tvDomainAlias;
    @InjectView(R.id.tvMessage) TextView tvMessage;
    @Inject
    RenteTraConfig config;

    @Inject
    IActionRegistry actionRegistry;

    /**
     * Fires on the IME done action or the Enter key in the password field. It checks validateInput
     * itself because it can fire while the OK button is disabled.
     */
    private SimpleEditorAction editorAction = new SimpleEditorAction(EditorInfo.IME_ACTION_DONE,
            KeyEvent.KEYCODE_ENTER) {
        @Override
        public void onAction() {
            if(validateInput()) {
                doQuickSetup();
            }
        }
    };

    /**
     * Runs on each edit in either field, so the enabled state of btnOk always matches the current
     * validateInput result.
     */
    private TextWatcher inputValidator = new SimpleTextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            btnOk.setEnabled(validateInput());
        }
    };

    /**
     * Finishes this activity and every activity below it with the same affinity, instead of
     * returning to the previous screen, and sets no RESULT_OK.
     */
    @Override
    public void onBackPressed() {
        ActivityCompat.finishAffinity(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_layout);
        setTitle(getString(R.string.activity_label_login));
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
        String message = getIntent().getStringExtra(ARG_MESSAGE);
        tvMessage.setText(message);
        // A null or empty message hides the banner entirely.
        tvMessage.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
        ShadowHelper.setShadow(btnOk, new ShadowHelper.ShadowParameters(this)
                .colorAttr(R.attr.colorPrimary).radiusRes(R.dimen.buttonShadow));
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doQuickSetup();
            }
        });
        tvForgotPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RestorePassActivity.start(LoginActivity.this);
            }
        });

        // With a default domain present, the hint and the country label signal that a bare user
        // name is enough.
        if(getDefaultDomain() != null) {
            etUserId.setHint("username");
            tvDomainAlias.setText(getDefaultDomainAlias());
        }
        // The stored user and server are rejoined as "user@server" so the field goes back through
        // doQuickSetup's split unchanged; otherwise only the stored user name is shown.
        if(StringUtils.isNotEmpty(config.getUserName()) && StringUtils.isNotEmpty(config.getServer())) {
            etUserId.setText(config.getUserName() + "@" + config.getServer());
        }
        else{
            etUserId.setText(config.getUserName());
        }

        etPassword.setText(config.getPassword());
        // The watchers are attached after the prefill, so the explicit validateInput call at the
        // end sets the button's initial state.
        etUserId.addTextChangedListener(inputValidator);
        etPassword.addTextChangedListener(inputValidator);
        etPassword.setOnKeyListener(editorAction);
        etPassword.setOnEditorActionListener(editorAction);
        tvForgotPassword.setPaintFlags(tvForgotPassword.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        btnOk.setEnabled(validateInput());
    }

    private String getDefaultDomain() {
        // Turns an empty resource string into null, so callers can test whether a default domain
        // exists with a plain null check.
        return StringUtils.defaultIfEmpty(getString(R.string.xmpp_default_domain), null);
    }

    private String getDefaultDomainAlias() {
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // Builds a Locale from the SIM's ISO country code and returns its country name in the
        // default locale; for example, "us" gives "United States" under an English locale.
        return new Locale("", telephonyManager.getSimCountryIso()).getDisplayCountry();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // reset state
        config.setLoginState(RenteTraConfig.LoginState.NONE);
    }

    /**
     * A user id passes if it matches DOMAIN_PATTERN, or if it is non-empty and a default domain
     * exists. The password passes if it is non-empty. Example: "bob" passes only when a default
     * domain is configured.
     */
    private boolean validateInput() {
        String userId = etUserId.getText().toString();
        boolean validUserId = userId.matches(DOMAIN_PATTERN) ||
                (getDefaultDomain() != null && !userId.isEmpty());

        boolean validPassword = !etPassword.getText().toString().isEmpty();
        return validUserId && validPassword;
    }

    private void doQuickSetup() {
        CommonUtils.hideSoftKeyboard(this);
        String userId = etUserId.getText().toString();
        if(userId.matches(DOMAIN_PATTERN)) {
            String[] split = userId.split("@");
            config.setServer(split[1]);
            config.setUserName(split[0]);
        }
        else {
            config.setServer(getDefaultDomain());
            config.setUserName(userId);
        }
        config.setPassword(etPassword.getText().toString());
        // RESULT_OK tells the launching activity that the config now holds freshly entered
        // credentials.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // The menu is rebuilt from scratch on each prepare, so repeated calls do not stack
        // duplicate items.
        menu.clear();
        // Id 16 marks the settings entry that onOptionsItemSelected handles.
        menu.add(0, 16, 0, getText(R.string.settings))
                .setIcon(ThemeHelper.getInstance().getTintedDrawable(R.drawable.ic_settings))
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        // Every registry action shares id 32 and carries its own Intent. No case handles 32, so
        // the superclass is called and the framework launches the item's Intent.
        for (IActionRegistry.IAction action : actionRegistry.getActions()) {
            menu.add(0, 32, 0, action.getLabel())
                    .setIntent(action.getAction())
                    .setIcon(ThemeHelper.getInstance().applyTint(action.getIcon()))
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        switch (itemId){
            case 16:
                    SettingsActivity.start(this);
                return true;
            // The toolbar up arrow acts the same as back.
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public static Intent createIntent(Context context) {
        return new Intent(context, LoginActivity.class);
    }

    public static Intent createIntent(Context context,  String message) {
        Intent intent = LoginActivity.createIntent(context);
        intent.putExtra(ARG_MESSAGE, message);
        return intent;
    }
}
