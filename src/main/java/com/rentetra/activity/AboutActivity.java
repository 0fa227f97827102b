/*
 * Builds an About screen with the app icon, version name, a device identifier split into
 * hyphenated groups, and mail and web links. Each link becomes clickable only when its condition
 * holds. Members are injected by RoboGuice in onCreate before pluginManager is read. When the
 * plugin manager reports no custom update mechanism, a listener is registered with
 * GPVersionChecker and a check is started. If that check finds an update is needed, a hidden view
 * is revealed that opens the app's Play Store page. start() opens the screen from any Context.
 */
package com.rentetra.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.inject.Inject;
import com.rentetra.R;
import com.rentetra.core.IdentityUtils;
import com.rentetra.core.Settings;
import com.rentetra.plugin.PluginManager;
import com.torvaren.gpversionchecker.GPVersionChecker;
import com.torvaren.gpversionchecker.base.VersionInfoListener;
import com.torvaren.gpversionchecker.domain.Version;

import roboguice.RoboGuice;

public class AboutActivity extends Activity
{

    /**
     * Filled by the explicit injectMembers call in onCreate, so it is null until that line runs.
     */
    @Inject
    PluginManager pluginManager;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.about_layout);

        // Must run before the pluginManager check below, which dereferences the injected field.
        RoboGuice.getInjector(getApplication()).injectMembers(this);

        setTitle(R.string.about);
        ImageView icon = (ImageView) findViewById(R.id.icon);
        icon.setImageDrawable(getApplicationInfo().loadIcon(getPackageManager()));

        TextView about = (TextView) findViewById(R.id.about_version);
        about.setText(getString(R.string.version, getVersion()));

        TextView tvMail = (TextView) findViewById(R.id.mail_link);
        // Email linking is turned on only when some installed app can handle a mailto intent;
        // otherwise the address stays plain text.
        if (isSendMailAvailable())
        {
            tvMail.setAutoLinkMask(Linkify.EMAIL_ADDRESSES);
            // Setting the same text again applies the new auto-link mask, which only takes effect
            // on setText.
            tvMail.setText(tvMail.getText());
        }

        TextView tvWeb = (TextView) findViewById(R.id.web_link);
        if(Settings.isWebLinkEnabled(this))
        {
            tvWeb.setAutoLinkMask(Linkify.WEB_URLS);
            tvWeb.setText(tvWeb.getText());
        }
        
        TextView tvIdentifier = (TextView) findViewById(R.id.identifier);
        tvIdentifier.setText(getString(R.string.identifier, getIdentifier()));
        
        ActionBar act = getActionBar();

        if(act != null)
        {
            act.setDisplayHomeAsUpEnabled(true);
        }
        final TextView installNewVersionView = (TextView) findViewById(R.id.install_new_version);
        // The Play Store check is skipped entirely when a custom update path is enabled.
        if (!pluginManager.isCustomUpdateEnabled()) {
            // The listener is registered before checkNow so the result has somewhere to go; it
            // captures this screen's view.
            GPVersionChecker.setVersionInfoListener(new VersionInfoListener() {
                @Override
                public void onVersionResulted(Version version) {
                    if (version.isNeedToUpdate()) {
                        installNewVersionView.setVisibility(View.VISIBLE);
                        // Gives the text link styling only; the actual navigation comes from the
                        // click listener set next.
                        makeTextViewHyperlink(installNewVersionView);
                        installNewVersionView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                final String appPackageName = getApplicationContext().getPackageName();
                                // Builds the store page from the running package name, so it
                                // follows whatever package the build is installed under.
                                final String webUrl = "https://play.google.com/store/apps/details?id=" + appPackageName;
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(webUrl));
                                startActivity(intent);
                            }
                        });
                    }
                }
            });
            GPVersionChecker.checkNow(this);
        }

    }

    public static void makeTextViewHyperlink(TextView tv) {
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append(tv.getText());
        // The "#" URL only supplies link styling across the whole text, from 0 to its length.
        ssb.setSpan(new URLSpan("#"), 0, ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv.setText(ssb, TextView.BufferType.SPANNABLE);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId())
        {
            case android.R.id.home:
                // Up closes this screen instead of navigating to a parent activity.
                finish();
                return true;
        }
        
        return super.onOptionsItemSelected(item);
    }
    
    private String getIdentifier()
    {
        String id = IdentityUtils.getIdentifier(this);
        // Inserts a hyphen after every four characters that are followed by more, e.g.
        // "ABCDEFGHIJ" becomes "ABCD-EFGH-IJ". The lookahead stops a trailing hyphen, so
        // "ABCDEFGH" becomes "ABCD-EFGH". A null id shows "<unknown>".
        return id != null ? id.replaceAll("(.{4})(?=.)", "$1-") : "<unknown>"; 
    }

    private String getVersion()
    {
        try
        {
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        }
        catch (Exception e)
        {
            return "<unknown>";
        }
    }
    
    private boolean isSendMailAvailable()
    {
        // A probe intent that is never sent; the address and subject only make it resolvable as a
        // mail compose request.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", "someone@mail.example", null));
        intent.putExtra(Intent.EXTRA_SUBJECT, "EXTRA_SUBJECT");
        return intent.resolveActivity(getPackageManager()) != null;
    }

    public static void start(Context context)
    {
        // Explicit intent with no extras; all content is built in onCreate.
        context.startActivity(new Intent(context, AboutActivity.class));
    }
}
