/*
 * Keeps one process-wide list of live activities, fed by callers through the lifecycle methods
 * below. onCreate applies the theme, adds the activity and prunes the list; onDestroy removes it;
 * the other callbacks only log. clearStack finishes tracked activities and can spare the first
 * ReconnectActivity. The eager singleton owns the list, and no method takes a lock.
 */
package com.rentetra.support;

import android.app.Activity;

import com.rentetra.activity.ReconnectActivity;
import com.rentetra.core.Logger;
import com.rentetra.support.ui.theme.ThemeHelper;

import java.util.ArrayList;
import java.util.Iterator;

public class ActivityManager {

    private static final Logger log = Logger.get(ActivityManager.class);
    private static final ActivityManager instance = new ActivityManager();
    /**
     * Holds activities in the order their onCreate calls arrived, so "first ReconnectActivity" in
     * clearStack means the earliest one created.
     */
    private final ArrayList<Activity> activities = new ArrayList<Activity>();

    public static ActivityManager getInstance() {
        return instance;
    }

    private ActivityManager() {
    }

    /**
     * Drops every entry whose isFinishing() is true. It removes through the iterator so the list
     * can shrink while it is being walked.
     */
    private void rebuildStack() {
        Iterator<Activity> iterator = activities.iterator();
        while (iterator.hasNext()) {
            Activity activity = iterator.next();
            if (activity.isFinishing()) {
                iterator.remove();
            }
        }
    }

    /**
     * With quit false, the first ReconnectActivity in list order survives and every other activity
     * is finished. With quit true, all of them are finished. The first prune skips activities
     * already finishing.
     */
    public void clearStack(boolean quit) {
        rebuildStack();
        ReconnectActivity reconnectActivity = null;
        for (Activity activity : activities) {
            if (!quit && reconnectActivity == null && (activity instanceof ReconnectActivity)) {
                reconnectActivity = (ReconnectActivity) activity;
            } else {
                activity.finish();
            }
        }
        // finish() makes isFinishing() true, so this second prune removes the activities just
        // finished without waiting for their onDestroy.
        rebuildStack();
    }

    public void onCreate(Activity activity) {
        log.debug(activity.getClass().getSimpleName() + ".onCreate [%s]", activity);
        ThemeHelper.getInstance().applyTheme(activity);
        activities.add(activity);
        // Each new activity triggers a prune, so entries already finishing leave the list even
        // before their onDestroy arrives.
        rebuildStack();
    }

    public void onDestroy(Activity activity) {
        log.debug(activity.getClass().getSimpleName() + ".onDestroy [%s]", activity);
        // Removes the first equal entry; an activity not in the list leaves it unchanged.
        activities.remove(activity);
    }

    public void onSaveInstanceState(Activity activity) {
        log.debug(activity.getClass().getSimpleName() + ".onSaveInstanceState [%s]", activity);
    }

    public void onRestart(Activity activity) {
        log.debug(activity.getClass().getSimpleName() + ".onRestart [%s]", activity);
    }

    public void onStart(Activity activity) {
        log.debug(activity.getClass().getSimpleName() + ".onStart [%s]", activity);
    }

    public void onResume(Activity activity) {
        log.debug(activity.getClass().getSimpleName() + ".onResume [%s]", activity);
    }

    public void onNewIntent(Activity activity) {
        log.debug(activity.getClass().getSimpleName() + ".onNewIntent [%s]", activity);
    }

    public void onPause(Activity activity) {
        log.debug(activity.getClass().getSimpleName() + ".onPause [%s]", activity);
    }

    public void onStop(Activity activity) {
        log.debug(activity.getClass().getSimpleName() + ".onStop [%s]", activity);
    }

    public void onRestoreInstanceState(Activity activity) {
        log.debug(activity.getClass().getSimpleName() + ".onRestoreInstanceState [%s]", activity);
    }

}
