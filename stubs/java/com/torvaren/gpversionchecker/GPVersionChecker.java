// Stand-in for the Play-store version checker: the store can't be reached here, so a check
// answers, on the main thread, that no newer version exists.
package com.torvaren.gpversionchecker;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.torvaren.gpversionchecker.base.VersionInfoListener;
import com.torvaren.gpversionchecker.domain.Version;

public class GPVersionChecker {
    private static VersionInfoListener listener;

    private GPVersionChecker() {
    }

    public static void setVersionInfoListener(VersionInfoListener versionInfoListener) {
        listener = versionInfoListener;
    }

    /**
     * The activity is never used here, and nothing is fetched.
     */
    public static void checkNow(Activity activity) {
        final VersionInfoListener target = listener;
        if (target != null) {
            new Handler(Looper.getMainLooper()).post(() -> target.onVersionResulted(new Version(false)));
        }
    }
}
