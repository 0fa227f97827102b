/*
 * Shows incoming reports and URL resources to the user. Report bodies go to a WebViewActivity. URL
 * resources are either opened there directly or first downloaded into the app's external downloads
 * folder and then handed to an installed activity that can view their content type. Background
 * event-bus subscribers start the flow, and the inner UrlDownloader publishes FileDownloadEvent
 * progress, success and error notifications.
 */
package com.rentetra.service;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.Toast;

import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.rentetra.RenteTraApplication;
import com.rentetra.RenteTraException;
import com.rentetra.R;
import com.rentetra.activity.WebViewActivity;
import com.rentetra.core.IEventPublisher;
import com.rentetra.core.Logger;
import com.rentetra.data.MessageModel;
import com.rentetra.event.FileDownloadEvent;
import com.rentetra.event.IncomingMessageEvent;
import com.rentetra.event.NotificationEvent;
import com.rentetra.support.FileUtils;
import com.rentetra.template.IReport;
import com.rentetra.utils.FileDownloader;
import com.rentetra.xmpp.extensions.UrlResource;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Singleton
public class ReportService {
    private static final Logger log = Logger.get(ReportService.class);
    @Inject
    public RenteTraApplication application;

    @Inject
    IEventPublisher eventPublisher;

    @Inject
    PackageManager packageManager;

    /**
     * Tag carried by the in-progress and success events that UrlDownloader publishes; the error
     * event is built without it.
     */
    private static String REPORT_TAG = "report";

    /**
     * Runs on an event-bus background thread. A report in the message takes precedence over a URL
     * resource, and a message with neither is ignored. Any exception from showing or downloading
     * is logged and turned into a long toast rather than escaping to the bus.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onIncomingMessage(IncomingMessageEvent event) {
        try {
            if (event.getModel().getReport() != null) {
                showReport(event.getModel().getReport());
            } else if (event.getModel().getUrlResource() != null) {
                showUrlResource(event.getModel());
            }
        } catch (Exception e) {
            log.error(e, "Can't show report due error.");
            application.showToast(application.getString(R.string.show_report_error), Toast.LENGTH_LONG);
        }
    }

    /**
     * Unlike onIncomingMessage, this path has no catch, so failures are not turned into a toast.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onReport(IReport report) {
        showReport(report);
    }

    protected void showReport(IReport report) {
        String content = transformContent(report.getRaw(), report.getContentType());
        WebViewActivity.showContent(application, report.getName(), content,
                report.getContentType(), report.getPrintable());
    }

    protected void showUrlResource(MessageModel message) {
        UrlResource urlResource = message.getUrlResource();
        // The download runs synchronously on the calling thread, because run() is called directly
        // rather than on a new thread.
        if (urlResource.isNeedDownload()) {
            String destUrl = getDestUrl(urlResource.getUrl(), urlResource.getName());
            UrlDownloader downloader = new UrlDownloader(urlResource.getUrl(), destUrl, urlResource.getContentType());
            downloader.run();
        } else {
            WebViewActivity.showUrlResource(application, urlResource);
        }
    }

    protected void showFile(String destUrl, String contentType) {
        File file = new File(destUrl);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        Uri fileUri = Uri.fromFile(file);
        intent.setDataAndType(fileUri, contentType);

        // The viewer is started only if at least one activity resolves for this URI and type;
        // otherwise the user gets a toast naming the file.
        List<ResolveInfo> resList = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (resList.size() > 0) {
            application.startActivity(intent);
        } else {
            application.showToast(application.getString(R.string.program_not_found, file.getName()), Toast.LENGTH_LONG);
        }
    }

    /**
     * Plain text gets an HTML break after every newline so its lines survive HTML rendering, e.g.
     * "a\nb" becomes "a\n<br/>b"; other types are returned unchanged.
     */
    protected String transformContent(String content, String contentType) {
        String result = content;
        if ("text/plain".equalsIgnoreCase(contentType)) {
            result = result.replace("\n", "\n<br/>");
        } else if ("application/xml".equalsIgnoreCase(contentType)) {

        }
        return result;
    }

    /**
     * Process-wide counter shared by every download; getNextId is synchronized so two threads
     * cannot get the same suffix.
     */
    private static long nextId = 1;

    private static synchronized long getNextId() {
        return nextId++;
    }

    /**
     * Example: with no name and a source URL path of /files/a.pdf, the name becomes a.pdf and the
     * URL gives extension pdf, so the result is downloads/a.pdf, or a(N).pdf with the next counter
     * value if that file already exists.
     */
    protected String getDestUrl(String sourceUrl, String iName) {
        File fileFolder = new File(application.getExternalFilesDir(null), "downloads");

        log.debug("Download folder: %s", fileFolder);
        try {
            String fileName = iName;
            // A null or empty name falls back to the last segment of the URL path.
            if (!StringUtils.isNotEmpty(fileName)) {
                fileName = new File(new URL(sourceUrl).getFile()).getName();
            }

            // replace characters not usable in a file name
            fileName = fileName.replaceAll("[^-\\w\\d_().]", "_");

            // The extension comes from the source URL, not from the supplied name, so any
            // extension in the name is stripped below and replaced.
            String extension = FileUtils.getExtension(sourceUrl);
            if (extension != null) {
                extension = "." + extension;
            } else {
                extension = "";
            }
            String name = FileUtils.removeExtension(fileName);
            String destFileName = name + extension;
            if (new File(fileFolder, destFileName).exists()) {
                destFileName = name + "(" + getNextId() + ")" + extension;
            }

            return new File(fileFolder, destFileName).getAbsolutePath();
        } catch (MalformedURLException e) {
            throw new RenteTraException(e, "Wrong download url from server: " + sourceUrl);
        }

    }

    /**
     * Downloads one resource to destUrl and is also its own progress callback, republishing
     * progress as events. After a successful download it opens the file with showFile.
     */
    protected class UrlDownloader implements Runnable, FileDownloader.IProgressCallback {
        protected String sourceUrl;
        protected String destUrl;
        protected FileDownloader downloader;
        protected String contentType;

        public UrlDownloader(String sourceUrl, String destUrl, String contentType) {
            this.sourceUrl = sourceUrl;
            this.destUrl = destUrl;
            this.contentType = contentType;
            downloader = new FileDownloader(sourceUrl, destUrl, 3, this);
        }

        @Override
        public void run() {
            try {
                downloader.downloadFile();
                // This line runs only after downloadFile returns normally; an exception thrown
                // here, including one from showFile, also ends up in onDownloadError.
                onDownloaded();
            } catch (Exception e) {
                onDownloadError(e);
            }
        }

        @Override
        public void onProgress(long downloaded, long total, int percentage) {
            eventPublisher.publish(new FileDownloadEvent(REPORT_TAG, NotificationEvent.ActionStageEnum.InProgress, destUrl, downloaded, total, percentage));
        }

        public void onDownloaded() {
            long size = new File(destUrl).length();
            eventPublisher.publish(new FileDownloadEvent(REPORT_TAG, NotificationEvent.ActionStageEnum.Success, destUrl, size, size, 0));
            showFile(destUrl, contentType);
        }

        public void onDownloadError(Exception e) {
            log.error(e, "File '%s' download error: %s", sourceUrl, e.getMessage());

            // The name shown to the user is the last segment of the source URL without its
            // extension, not the local file name.
            String name = FileUtils.removeExtension(new File(sourceUrl).getName());
            String message = application.getString(R.string.cant_download_file, name);
            eventPublisher.publish(new FileDownloadEvent(NotificationEvent.ActionStageEnum.Error, destUrl, message));
        }
    }
}
