// Stand-in for androidx.core.content.ContextCompat: forwards to the platform Context.
package androidx.core.content;

import android.content.Context;
import android.os.Process;

public class ContextCompat {
    private ContextCompat() {
    }

    public static int checkSelfPermission(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }
}
