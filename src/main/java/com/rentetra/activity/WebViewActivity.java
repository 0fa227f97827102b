/*
 * Shows a titled web page or an HTML report in a WebView and, when the data carries printable
 * bytes and a printer is available, offers a print action. The static show methods pack a
 * WebViewData into the launch intent. onCreate reads it back, checking saved state first, and
 * initUI builds the WebView once and attaches it to the layout placeholder. On a configuration
 * change the same WebView instance is moved into the freshly inflated layout, so the loaded page
 * is kept without a reload. A session close event finishes the screen.
 */
package com.rentetra.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.rentetra.R;
import com.rentetra.core.Logger;
import com.rentetra.event.SessionCloseEvent;
import com.rentetra.printer.PrinterManager;
import com.rentetra.service.ProgressService;
import com.rentetra.support.ui.theme.ThemeHelper;
import com.rentetra.xmpp.extensions.UrlResource;
import com.rentetra.xmpp.extensions.UrlResourceHeader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import org.apache.commons.lang.StringUtils;

import roboguice.event.EventThread;
import roboguice.event.Observes;
import roboguice.inject.InjectResource;
import roboguice.inject.InjectView;

public class WebViewActivity extends BaseRoboActivity {

    /**
     * Menu item id for the print action; 1 << 8 is 256.
     */
    private static final int OPT_PRINT = 1 << 8;

    /**
     * Key for the WebViewData parcel, used both as the intent extra and as the saved-state entry.
     */
    public static final String EXTRA_WEB_VIEW_DATA = "WebViewActivity.data";

    private static final Logger log = Logger.get(WebViewActivity.class);

    @Inject
    Handler handler;

    @Inject
    PrinterManager printerManager;

    @Inject
    ProgressService progressService;

    @InjectView(R.id.toolbar)
    Toolbar toolbar;

    @InjectView(R.id.web_view_progress)
    ProgressBar progressBar;

    @InjectView(R.id.webViewPlaceholder)
    FrameLayout webViewPlaceholder;

    @InjectResource(R.string.default_report_html_template)
    String reportHtmlTemplate;

    WebView webView;
    WebViewData data;

