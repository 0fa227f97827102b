/*
 * Shows either an HTML report or a remote URL inside a WebView, with a progress bar and an
 * optional print action in the options menu. onViewCreated turns the fragment arguments into a
 * WebViewData and calls initUI. initUI builds the WebView on first use, starts the load and
 * attaches the WebView to the placeholder. The WebView lives in a field, so later initUI calls
 * reuse it and its loaded page instead of loading again. The static show methods pack a
 * WebViewData into an intent extra; WebViewData carries the title, source, headers and printable
 * bytes.
 */
package com.rentetra.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.rentetra.R;
import com.rentetra.core.Logger;
import com.rentetra.printer.PrinterManager;
import com.rentetra.service.ProgressService;
import com.rentetra.support.ui.theme.ThemeHelper;
import com.rentetra.xmpp.extensions.UrlResource;
import com.rentetra.xmpp.extensions.UrlResourceHeader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import org.apache.commons.lang.StringUtils;

import roboguice.inject.InjectResource;
import roboguice.inject.InjectView;

public class UiWebViewFragment extends BaseRoboFragment {
    private static final Logger log = Logger.get(UiWebViewFragment.class);
    /**
     * Menu item id used both when adding the print entry and when matching the selected item.
     */
    private static final int OPT_PRINT = 256;

    @InjectView(R.id.webViewPlaceholder)
    FrameLayout webViewPlaceholder;
    @InjectView(R.id.web_view_progress)
    ProgressBar progressBar;
    WebView webView;

    @Inject
    ProgressService progressService;
    @Inject
    Handler handler;
    @Inject
    PrinterManager printerManager;

    @InjectResource(R.string.default_report_html_template)
    String reportHtmlTemplate;
    String reportTextColor;

    WebViewData data;

    public final static String EXTRA_WEB_VIEW_DATA = "WebViewActivity.data";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so that onCreateOptionsMenu is called and can offer the print entry.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.web_view_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        data = new WebViewData(getArguments());
        initUI();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Drops any entries already present. The print entry is added only when the printer
        // manager reports printing is possible and the data has printable bytes.
        menu.clear();
        if (printerManager.isPrintPossible() && data.isPrintable()) {
            menu.add(Menu.NONE, OPT_PRINT, 1, getText(R.string.print))
                    .setIcon(ThemeHelper.getInstance().getTintedDrawable(R.drawable.ic_print))
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int itemId = item.getItemId();
        switch (itemId) {
            case OPT_PRINT:
                print();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    protected void initUI() {
        // Nothing is shown until onViewCreated has built the data.
        if (data == null) { return; }
        getActivity().setTitle(data.getName());
        // The alpha byte is masked off and the rest is printed as six hex digits for the HTML
        // template; for example, 0xFF336699 becomes #336699.
        reportTextColor = String.format("#%06X", 0xFFFFFF&ThemeHelper.getInstance().getThemeColor(getActivity().getTheme(), R.attr.reportTextColor, 0));
        // Only the first call creates and loads the WebView; later calls reuse the existing one
        // along with its page.
        if(webView == null) {
            try {
                // If creating the WebView with the fragment context throws
                // Resources.NotFoundException, the application context is used instead.
                webView = new WebView(getContext());
            } catch (Resources.NotFoundException e) {
                webView = new WebView(getActivity().getApplicationContext());
            }
            webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            webView.getSettings().setSupportZoom(true);
            webView.getSettings().setBuiltInZoomControls(true);
            webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
            webView.setScrollbarFadingEnabled(true);
            webView.getSettings().setLoadsImagesAutomatically(true);
            // A transparent background lets the layout behind the WebView show through; the view
            // is drawn on a software layer.
            webView.setBackgroundColor(0x00000000);
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            webView.setWebChromeClient(new WebChromeClient() {
                // Drives the progress bar. At 100 it hides the bar and sets the title again,
                // skipping the title when the fragment is no longer attached to an activity.
                public void onProgressChanged(WebView view, int progress) {
                    progressBar.setProgress(progress);
                    if (progress == 100) {
                        progressBar.setVisibility(View.GONE);
                        if (getActivity() != null) {
                            getActivity().setTitle(data.getName());
                        }
                    }
                }
            });
            webView.setWebViewClient(new WebViewClient() {
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    Toast.makeText(getContext(), description + " " + failingUrl, Toast.LENGTH_LONG).show();
                }

                // Returning false lets the WebView load followed links itself instead of handing
                // them to another app.
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    return false;
                }
            });
            progressBar.setVisibility(View.VISIBLE);
            // Inline content takes priority over the URL. The template takes the text colour first
            // and the content second, and the page is loaded with about:blank as its history URL.
            if(StringUtils.isNotEmpty(data.getContent())) {
                final String html = String.format(reportHtmlTemplate, reportTextColor, data.getContent());
                webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", "about:blank");
            } else {
                // Headers become a map for loadUrl; if two headers share a name, the later one
                // wins.
                final Map<String, String> headersMap = new HashMap<String, String>();
                for(final UrlResourceHeader header : data.getHeaders()) {
                    headersMap.put(header.getName(), header.getValue());
                }
                webView.loadUrl(data.getUrl(), headersMap);
            }
        }
        // A reused WebView may still be loading, so the bar picks up its current progress.
        if (webView.getProgress() < 100) {
            progressBar.setProgress(webView.getProgress());
            progressBar.setVisibility(View.VISIBLE);
        }
        // The WebView is added to the placeholder on every call; it is first detached from any
        // previous parent, which would otherwise make addView throw.
        if (webView.getParent() != null) {
            ((ViewGroup) webView.getParent()).removeView(webView);
        }
        webViewPlaceholder.addView(webView);
    }

