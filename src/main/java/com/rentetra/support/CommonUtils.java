/*
 * Static Android helpers: they open a settings screen by intent action, hide the soft keyboard for
 * the focused view and check whether a package is installed. The private constructor keeps the
 * class from being instantiated.
 */
package com.rentetra.support;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.inputmethod.InputMethodManager;

import com.rentetra.core.Logger;

public class CommonUtils {
    private static final Logger log = Logger.get(CommonUtils.class);

    private CommonUtils() {
    }

    public static void showSettings(Context context, String action) {
        Intent intent = new Intent(action);
        // Checking resolveActivity first avoids the ActivityNotFoundException that startActivity
        // would throw when no app handles the action. In that case it only logs.
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        } else {
            log.error("No Intent available to handle action");
        }
    }

    public static void hideSoftKeyboard(Activity activity) {
        // Needs a window with a focused view, because that view's window token tells the input
        // method which keyboard to hide. Without one, nothing happens.
        if (activity.getWindow() != null && activity.getWindow().getCurrentFocus() != null) {
            InputMethodManager inputMethodManager
                    = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(
                    activity.getWindow().getCurrentFocus().getWindowToken(), 0);
        }
    }

    public static boolean isAppInstalled(Context context, String uri) {
        try {
            // getApplicationInfo throws NameNotFoundException when no package with that name is
            // installed. The uri argument is used as a package name, not a URI.
            context.getPackageManager().getApplicationInfo(uri, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
