/*
 * Opens the web page named in the URL extra in a WebView under a toolbar with an up button. The
 * static show method is the launcher. onCreate sets up the toolbar, the animation and the WebView
 * client, and then loads the page.
 */
package com.rentetra.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.widget.Toolbar;

import com.rentetra.R;
import com.rentetra.core.Logger;
import com.pnikosis.materialishprogress.ProgressWheel;

import roboguice.inject.InjectView;

public class WebActivity extends BaseRoboActivity {
    private static final Logger log = Logger.get(WebActivity.class);


    @InjectView(R.id.toolbar)
    Toolbar toolbar;

    @InjectView(R.id.webview)
    WebView webView;

    @InjectView(R.id.progress_wheel)
    ProgressWheel responseWaitWheel;


    String mUrl;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_activity_layout);
        this.setSupportActionBar(toolbar);
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Plays this slide-in animation pair as the activity opens.
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);


        webView.setBackgroundColor(0x00000000);
        // Links load inside this WebView. The progress wheel is shown when a page starts and
        // hidden once it finishes, and at that point the title becomes the page's own title.
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }

            public void onPageFinished(WebView view, String url) {
                WebActivity.this.setTitle(view.getTitle());
                responseWaitWheel.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                responseWaitWheel.setVisibility(View.VISIBLE);
            }
        });
        // This extra key must match the one that show writes.
        mUrl = getIntent().getStringExtra("URL");

        webView.loadUrl(mUrl);
    }

    public static void show(Context context, String url) {
        final Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("URL", url);
        context.startActivity(intent);
    }
}