    /**
     * Theme report text color as a "#RRGGBB" string, filled by initUI and passed into the report
     * template.
     */
    String reportTextColor;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_view_layout);

        // Saved state is checked first, and only a fresh start reads the launch intent. A start
        // with no extras finishes at once without building any UI.
        if(savedInstanceState != null) {
            data = (WebViewData) savedInstanceState.getParcelable(EXTRA_WEB_VIEW_DATA);
        } else {
            if(getIntent() == null || getIntent().getExtras() == null) {
                finish();
                // Returning here skips initUI on an activity that is already finishing.
                return;
            }
            data = (WebViewData) getIntent().getExtras().getParcelable(EXTRA_WEB_VIEW_DATA);
        }

        initUI();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // The menu is rebuilt on every prepare, so clearing it prevents a second print item. That
        // item appears only when a printer can print and the data holds a non-empty printable byte
        // array.
        menu.clear();

        if (printerManager.isPrintPossible() && data.isPrintable()) {
            menu.add(0, OPT_PRINT, 0, getText(R.string.print))
                    .setIcon(ThemeHelper.getInstance().getTintedDrawable(R.drawable.ic_print))
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }

        return true;
    }

    /**
     * Observed through RoboGuice events on the UI thread; any session close event closes this
     * screen.
     */
    public void onSessionClose(@Observes(EventThread.UI) SessionCloseEvent event) {
        finish();
    }

    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case OPT_PRINT:
                print();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Does nothing when no data was delivered. It runs from onCreate and again after each
     * configuration change, so only WebView creation is guarded to happen once. The title,
     * toolbar, transition and progress bar are set up again for each new layout.
     */
    protected void initUI() {
        if (data == null) return ;

        setTitle(data.getName());

        // The mask drops the alpha byte, so the string always has six hex digits: a theme color of
        // 0xFF336699 becomes "#336699".
        reportTextColor = String.format("#%06X", (0xFFFFFF & ThemeHelper.getInstance().getThemeColor(getTheme(), R.attr.reportTextColor, 0x000000)));

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);

        if (webView == null) {
            try {
                // If building the WebView with the activity context throws
                // Resources.NotFoundException, it is built again with the application context.
                webView = new WebView(this);
            } catch (Resources.NotFoundException e) {
                webView = new WebView(getApplicationContext());
            }

            // -1 is MATCH_PARENT for both width and height; the transparent background lets the
            // layout behind show through.
            webView.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
            webView.getSettings().setSupportZoom(true);
            webView.getSettings().setBuiltInZoomControls(true);
            webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
            webView.setScrollbarFadingEnabled(true);
            webView.getSettings().setLoadsImagesAutomatically(true);
            webView.setBackgroundColor(0x00000000);
            webView.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);

            webView.setWebChromeClient(new WebChromeClient() {

                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    // The title shows the percentage while loading, e.g. "Loading Report (42 %)".
                    // At 100 the bar is hidden and the plain name is restored.
                    setTitle(String.format("Loading %s (%s %%)", data.getName(), newProgress));
                    progressBar.setProgress(newProgress);
                    if (newProgress == 100) {
                        progressBar.setVisibility(View.GONE);
                        setTitle(data.getName());
                    }
                }

            });

            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onReceivedError(WebView view, int errorCode, String description,
                                            String failingUrl) {
                    // Any load error shows the description and the failing URL in a toast, then
                    // closes the activity.
                    Toast.makeText(getApplicationContext(), description + " " + failingUrl, Toast.LENGTH_LONG).show();
                    finish();
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Returning false makes this WebView follow links itself instead of handing
                    // them to another app.
                    return false;
                }
            });

            progressBar.setVisibility(View.VISIBLE);

            // Inline content takes precedence. When present, it is formatted into the report
            // template with the color as the first argument and the content as the second, then
            // loaded with about:blank as the history URL. Otherwise the URL is loaded with the
            // carried headers; a repeated header name keeps its last value because the map
            // overwrites.
            if (StringUtils.isNotEmpty(data.getContent())) {
                String report = String.format(reportHtmlTemplate, this.reportTextColor, data.getContent());
                webView.loadDataWithBaseURL(null, report, "text/html", "utf-8", "about:blank");
            } else {
                Map<String, String> headers = new HashMap<String, String>();
                for (WebResourceHeader header : data.getHeaders()) {
                    headers.put(header.getName(), header.getValue());
                }
                webView.loadUrl(data.getUrl(), headers);
            }
        }

        // A reused WebView may still be loading after a configuration change while the new
        // layout's progress bar is fresh, so the bar is shown again at the current progress.
        if (webView.getProgress() < 100) {
            progressBar.setProgress(webView.getProgress());
            progressBar.setVisibility(View.VISIBLE);
        }

        // A view can be added only while it has no parent, which is why onConfigurationChanged
        // detaches the reused WebView first.
        webViewPlaceholder.addView(webView);
    }

    private void print() {
        // The progress service shows the printing string followed by the name while the print call
        // receives the name, the printable bytes and the URL.
        progressService.runWithProgress(this, getString(R.string.printing) + " " + data.getName(), new Runnable() {
            @Override
            public void run() {
                printerManager.print(data.getName(), data.getPrintable(), data.getUrl());
            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        log.info("onConfigurationChanged");

        // The WebView must leave the old placeholder before setContentView replaces the layout.
        // Otherwise initUI would add a view that still has a parent, which throws
        // IllegalStateException.
        if (webView != null) {
            webViewPlaceholder.removeView(webView);
        }
        super.onConfigurationChanged(newConfig);

        setContentView(R.layout.web_view_layout);
        initUI();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The data goes under the key that onCreate reads back, and the WebView history is saved
        // into the same bundle.
        super.onSaveInstanceState(outState);
        outState.putParcelable(EXTRA_WEB_VIEW_DATA, data);
        webView.saveState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Reads the data again and restores the WebView history; this callback runs after onCreate
        // in the activity lifecycle.
        data = (WebViewData) savedInstanceState.getParcelable(EXTRA_WEB_VIEW_DATA);
        webView.restoreState(savedInstanceState);
    }

    /**
     * Parcelable description of what to show: a name for the title, either a URL with request
     * headers or inline HTML content, and optional printable bytes. Reads and writes must keep the
     * same order: name, url, contentType, content, printable length then bytes, headers.
     */
    public static class WebViewData implements Parcelable {
        String name;
        String url;
        String contentType;
        /**
         * Starts empty so readTypedList has a list to fill and showUrlResource can add to it
         * directly.
         */
        List<WebResourceHeader> headers = new ArrayList<>();

        String content;
        byte[] printable;

        public WebViewData() {
        }

        public WebViewData(Parcel in) {
            name = in.readString();
            url = in.readString();
            contentType = in.readString();
            content = in.readString();
            final int printableLength = in.readInt();
            // A length of 0 leaves printable null, so an empty array that is written out comes
            // back as null. readByteArray needs an array of exactly the written size, hence the
            // explicit length ahead of the bytes.
            if (printableLength > 0) {
                printable = new byte[printableLength];
                in.readByteArray(printable);
            }
            in.readTypedList(headers, WebResourceHeader.CREATOR);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(name);
            dest.writeString(url);
            dest.writeString(contentType);
            dest.writeString(content);

            if (printable == null) {
                dest.writeInt(0);
            } else {
                dest.writeInt(printable.length);
                dest.writeByteArray(printable);
            }
            dest.writeTypedList(headers);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<WebViewData> CREATOR = new Creator<WebViewData>() {
            @Override
            public WebViewData createFromParcel(Parcel in) {
                return new WebViewData(in);
            }

            @Override
            public WebViewData[] newArray(int size) {
                return new WebViewData[size];
            }
        };

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getContentType() {
            return contentType;
        }

        public void setContentType(String contentType) {
            this.contentType = contentType;
        }

        public List<WebResourceHeader> getHeaders() {
            return headers;
        }

        public void setHeaders(List<WebResourceHeader> headers) {
            this.headers = headers;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public byte[] getPrintable() {
            return printable;
        }

        public void setPrintable(byte[] printable) {
            this.printable = printable;
        }

        /**
         * True only for a non-null, non-empty array; this decides whether the print menu item is
         * offered.
         */
        public boolean isPrintable() {
            return printable != null && printable.length > 0;
        }

    }

    /**
     * Request header carried through the parcel; name and value are written and read in that same
     * order.
     */
    public static class WebResourceHeader extends UrlResourceHeader implements Parcelable {
        public WebResourceHeader() {
        }

        public WebResourceHeader(Parcel in) {
            name = in.readString();
            value = in.readString();
        }

        public static final Creator<WebResourceHeader> CREATOR = new Creator<WebResourceHeader>() {
            @Override
            public WebResourceHeader createFromParcel(Parcel in) {
                return new WebResourceHeader(in);
            }

            @Override
            public WebResourceHeader[] newArray(int size) {
                return new WebResourceHeader[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(name);
            dest.writeString(value);
        }
    }

    /**
     * Starts the viewer for a URL resource, copying name, URL, content type and each header into
     * parcelable form. Content stays unset, so initUI loads the URL, and a null header list simply
     * gives no headers.
     */
    public static void showUrlResource(Context context, UrlResource resource) {
        WebViewData data = new WebViewData();
        data.setName(resource.getName());
        data.setUrl(resource.getUrl());
        data.setContentType(resource.getContentType());

        if (resource.getHeaders() != null) {
            for (UrlResourceHeader header : resource.getHeaders()) {
                WebResourceHeader webHeader = new WebResourceHeader();
                webHeader.setName(header.getName());
                webHeader.setValue(header.getValue());
                data.getHeaders().add(webHeader);
            }
        }

        Intent intent = new Intent(context, WebViewActivity.class);
        // NEW_TASK allows starting from a context that is not an activity, such as a service or
        // the application.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(EXTRA_WEB_VIEW_DATA, data);

        context.startActivity(intent);
    }

    /**
     * Starts the viewer for inline content with optional printable bytes. No URL is set, so initUI
     * renders non-empty content through the report template.
     */
    public static void showContent(Context context, String name, String content, String contentType, byte[] printable) {
        WebViewData data = new WebViewData();
        data.setName(name);
        data.setContentType(contentType);
        data.setContent(content);
        data.setPrintable(printable);

        Intent intent = new Intent(context, WebViewActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(EXTRA_WEB_VIEW_DATA, data);

        context.startActivity(intent);
    }
}
