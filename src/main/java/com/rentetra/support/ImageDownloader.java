/*
 * Extends Universal Image Loader's downloader with two checks before any network fetch. First, a
 * URI that failed recently is skipped until its retry time passes. Second, a URI matching
 * localStoredPattern whose path is in LocalStoredImages is served from app resources. Otherwise
 * getStreamFromNetwork downloads it, following at most five redirects. Timeouts and I/O errors
 * record the URI through addBrokenImage, which stamps a retry time and trims the map via
 * removeLimitExceedLinks. The broken-link map and its lock belong to the instance, while the
 * static helpers share only the path table and pattern.
 */
package com.rentetra.support;

import android.content.Context;
import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ContentLengthInputStream;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.IoUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.rentetra.RenteTraApplication;
import com.rentetra.R;
import com.rentetra.core.Logger;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ImageDownloader extends BaseImageDownloader {

    static final Logger log = Logger.get(ImageDownloader.class);

    //min time in ms from previous broken link to next
    public static long RETRY_BROKEN_AFTER = 600000;  //10 min
    /**
     * Number of entries kept after a trim of brokenImagesMap.
     */
    public static int BROKEN_LIST_MAX_SIZE = 1000;
    /**
     * Slack allowed above BROKEN_LIST_MAX_SIZE before trimming, so a trim runs only when the map
     * reaches 1101 entries, not on each new failure.
     */
    public static int CLEAN_AFTER_LIMIT_EXCEED = 100;

    /**
     * Uses "common" as the partner segment, the same fallback ImageUrlResolver uses when no
     * partner is configured.
     */
    public static final String CommonImagePrefix = "http://images.voicehub.example/common";

    /**
     * Keys are the path below the first segment after the host, as captured by group 1 of
     * localStoredPattern. Values are drawable ids served instead of downloading.
     */
    public static final Map<String, Integer> LocalStoredImages = new HashMap<String, Integer>() {
        {
            put("/startupmenu/joinconf.png", R.drawable.v2_joinconf);
            put("/startupmenu/ivr.png", R.drawable.v2_ivr);
            put("/mainmenu/service_details.png", R.drawable.v2_service_details);
            put("/mainmenu/alert_settings.png", R.drawable.v2_alert_settings);
            put("/mainmenu/statistics.png", R.drawable.v2_statistics);
            put("/mainmenu/orders.png", R.drawable.v2_orders);
            put("/mainmenu/custom_features.png", R.drawable.v2_custom_features);
            put("/mainmenu/change_pin.png", R.drawable.v2_change_pin);
            put("/categories/r_calls.png", R.drawable.v2_r_calls);
            put("/categories/recent.png", R.drawable.v2_recent);
            put("/categories/history.png", R.drawable.v2_history);
            put("/categories/block_caller_id.png", R.drawable.v2_block_caller_id);
            put("/categories/call_me.png", R.drawable.v2_call_me);
            put("/categories/packages.png", R.drawable.v2_packages);
            put("/categories/calling_preferences.png", R.drawable.v2_calling_preferences);
            put("/categories/call_me_costs.png", R.drawable.v2_call_me_costs);
            put("/categories/recent_calls.png", R.drawable.v2_recent_calls);
            put("/categories/account_balance.png", R.drawable.v2_account_balance);
            put("/categories/accounting_history.png", R.drawable.v2_accounting_history);
            put("/categories/payment_records.png", R.drawable.v2_payment_records);
            put("/categories/basic_settings.png", R.drawable.v2_basic_settings);
            put("/categories/my_numbers.png", R.drawable.v2_my_numbers);
            put("/categories/destinations.png", R.drawable.v2_destinations);
            put("/categories/favorites.png", R.drawable.v2_favorites);
            put("/categories/alert_limits.png", R.drawable.v2_alert_limits);
            put("/categories/other_settings.png", R.drawable.v2_other_settings);
        }
    };
    public static final Pattern localStoredPattern = Pattern.compile("http://images.voicehub.example/[^/]+(/(payments|mainmenu|categories|startupmenu)/[^/.]*\\.png)");
    /**
     * Guards the check-and-remove in getStreamFromNetwork and the put-and-trim in addBrokenImage,
     * so the trim's sort and sweep never interleave with them.
     */
    protected ReentrantLock locker;
    /**
     * Values are the times in milliseconds when a URI may be tried again, not the times it failed.
     * The initial capacity equals the trim threshold.
     */
    protected Map<String, Long> brokenImagesMap = new ConcurrentHashMap<>(BROKEN_LIST_MAX_SIZE + CLEAN_AFTER_LIMIT_EXCEED);
    /**
     * Optional callback for successful downloads; null means none.
     */
    ImageDownloaderListener listener;

    public ImageDownloader(Context context) {
        super(context);
        locker = new ReentrantLock();
    }

    public ImageDownloader(Context context, int connectTimeout, int readTimeout) {
        super(context, connectTimeout, readTimeout);
        locker = new ReentrantLock();
    }

    @Override
    protected InputStream getStreamFromNetwork(String imageUri, Object extra) throws IOException {
        locker.lock();
        try {
            // The broken-link check comes first, so a recently failed URI returns null without
            // touching resources or the network.
            Long l = brokenImagesMap.get(imageUri);
            if (l != null) {
                //check time limit
                if (l > System.currentTimeMillis()) {
                    return null;
                } else {
                    brokenImagesMap.remove(imageUri);
                }
            }
        } finally {
            locker.unlock();
        }

        // A local drawable wins over the network. If opening it fails, the error is logged and the
        // code falls through to a normal download.
        Integer localResId = getLocalStoredResId(imageUri);
        if (localResId != null) {
            try {
                log.debug("Load image from resources: " + imageUri);
                return RenteTraApplication.getInstance().getResources().openRawResource(localResId);
            } catch (Exception e) {
                log.error(e, "Can't load local resource");
            }
        }

        try {
            log.debug("Download image: " + imageUri);
            HttpURLConnection conn = createConnection(imageUri, extra);
            int redirectCount = 0;
            // getResponseCode() sends the request. Any 3xx code (302 / 100 == 3) leads to the
            // Location target, up to five times. After that, the last response is used as it is.
            while (conn.getResponseCode() / 100 == 3 && redirectCount < 5) {
                conn = createConnection(conn.getHeaderField("Location"), extra);
                redirectCount++;
            }

            InputStream imageStream;
            try {
                imageStream = conn.getInputStream();
            } catch (IOException e) {
                // Read all data to allow reuse connection
                IoUtils.readAndCloseStream(conn.getErrorStream());
                throw e;
            }
            // When the base class's shouldBeProcessed rejects the response, the stream is closed
            // and the IOException thrown here is caught below as a failure.
            if (!shouldBeProcessed(conn)) {
                IoUtils.closeSilently(imageStream);
                throw new IOException("Image request failed with response code " + conn.getResponseCode());
            }

            // Buffers the stream in 32 KB and carries the response's Content-Length along with it
            // for the loader.
            InputStream inputStream = new ContentLengthInputStream(new BufferedInputStream(imageStream, 32 * 1024), conn.getContentLength());

            // success
            if (listener != null) listener.onDownload(imageUri, conn);
            return inputStream;

        } catch (SocketTimeoutException e) {
            log.warn(e, "Get stream from network error for: " + imageUri);
            addBrokenImage(imageUri);
            return null;
        } catch (IOException e) {
            //skip this image for RETRY_BROKEN_AFTER
            log.error(e, "Get stream from network error for: " + imageUri);
            addBrokenImage(imageUri);
            return null;
        }
    }

    protected void addBrokenImage(String imageUri) {
        locker.lock();
        try {
            // A failure at time t makes the URI retryable at t + 600000 ms. A repeat failure
            // replaces the earlier time.
            brokenImagesMap.put(imageUri, System.currentTimeMillis() + RETRY_BROKEN_AFTER);
            removeLimitExceedLinks();
            return;
        } finally {
            locker.unlock();
        }
    }

    /**
     * Called only from addBrokenImage, with locker held.
     */
    protected void removeLimitExceedLinks() {
        if (brokenImagesMap.size() <= BROKEN_LIST_MAX_SIZE + CLEAN_AFTER_LIMIT_EXCEED) {
            return;
        }
        //need sort value and remove extra links
        Long[] values = brokenImagesMap.values().toArray(new Long[brokenImagesMap.values().size()]);
        Arrays.sort(values);
        //cut off time / max date to delete link, all links with older dates will be removed
        Long d = values[brokenImagesMap.size() - BROKEN_LIST_MAX_SIZE];

        Iterator<Map.Entry<String, Long>> iterator = brokenImagesMap.entrySet().iterator();
        while (iterator.hasNext()) {
            //remove all records with old dates;
            if (iterator.next().getValue() < d) {
                iterator.remove();
            }
        }
    }

    public ImageDownloaderListener getListener() {
        return listener;
    }

    public void setListener(ImageDownloaderListener listener) {
        this.listener = listener;
    }

    /**
     * For each local path, loads the common-prefixed URI synchronously at sizeInDp by sizeInDp. It
     * stores the bitmap in the memory cache under the key the loader computes for that URI and
     * size. A failing image is logged and skipped, and the loop goes on.
     */
    public static void preloadImages(int sizeInDp) {
        for (String uri : LocalStoredImages.keySet()) {
            try {
                uri = CommonImagePrefix + uri;
                log.debug("Preloading image: %s", uri);
                ImageSize targetSize = new ImageSize(sizeInDp, sizeInDp);
                Bitmap bitmap = ImageLoader.getInstance().loadImageSync(uri, targetSize);
                String memoryCacheKey = MemoryCacheUtils.generateKey(uri, targetSize);
                ImageLoader.getInstance().getMemoryCache().put(memoryCacheKey, bitmap);
            } catch (Exception e) {
                log.error(e, "Can't preload image '%s': ", uri, e.getMessage());
            }
        }
    }

    /**
     * Returns null for a null URI, a URI that does not match the pattern, or a matched path with
     * no entry in the table.
     */
    public static Integer getLocalStoredResId(String imageUri) {
        if (imageUri == null) {
            return null;
        }

        Matcher matcher = localStoredPattern.matcher(imageUri);

        if (!matcher.matches()) {
            return null;
        }

        try {
            String name = matcher.group(1);
            Integer local = LocalStoredImages.get(name);
            return local;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Rewrites a matching URI whose path has a local drawable to CommonImagePrefix plus that path.
     * For example, ".../acme/mainmenu/orders.png" becomes ".../common/mainmenu/orders.png", the
     * same form preloadImages caches under. Any other URI is returned unchanged. Unlike
     * getLocalStoredResId, this method has no null check.
     */
    public static String getLocalStoredImageUriIfPossible(String imageUri) {
        Matcher matcher = localStoredPattern.matcher(imageUri);
        if (!matcher.matches()) {
            return imageUri;
        }
        String name = matcher.group(1);
        Integer local = LocalStoredImages.get(name);
        if (local != null) {
            return CommonImagePrefix + name;
        }
        return imageUri;
    }

    /**
     * Called after a successful download, with the original URI and the final connection.
     */
    public interface ImageDownloaderListener {
        void onDownload(String imageUri, HttpURLConnection connection);
    }

}
