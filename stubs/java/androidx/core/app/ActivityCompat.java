// Stand-in for androidx.core.app.ActivityCompat: forwards to the platform Activity.
package androidx.core.app;

import android.app.Activity;

public class ActivityCompat {
    private ActivityCompat() {
    }

    public static void finishAffinity(Activity activity) {
        activity.finishAffinity();
    }
}