    /**
     * Runs the print through ProgressService, showing the printing label plus the page name. The
     * printer receives the name, the printable bytes and the URL.
     */
    private void print() {
        progressService.runWithProgress(getContext(), getString(R.string.printing) + " " + data.getName(), new Runnable() {
            @Override
            public void run() {
                printerManager.print(data.getName(), data.getPrintable(), data.getUrl());
            }
        });
    }

    /**
     * Copies the resource's name, URL, content type and headers into a WebViewData, turning each
     * header into the serializable subclass. The data goes out as EXTRA_WEB_VIEW_DATA in a
     * new-task intent, which lets a non-activity context start it.
     */
    public static void showUrlResource(Context context, UrlResource res) {
        WebViewData data = new WebViewData();
        data.setName(res.getName());
        data.setUrl(res.getUrl());
        data.setContentType(res.getContentType());
        if (res.getHeaders() != null) {
            for (final UrlResourceHeader extHeader : res.getHeaders()) {
                final WebResourceHeader header = new WebResourceHeader();
                header.setName(extHeader.getName());
                header.setValue(extHeader.getValue());
                data.getHeaders().add(header);
            }
        }
        final Intent intent = new Intent(context, UiWebViewFragment.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(EXTRA_WEB_VIEW_DATA, data);
        context.startActivity(intent);
    }

    /**
     * Works like showUrlResource but for inline content with no URL. printable may be null, and
     * then the print entry is left out.
     */
    public static void showContent(Context context, String name, String content, String contentType, byte[] printable) {
        WebViewData data = new WebViewData();
        data.setName(name);
        data.setContentType(contentType);
        data.setContent(content);
        data.setPrintable(printable);
        final Intent intent = new Intent(context, UiWebViewFragment.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(EXTRA_WEB_VIEW_DATA, data);
        context.startActivity(intent);
    }

    /**
     * Serializable so it can travel as an intent extra. The headers list starts empty rather than
     * null, so callers can add to it directly.
     */
    public static class WebViewData implements Serializable {
        String name;
        String url;
        String contentType;
        List<WebResourceHeader> headers = new ArrayList<WebResourceHeader>();
        String content;
        byte[] printable;

        public WebViewData() {
        }

        /**
         * Reads the plain keys name, url, contentType, content and printable; headers are not read
         * and stay as the empty list.
         */
        public WebViewData(Bundle bundle) {
            name = bundle.getString("name");
            url = bundle.getString("url");
            contentType = bundle.getString("contentType");
            content = bundle.getString("content");
            printable = bundle.getByteArray("printable");
        }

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
         * True only for a non-null array with at least one byte; this gates the print menu entry.
         */
        public boolean isPrintable() {
            return printable != null && printable.length > 0;
        }
    }

    /**
     * Declares header entries Serializable, because WebViewData's header list is serialized along
     * with it.
     */
    public static class WebResourceHeader extends UrlResourceHeader implements Serializable {

    }

}
