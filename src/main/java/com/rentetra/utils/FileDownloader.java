/*
 * Downloads a URL to a local file with HTTP GET, retrying on failure. downloadFile runs up to
 * maxTryCount attempts and gives each one a throttled wrapper around the caller's callback. Each
 * attempt goes through downloadFileInternal, which requires status 200, creates the destination
 * file and its directories, and copies the body through a ProgressInputStream that reports bytes
 * read. The first successful attempt ends the loop, and a failure on the last attempt is rethrown
 * as RenteTraException.
 */
package com.rentetra.utils;

import com.rentetra.RenteTraException;
import com.rentetra.core.Logger;
import com.rentetra.support.ProgressInputStream;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class FileDownloader {

    public static interface IProgressCallback {
        /**
         * When forwarded from downloadFile, retry is the 1-based attempt number and total is the
         * response's content length.
         */
        public void onProgress(long current, long total, int retry);
    }

    private static final Logger log = Logger.get(FileDownloader.class);

    protected String sourceUrl, destUrl;
    protected int maxTryCount;
    protected IProgressCallback callback;

    public FileDownloader(String sourceUrl, String destUrl, int maxTryCount, IProgressCallback callback) {
        this.sourceUrl = sourceUrl;
        this.destUrl = destUrl;
        this.maxTryCount = maxTryCount;
        this.callback = callback;
    }

    public void downloadFile() throws RenteTraException {
        // Zero or negative counts become 1 so that one attempt still runs; the field itself is
        // changed, so later calls and the error message see 1.
        if (maxTryCount <= 0) {
            maxTryCount = 1;
        }
        for (int tryNo = 1; tryNo <= maxTryCount; tryNo++) {
            log.debug("Downloading (%s try) '%s' to '%s'", tryNo, sourceUrl, destUrl);

            final int currentTry = tryNo;
            IProgressCallback progress = new IProgressCallback() {
                // Belongs to one attempt; starting at 0 lets the first report through.
                long previousProgressTime = 0;

                @Override
                public void onProgress(long current, long total, int retry) {
                    // Forwards at most one report per 500 ms, but the report where current equals
                    // total always passes. For example, reports at 0, 200 and 600 ms forward at 0
                    // and 600. When the length is unknown (-1), only the time limit applies.
                    if (System.currentTimeMillis() - previousProgressTime > 500 || current == total) {
                        previousProgressTime = System.currentTimeMillis();
                        FileDownloader.log.debug("Download %s bytes (%s total)", current, total);
                        if (callback != null) {
                            callback.onProgress(current, total, currentTry);
                        }
                    }
                }
            };

            try {
                downloadFileInternal(progress);
                log.debug("Download finished (%s try) '%s'", tryNo, sourceUrl);
                break;
            } catch (Exception e) {
                // Earlier failures are only logged, and the next attempt starts at once with no
                // delay.
                log.error(e, "Download error (%s try)", tryNo);
                if (tryNo == maxTryCount) {
                    log.error("Unable to download file %s with %s attempts.", sourceUrl, maxTryCount);
                    throw new RenteTraException(e, String.format("Can't download file with %s attempts.", this.maxTryCount));
                }
            }
        }
    }

    protected void downloadFileInternal(IProgressCallback callback) throws IOException {
        DefaultHttpClient httpClient = new DefaultHttpClient();
        FileOutputStream fos = null;
        InputStream bis = null;

        try {
            HttpResponse resp = httpClient.execute(new HttpGet(sourceUrl));

            if (resp == null) {
                throw new RenteTraException("Download failed: null response from server");
            }

            int statusCode = resp.getStatusLine().getStatusCode();
            // Only exactly 200 is accepted, so other 2xx codes such as 206 also fail the attempt.
            if (statusCode != 200) {
                throw new RenteTraException(String.format("Download failed (%s): %s", statusCode, resp.getStatusLine().getReasonPhrase()));
            }

            File f = new File(destUrl);

            f.getParentFile().mkdirs();
            // createNewFile keeps an existing file, but FileOutputStream below truncates it, so
            // each retry writes from an empty file.
            f.createNewFile();

            HttpEntity entity = resp.getEntity();
            // HttpEntity reports -1 when the length is unknown, so total can be negative.
            final long total = resp.getEntity().getContentLength();

            ProgressInputStream.IProgressCallback progress = new ProgressInputStream.IProgressCallback() {
                @Override
                public void onProgress(long current) {
                    // The retry value of 1 here is discarded, because downloadFile's wrapper
                    // substitutes the real attempt number.
                    callback.onProgress(current, total, 1);
                }
            };
            bis = new ProgressInputStream(progress, entity.getContent());
            fos = new FileOutputStream(f);
            byte[] buffer = new byte[4096];
            int readCount;
            // read returns -1 at end of stream, which ends the copy.
            while ((readCount = bis.read(buffer)) > 0) {
                fos.write(buffer, 0, readCount);
            }
            bis.close();
            bis = null;
            log.debug("Download completed '%s'", sourceUrl);
        } finally {
            if (fos != null) {
                fos.close();
                fos = null;
            }
        }
    }

}
