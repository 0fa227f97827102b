/*
 * Fills an about screen from package and device data: the app icon, its version name, a device
 * identifier split into dash-separated groups, and mail and web links. The mail link becomes
 * clickable only when an installed app can take a mailto intent, and the web link only when the
 * web-link setting is on. The up arrow in the action bar closes the screen, and start opens it
 * from any context.
 */
package com.rentetra.core.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.util.Linkify;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentetra.core.IdentityUtils;
import com.rentetra.core.R;
import com.rentetra.core.Settings;

/**
 * About application activity
 */
public class AboutActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_layout);
        setTitle(R.string.about);
        ((ImageView) findViewById(R.id.icon))
                .setImageDrawable(getApplicationInfo().loadIcon(getPackageManager()));
        ((TextView) findViewById(R.id.about_version))
                .setText(getString(R.string.version, getVersion()));
        TextView mailLink = ((TextView) findViewById(R.id.mail_link));
        // The link mask is applied when text is set, so the existing text is set again to turn
        // addresses into links; without a mail app the text stays plain.
        if (isSendMailAvailable()) {
            mailLink.setAutoLinkMask(Linkify.EMAIL_ADDRESSES);
            mailLink.setText(mailLink.getText());
        }
        TextView webLink = ((TextView) findViewById(R.id.web_link));
        if (Settings.isWebLinkEnabled(this)){
            webLink.setAutoLinkMask(Linkify.WEB_URLS);
            webLink.setText(webLink.getText());
        }
        ((TextView) findViewById(R.id.identifier))
                .setText(getString(R.string.identifier, getIdentifier()));
        // Themes without an action bar return null here.
        if (getActionBar() != null){
            getActionBar().setDisplayHomeAsUpEnabled(true);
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

    private String getIdentifier() {
        String deviceId = IdentityUtils.getIdentifier(this);
        // Adds a dash after each full group of four characters that still has something after it,
        // so "ABCDEFGHIJ" becomes "ABCD-EFGH-IJ" and "ABCDEFGH" gets no trailing dash.
        return (deviceId != null) ? deviceId.replaceAll("(.{4})(?=.)", "$1-") : "<unknown>";
    }

    private String getVersion() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "<unknown>";
        }
    }

    /**
     * Builds a mailto send intent and asks the package manager whether any activity would handle
     * it.
     */
    private boolean isSendMailAvailable() {
        Intent mailto = new Intent(Intent.ACTION_SENDTO,
                Uri.fromParts("mailto", "user@mail.example", null));
        mailto.putExtra(Intent.EXTRA_SUBJECT, "EXTRA_SUBJECT");
        return mailto.resolveActivity(getPackageManager()) != null;
    }

    public static void start(Context ctx) {
        ctx.startActivity(new Intent(ctx, AboutActivity.class));
    }
}
