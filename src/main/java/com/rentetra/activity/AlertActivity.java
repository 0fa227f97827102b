/*
 * Shows one alert message full screen: subject, sender, and an HTML body rendered in a WebView.
 * The body comes from a string template filled with the theme's alert text colour and the message.
 * The AlertData comes through AlertMessageSupport from the saved-state bundle when one exists,
 * otherwise from the launching intent's extras. It is written back in onSaveInstanceState so
 * recreation shows the same alert. The OK button only finishes the activity.
 */
package com.rentetra.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.rentetra.R;
import com.rentetra.support.AlertMessageSupport;
import com.rentetra.support.ui.shadow.ShadowHelper;
import com.rentetra.support.ui.theme.ThemeHelper;

import org.apache.commons.lang.StringUtils;

import roboguice.inject.InjectResource;
import roboguice.inject.InjectView;

public class AlertActivity extends BaseRoboActivity
{
    @InjectView(R.id.alert_button_ok)
    Button bOk;
    @InjectView(R.id.alert_webview)
    WebView webView;
    @InjectView(R.id.tvSubject)
    TextView tvSubject;
    @InjectView(R.id.tvFrom)
    TextView tvFrom;
    @InjectView(R.id.toolbar)
    Toolbar toolbar;
    
    @InjectResource(R.string.default_alert_web_template)
    String webTemplate;
    
    AlertMessageSupport.AlertData data;
    
    String alertTextColor;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Must be requested before the window content is installed; here it runs even before
        // super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.alert_activity_layout);

        // Installs the injected toolbar as the action bar, which makes getSupportActionBar
        // non-null on the next line.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
        
        // Masking with 0xFFFFFF drops the alpha byte so the format gives exactly six hex digits,
        // e.g. 0xFF336699 becomes "#336699"; the fallback 0 gives "#000000".
        alertTextColor = String.format("#%06X",
                0xFFFFFF & ThemeHelper.getInstance().getThemeColor(getTheme(),R.attr.alertTextColor,0)
                );
        
        // ARGB 0 is fully transparent, so the activity background shows behind the HTML.
        webView.setBackgroundColor(0); // transparent background 

        // Saved state wins over the intent, so a recreated activity shows the data it saved rather
        // than re-reading the extras.
        if (savedInstanceState != null)
        {
            data = AlertMessageSupport.readFromBundle(savedInstanceState);
        }
        else
        {
            if(getIntent() != null)
            {
                data = AlertMessageSupport.readFromBundle(getIntent().getExtras());
            }
        }

        ShadowHelper.setShadow(bOk, new ShadowHelper.ShadowParameters(this)
                .colorAttr(R.attr.colorPrimary).radiusRes(R.dimen.buttonShadow));
        
        // Needs data to be set by the branch above before the views are filled.
        initViewFromState();
        
        bOk.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    
    private void initViewFromState()
    {
        tvSubject.setText(StringUtils.defaultIfEmpty(data.getSubject(), ""));
        tvFrom.setText(data.getFrom());
        
        // Argument order must match the template's format specifiers: text colour first, then the
        // message body.
        String html =  String.format(webTemplate, alertTextColor, data.getMessage());
        // No base URL is given, and "about:blank" becomes the history entry for this generated
        // page.
        webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", "about:blank" );
    }
    
   
    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        
        // Stores the current data so onCreate and onRestoreInstanceState can read it back after
        // recreation.
        AlertMessageSupport.saveToBundle(data, outState);
    }
    

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState)
    {
        super.onRestoreInstanceState(savedInstanceState);

        data = AlertMessageSupport.readFromBundle(savedInstanceState);
        
        // Refills the views from the restored data; onCreate has already done the same from the
        // same bundle.
        initViewFromState();
    }
}
