/*
 * A disk cache for images that keeps, for each cached file, the time it was last saved or
 * confirmed fresh and the server's Last-Modified header. get returns the cached file at once and,
 * once it is older than maxFileAge, schedules a background check. The check sends an HTTP HEAD
 * request and keeps the file only when the returned Last-Modified value equals the one stored in
 * SharedPreferences; otherwise it removes the file. Header values reach the in-memory map through
 * onDownload and are persisted by rememberUsage when save runs, so a header is stored only if
 * onDownload ran for that file before save. The in-memory maps are keyed by File and the
 * preferences by URI, and a lock-guarded set keeps at most one check per URI running.
 */
package com.rentetra.support;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;

import com.nostra13.universalimageloader.cache.disc.impl.BaseDiskCache;
import com.nostra13.universalimageloader.core.DefaultConfigurationFactory;
import com.nostra13.universalimageloader.utils.IoUtils;
import com.rentetra.RenteTraApplication;
import com.rentetra.core.Logger;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.ReentrantLock;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class LastModifiedDiskCache extends BaseDiskCache implements ImageDownloader.ImageDownloaderListener {

    private static final Logger log = Logger.get(LastModifiedDiskCache.class);

    /**
     * Milliseconds timestamp per file of its last save or confirmation; a missing entry falls back
     * to the file's on-disk modification time, which rememberUsage also sets.
     */
    private final Map<File, Long> loadingDates = Collections.synchronizedMap(new HashMap<File, Long>());
    /**
     * Last-Modified header per file, waiting to be persisted or last confirmed by the server; a
     * value can be null when the download response had no such header.
     */
    private final Map<File, String> lastModifiedDates = Collections.synchronizedMap(new HashMap<File, String>());
    /**
     * Age limit in milliseconds, compared against now minus the loading date.
     */
    private final long maxFileAge;

    /**
     * Persistent map from image URI to its stored Last-Modified string; it survives restarts and
     * is the value the HEAD result is compared to.
     */
    protected SharedPreferences lastModifiedCache;
    /**
     * URIs whose check is queued or running; read and changed only while checkLock is held.
     */
    protected Set<String> checkInProgress = new HashSet<String>();
    protected ReentrantLock checkLock = new ReentrantLock();
    /**
     * Connect and read timeouts for the HEAD request, in milliseconds.
     */
    protected int connectTimeout = 3000;
    protected int readTimeout = 6000;

    /**
     * Replaced with a new client on every getLastModified call.
     */
    DefaultHttpClient httpClient;
    
    /**
     * @param context Application context
     * @param cacheDir Directory for file caching
     * @param maxAge   Max file age (in milliseconds). If file age will exceed this value then it'll be
     *            checked against the server and removed if outdated
     */
    public LastModifiedDiskCache(Context context, File cacheDir, long maxAge) {
        super(cacheDir, null, DefaultConfigurationFactory.createFileNameGenerator());
        this.maxFileAge = maxAge;
        this.lastModifiedCache = context.getSharedPreferences("LAST_MODIFIED_CACHE", Context.MODE_PRIVATE);
    }
    
    @Override
    public File get(final String imageUri) {
        // The file is returned even when expired; the check runs later, so the current caller
        // still gets the old copy.
        File res = super.get(imageUri);
        if (res != null && res.exists()) {
            Long loadingDate = loadingDates.get(res);
            if (loadingDate == null) {
                loadingDate = res.lastModified();
            }
            // Example: maxFileAge 86,400,000 (one day) and a file loaded 25 hours ago gives
            // 90,000,000 > 86,400,000, so a check is scheduled.
            if (System.currentTimeMillis() - loadingDate > maxFileAge) {
                handleExpiredFileAsync(imageUri);
            }
        }
        return res;
    }
    
    protected void handleExpiredFileAsync(final String imageUri) {
        // Cheap early exit that avoids queuing duplicate tasks; it is not atomic with the task
        // itself, so handleExpiredFile claims the URI again through addCheckInProgress.
        if (containsCheckInProgress(imageUri)) {
            return;
        }
        RenteTraApplication.getInstance().runInBackground(new Runnable() {
            @Override
            public void run() {
                handleExpiredFile(imageUri);
            }
        });
        
    }
    
    protected void handleExpiredFile(final String imageUri) {
        // Atomic claim: when two tasks for one URI race, only the first proceeds and the other
        // returns here.
        if (!addCheckInProgress(imageUri)) {
            return;
        }
        try {
            File file = super.get(imageUri);
            Long loadingDate = loadingDates.get(file);
            boolean fileLoaded; 
            // fileLoaded true means the in-memory maps already hold this file, so they are not
            // overwritten below.
            if (loadingDate != null) {
                fileLoaded = true;
            } else {
                fileLoaded = false;
                loadingDate = file.lastModified(); 
            }
            long now = System.currentTimeMillis();
            // Age is evaluated again because time has passed since get queued the task and
            // rememberUsage may have refreshed the date.
            boolean fileExpired = now - loadingDate > maxFileAge;
            boolean validCache = false;
            String lastModifiedActual = null;
            if (fileExpired) {
                String lastModifiedCached = lastModifiedCache.getString(imageUri, null);
                // A local resource or a URI with no stored header skips the HEAD request, leaving
                // lastModifiedActual null, so an expired entry of either kind is removed.
                boolean isLocalFile = ImageDownloader.getLocalStoredResId(imageUri) != null;
                if (!isLocalFile && lastModifiedCached != null) {
                    lastModifiedActual = getLastModified(imageUri);
                }
                // getLastModified returns the stored value when the request throws, which makes
                // validCache true and keeps the file during network failures.
                validCache = lastModifiedActual != null && lastModifiedActual.equals(lastModifiedCached);
                if (validCache && lastModifiedCached != null) {
                    log.debug("Last modification of '%s' in cache '%s', actual one '%s'", imageUri, lastModifiedCached, lastModifiedActual);
                }
            }
            if (fileExpired && !validCache) {
                // remove deletes the disk file together with both map entries and the stored
                // header.
                remove(imageUri);
            } else {
                // First time an unexpired file is seen: its disk time and stored header are loaded
                // into memory so later gets skip the file system lookup.
                if (!fileLoaded) {
                    loadingDates.put(file, loadingDate);
                    lastModifiedDates.put(file, lastModifiedCache.getString(imageUri, null));
                }
            }

            if (fileExpired && validCache) {
                // Confirmed fresh: rememberUsage then resets the age to now and persists the
                // confirmed header again.
                lastModifiedDates.put(file, lastModifiedActual);
                rememberUsage(imageUri);
            }
        } finally {
            // Releases the URI even when remove or the HTTP request throws, so later expirations
            // can be checked again.
            removeCheckInProgress(imageUri);
        }
        
    }
    
    protected boolean containsCheckInProgress(final String imageUri) {
        checkLock.lock();
        try {
            return checkInProgress.contains(imageUri);
        } finally {
            checkLock.unlock();
        }
    }
    
    /**
     * Test and insert happen under one lock, so exactly one caller gets true for a URI until it is
     * removed.
     */
    protected boolean addCheckInProgress(final String imageUri) {
        checkLock.lock();
        try {
            if (checkInProgress.contains(imageUri)) {
                return false;
            }
            checkInProgress.add(imageUri);
            return true;
        } finally {
            checkLock.unlock();
        }
    }
    
    protected void removeCheckInProgress(final String imageUri) {
        checkLock.lock();
        try {
            checkInProgress.remove(imageUri);
        } finally {
            checkLock.unlock();
        }
    }
   
    /**
     * Returns the header value on status 200, null on any other status or when the header is
     * absent, and the stored value when the request throws.
     */
    protected String getLastModified(final String imageUri) {
        // Get data from HTTP
        try {
            HttpParams httpParams = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpParams, connectTimeout);
            HttpConnectionParams.setSoTimeout(httpParams, readTimeout);
            httpClient = new DefaultHttpClient(httpParams);
            HttpHead httpHead = new HttpHead(imageUri);
            HttpResponse httpResponse = httpClient.execute(httpHead);
            int statusCode = httpResponse.getStatusLine().getStatusCode();
            // Any non-200 answer, for example 404, yields null, so an expired file with that
            // answer is removed.
            if (statusCode != 200) {
                return null;
            }
            Header header = httpResponse.getFirstHeader("last-modified");
            if (header == null) {
                return null;
            }
            log.debug("Image '%s' last modified at '%s'", imageUri, header.getValue());
            return header.getValue();
        } catch (Exception e) {
            log.error(e, "Can't get last modified time for '%s'", imageUri);
        }
        // Only a failed request gets here: the cached copy counts as unchanged.
        return lastModifiedCache.getString(imageUri, null);
    }
    
    @Override
    public boolean save(String imageUri, InputStream imageStream, IoUtils.CopyListener listener) throws IOException {
        // rememberUsage runs whatever super.save returned; it stamps the file with the current
        // time and persists the header collected by onDownload.
        boolean res = super.save(imageUri, imageStream, listener);
        rememberUsage(imageUri);
        return res;
    }

    @Override
    public boolean save(String imageUri, Bitmap bitmap) throws IOException {
        boolean res = super.save(imageUri, bitmap);
        rememberUsage(imageUri);
        return res;
    }

    @Override
    public boolean remove(String imageUri) {
        log.debug("Remove cache for: " + imageUri);
        // The in-memory maps are keyed by File, so the URI is turned into its cache file first.
        File file = getFile(imageUri);
        loadingDates.remove(file);
        lastModifiedDates.remove(file);
        // commit writes the preference change synchronously before the disk file is deleted.
        lastModifiedCache.edit().remove(imageUri).commit();
        return super.remove(imageUri);
    }

    @Override
    public void clear() {
        super.clear();
        loadingDates.clear();
        lastModifiedDates.clear();
        // Wipes every stored header, matching the emptied cache directory.
        lastModifiedCache.edit().clear().commit();
    }

    private void rememberUsage(String imageUri) {
        File file = getFile(imageUri);
        long currentTime = System.currentTimeMillis();
        // Setting the disk time means the age still counts from this moment after a restart, when
        // loadingDates is empty again.
        file.setLastModified(currentTime);
        log.debug("rememberUsage:" + imageUri + ": " + currentTime);
        loadingDates.put(file, currentTime);
        String lastModifiedDate = lastModifiedDates.get(file);
        // With no header seen for the file, the preferences are left as they are, so any earlier
        // stored value remains.
        if (lastModifiedDate != null) {
            lastModifiedCache.edit().putString(imageUri, lastModifiedDate).commit();
        }
    }

    @Override
    public void onDownload(String imageUri, HttpURLConnection connection) {
        // Records the header from the download connection under the target file; it is persisted
        // only when a following save calls rememberUsage.
        File file = getFile(imageUri);
        String lastModifiedDate = connection.getHeaderField("last-modified");
        lastModifiedDates.put(file, lastModifiedDate);
    }
    
}
