package com.rentetra.support;

import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The image cache checks an expired image against its server before it drops it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LastModifiedDiskCacheTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void expiredImageStaysWhenItsServerCannotBeReached() throws Exception {
        // Nothing listens on port 1 of this machine: the check fails as it does offline.
        String uri = "http://127.0.0.1:1/logo.png";
        LastModifiedDiskCache cache = new LastModifiedDiskCache(RuntimeEnvironment.getApplication(), folder.getRoot(), 1000);
        File image = cache.get(uri);
        try (FileOutputStream out = new FileOutputStream(image)) {
            out.write(new byte[] { 1, 2, 3 });
        }
        image.setLastModified(System.currentTimeMillis() - 60000);
        cache.lastModifiedCache.edit().putString(uri, "Mon, 01 Jan 2024 00:00:00 GMT").commit();

        cache.handleExpiredFile(uri);

        assertTrue(image.exists());
    }
}
