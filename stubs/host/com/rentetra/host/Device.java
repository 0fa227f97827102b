// Host part under Robolectric: the device. It does what the phone's system does for the app and
// no more: launches the LAUNCHER activity, starts the activities and services the app asks for,
// hands results back, lets the main looper run, and carries out a user's taps, typing, back,
// menu choices and screenshots. Used by the device driver (the start) and the tests.
package com.rentetra.host;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

public class Device {

    private static class Screen {
        final ActivityController<? extends Activity> controller;
        final Intent intent;
        final int requestCode;

        Screen(ActivityController<? extends Activity> controller, Intent intent, int requestCode) {
            this.controller = controller;
            this.intent = intent;
            this.requestCode = requestCode;
        }

        Activity activity() {
            return controller.get();
        }
    }

    private final List<Screen> stack = new ArrayList<>();
    private final List<ServiceController<? extends Service>> services = new ArrayList<>();
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The platform's dangerous permissions that the app asks for, with their groups and what they
     * allow; the platform grants the app's other permissions when it is installed.
     */
    private static final String[][] DANGEROUS_PERMISSIONS = {
            {"android.permission.READ_PHONE_STATE", "android.permission-group.PHONE", "read the phone's identity"},
            {"android.permission.ACCESS_FINE_LOCATION", "android.permission-group.LOCATION", "use the precise location"},
            {"android.permission.ACCESS_COARSE_LOCATION", "android.permission-group.LOCATION", "use the approximate location"},
    };

    public Device() {
        java.util.Set<String> dangerous = new java.util.HashSet<>();
        for (String[] permission : DANGEROUS_PERMISSIONS) {
            android.content.pm.PermissionGroupInfo group = new android.content.pm.PermissionGroupInfo();
            group.name = permission[1];
            shadowOf(app.getPackageManager()).addPermissionGroupInfo(group);
            android.content.pm.PermissionInfo info = new android.content.pm.PermissionInfo();
            info.name = permission[0];
            info.group = permission[1];
            info.protectionLevel = android.content.pm.PermissionInfo.PROTECTION_DANGEROUS;
            info.nonLocalizedDescription = "Allows the app to " + permission[2] + ".";
            shadowOf(app.getPackageManager()).addPermissionInfo(info);
            dangerous.add(permission[0]);
        }
        try {
            String[] requested = app.getPackageManager().getPackageInfo(app.getPackageName(),
                    android.content.pm.PackageManager.GET_PERMISSIONS).requestedPermissions;
            for (String permission : requested) {
                if (!dangerous.contains(permission)) {
                    shadowOf(app).grantPermissions(permission);
                }
            }
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        // The phone's Bluetooth adapter has its own address.
        shadowOf(android.bluetooth.BluetoothAdapter.getDefaultAdapter()).setAddress("00:1A:7D:DA:71:13");
    }

    /**
     * Launches the activity the manifest marks as MAIN/LAUNCHER.
     */
    public Device launch() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(main, 0);
        if (found.isEmpty()) {
            throw new IllegalStateException("No LAUNCHER activity in the manifest");
        }
        main.setComponent(new ComponentName(app.getPackageName(), found.get(0).activityInfo.name));
        open(main, -1);
        settle();
        return this;
    }

    public Activity current() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).activity();
    }

    /**
     * Lets the app run for about the given time: the main looper, the activities and services it
     * starts and the activities that finish.
     */
    public Device waitFor(long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            settle();
            sleep(50);
        } while (System.currentTimeMillis() < end);
        settle();
        return this;
    }

    /**
     * Waits until the foreground activity is of the given class, at most the given time.
     */
    public boolean waitForScreen(Class<? extends Activity> screen, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            settle();
            if (screen.isInstance(current())) {
                return true;
            }
            sleep(50);
        }
        return false;
    }

    /**
     * Waits until a visible text contains the given one, at most the given time.
     */
    public boolean waitForText(String text, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            settle();
            for (String shown : texts()) {
                if (shown.contains(text)) {
                    return true;
                }
            }
            sleep(50);
        }
        return false;
    }

    public void settle() {
        for (int round = 0; round < 20; round++) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean changed = startServices() | startActivities() | closeFinished();
            if (!changed) {
                break;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    // -- user actions

    /**
     * Taps the visible view whose text is the given one, or whose id name is given as "#name".
     */
    public Device tap(String target) {
        View view = find(target);
        if (view == null) {
            throw new IllegalArgumentException("Nothing to tap: " + target);
        }
        return tapView(view);
    }

    /**
     * Taps the visible view whose text is exactly the given one, also where it starts with "#"
     * (which tap reads as an id).
     */
    public Device tapText(String text) {
        View view = root() == null ? null : findText(root(), text);
        if (view == null) {
            throw new IllegalArgumentException("Nothing to tap: " + text);
        }
        return tapView(view);
    }

    private Device tapView(View view) {
        // As a finger does: the first clickable view under it takes the tap, or, in a list or
        // grid, the row it is in.
        View at = view;
        while (!at.isClickable() && at.getParent() instanceof View) {
            if (at.getParent() instanceof android.widget.AdapterView) {
                android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) at.getParent();
                int position = list.getPositionForView(at);
                list.performItemClick(at, position, list.getItemIdAtPosition(position));
                settle();
                return this;
            }
            at = (View) at.getParent();
        }
        at.performClick();
        settle();
        return this;
    }

    /**
     * Types into the field named "#id", or the focused (else first) field when none is named.
     */
    public Device type(String field, String text) {
        View view = field == null ? null : find(field);
        if (view == null) {
            View root = root();
            View focused = root == null ? null : root.findFocus();
            view = focused instanceof EditText ? focused : firstEditText(root);
        }
        if (!(view instanceof EditText)) {
            throw new IllegalArgumentException("No field to type into: " + field);
        }
        ((EditText) view).setText(text);
        settle();
        return this;
    }

    /**
     * Presses the Enter key in the field named "#id", or the focused (else first) field.
     */
    public Device enter(String field) {
        View view = field == null ? null : find(field);
        if (view == null) {
            View root = root();
            View focused = root == null ? null : root.findFocus();
            view = focused instanceof EditText ? focused : firstEditText(root);
        }
        if (view == null) {
            throw new IllegalArgumentException("No field to press Enter in: " + field);
        }
        view.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_ENTER));
        view.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_ENTER));
        settle();
        return this;
    }

    /**
     * Answers the foreground activity's last permission request as the user does: allow (or deny).
     */
    public Device answerPermissions(boolean allow) {
        Activity activity = current();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request == null) {
            throw new IllegalStateException("No permission was asked");
        }
        int[] results = new int[request.requestedPermissions.length];
        for (int i = 0; i < results.length; i++) {
            results[i] = allow ? android.content.pm.PackageManager.PERMISSION_GRANTED : android.content.pm.PackageManager.PERMISSION_DENIED;
        }
        if (allow) {
            shadowOf(app).grantPermissions(request.requestedPermissions);
        } else {
            shadowOf(app).denyPermissions(request.requestedPermissions);
        }
        // The system's permission dialog covered the activity: it pauses, gets the answer, resumes.
        ActivityController<? extends Activity> controller = stack.get(stack.size() - 1).controller;
        controller.pause();
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        controller.resume().topActivityResumed(true);
        settle();
        return this;
    }

    public Device back() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            dialog.onBackPressed();
        } else if (current() != null) {
            current().onBackPressed();
        }
        settle();
        return this;
    }

    /**
     * Chooses the options-menu item with the given title ("home" for the up button).
     */
    public Device menu(String title) {
        Activity activity = current();
        if ("home".equals(title)) {
            activity.onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(android.R.id.home));
            settle();
            return this;
        }
        Menu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        activity.onPrepareOptionsMenu(menu);
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (title.equals(String.valueOf(item.getTitle()))) {
                if (!activity.onOptionsItemSelected(item) && item.getIntent() != null) {
                    activity.startActivity(item.getIntent());
                }
                settle();
                return this;
            }
        }
        throw new IllegalArgumentException("No menu item: " + title);
    }

    public List<String> menuTitles() {
        Activity activity = current();
        Menu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        activity.onPrepareOptionsMenu(menu);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < menu.size(); i++) {
            titles.add(String.valueOf(menu.getItem(i).getTitle()));
        }
        return titles;
    }

    /**
     * The texts the user sees now: the foreground dialog's, else the foreground activity's.
     */
    public List<String> texts() {
        List<String> texts = new ArrayList<>();
        collectTexts(root(), texts);
        return texts;
    }

    public File screenshot(File file) throws IOException {
        View root = root();
        if (root == null || root.getWidth() == 0 || root.getHeight() == 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * Closes every screen, top first, as the system does when the app's process ends: none of
     * them follows the app afterwards (a test's app is closed only when the next one starts).
     */
    public void close() {
        settle();
        for (int i = stack.size() - 1; i >= 0; i--) {
            Screen screen = stack.remove(i);
            if (i == stack.size() && !screen.activity().isFinishing()) {
                screen.controller.pause().stop();
            }
            screen.controller.destroy();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    // -- what the system does

    private View root() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing() && dialog.getWindow() != null) {
            return dialog.getWindow().getDecorView();
        }
        Activity activity = current();
        return activity == null ? null : activity.getWindow().getDecorView();
    }

    private boolean startActivities() {
        boolean started = false;
        ShadowActivity.IntentForResult next;
        while ((next = shadowOf(app).getNextStartedActivityForResult()) != null) {
            open(next.intent, next.requestCode);
            started = true;
        }
        return started;
    }

    /**
     * Intents the app sent to other apps, which this device doesn't have.
     */
    public final List<Intent> outside = new ArrayList<>();

    @SuppressWarnings("unchecked")
    private void open(Intent intent, int requestCode) {
        if ("android.content.pm.action.REQUEST_PERMISSIONS".equals(intent.getAction())) {
            return; // the system's permission dialog: see answerPermissions
        }
        if (intent.getComponent() == null) {
            ResolveInfo target = app.getPackageManager().resolveActivity(intent, 0);
            if (target == null || !app.getPackageName().equals(target.activityInfo.packageName)) {
                outside.add(intent);
                return;
            }
            intent.setComponent(new ComponentName(app.getPackageName(), target.activityInfo.name));
        }
        Activity top = current();
        if (top != null && !top.isFinishing()) {
            stack.get(stack.size() - 1).controller.pause().stop();
        }
        try {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent);
            stack.add(new Screen(controller, intent, requestCode));
            controller.create();
            // As on a phone, an activity that finishes in onCreate is neither started nor shown.
            if (!controller.get().isFinishing()) {
                controller.start().postCreate(null).resume().visible().topActivityResumed(true);
            }
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private boolean closeFinished() {
        boolean closed = false;
        for (int i = stack.size() - 1; i >= 0; i--) {
            Screen screen = stack.get(i);
            if (!screen.activity().isFinishing()) {
                continue;
            }
            boolean wasTop = i == stack.size() - 1;
            ShadowActivity shadow = shadowOf(screen.activity());
            stack.remove(i);
            if (wasTop) {
                screen.controller.pause().stop();
            }
            screen.controller.destroy();
            if (screen.requestCode >= 0 && i > 0) {
                Activity caller = stack.get(i - 1).activity();
                shadowOf(caller).receiveResult(screen.intent, shadow.getResultCode(), shadow.getResultIntent());
            }
            if (wasTop && !stack.isEmpty()) {
                Screen top = stack.get(stack.size() - 1);
                if (!top.activity().isFinishing()) {
                    top.controller.restart().resume().topActivityResumed(true);
                }
            }
            closed = true;
        }
        return closed;
    }

    @SuppressWarnings("unchecked")
    private boolean startServices() {
        boolean started = false;
        Intent next;
        while ((next = shadowOf(app).getNextStartedService()) != null) {
            if (next.getComponent() == null) {
                outside.add(next);
                continue;
            }
            try {
                Class<? extends Service> cls = (Class<? extends Service>) Class.forName(next.getComponent().getClassName());
                services.add(Robolectric.buildService(cls, next).create().startCommand(0, services.size() + 1));
                started = true;
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
        return started;
    }

    // -- views

    private View find(String target) {
        View root = root();
        if (root == null) {
            return null;
        }
        if (target.startsWith("#")) {
            int id = app.getResources().getIdentifier(target.substring(1), "id", app.getPackageName());
            if (id == 0) {
                id = app.getResources().getIdentifier(target.substring(1), "id", "android");
            }
            View view = id == 0 ? null : findShown(root, id);
            return view;
        }
        return findText(root, target);
    }

    private static View findShown(View view, int id) {
        if (view.getId() == id && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findShown(group.getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static View findText(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.equals(String.valueOf(((TextView) view).getText()))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static EditText firstEditText(View view) {
        if (view instanceof EditText && view.isShown()) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                EditText found = firstEditText(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void collectTexts(View view, List<String> texts) {
        if (view == null || !view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                texts.add(text.toString());
            } else if (view instanceof EditText && ((EditText) view).getHint() != null) {
                texts.add("[" + ((EditText) view).getHint() + "]");
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }

    // -- lists (settings screens, list dialogs)

    /**
     * Taps the item of the foreground list (a settings screen, a list dialog) that shows the given
     * text, scrolling to it first as the user would.
     */
    public Device tapItem(String text) {
        android.widget.AdapterView<?> list = firstList(root());
        for (int i = 0; list != null && i < list.getCount(); i++) {
            if (itemTexts(list.getAdapter().getView(i, null, list)).contains(text)) {
                list.setSelection(i);
                settle();
                list.performItemClick(list.getAdapter().getView(i, null, list), i, list.getItemIdAtPosition(i));
                settle();
                return this;
            }
        }
        throw new IllegalArgumentException("No list item: " + text);
    }

    /**
     * The texts of all the foreground list's items, those scrolled out of sight too.
     */
    public List<String> itemTexts() {
        List<String> texts = new ArrayList<>();
        android.widget.AdapterView<?> list = firstList(root());
        for (int i = 0; list != null && i < list.getCount(); i++) {
            texts.addAll(itemTexts(list.getAdapter().getView(i, null, list)));
        }
        return texts;
    }

    private static android.widget.AdapterView<?> firstList(View view) {
        if (view instanceof android.widget.AdapterView && view.isShown()) {
            return (android.widget.AdapterView<?>) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                android.widget.AdapterView<?> found = firstList(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static List<String> itemTexts(View item) {
        List<String> texts = new ArrayList<>();
        if (item instanceof TextView && item.getVisibility() == View.VISIBLE && ((TextView) item).getText().length() > 0) {
            texts.add(((TextView) item).getText().toString());
        }
        if (item instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) item).getChildCount(); i++) {
                texts.addAll(itemTexts(((ViewGroup) item).getChildAt(i)));
            }
        }
        return texts;
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    // -- gestures and the options menu as the platform builds it

    /**
     * Draws one continuous gesture over the foreground activity through the given points ({x, y}
     * in pixels): down at the first, a move to each next one, up at the last.
     */
    public Device swipe(float[]... points) {
        Activity activity = current();
        long down = android.os.SystemClock.uptimeMillis();
        for (int i = 0; i <= points.length; i++) {
            int action = i == 0 ? android.view.MotionEvent.ACTION_DOWN
                    : i == points.length ? android.view.MotionEvent.ACTION_UP : android.view.MotionEvent.ACTION_MOVE;
            float[] point = points[Math.min(i, points.length - 1)];
            android.view.MotionEvent event = android.view.MotionEvent.obtain(down, down + 20L * i, action, point[0], point[1], 0);
            activity.dispatchTouchEvent(event);
            event.recycle();
        }
        settle();
        return this;
    }

    /**
     * Chooses the options-menu item with the given title as the platform builds and dispatches the
     * menu: the activity's items and those of its fragments.
     */
    public Device panelMenu(String title) {
        Activity activity = current();
        Menu menu = new RoboMenu(activity);
        activity.onCreatePanelMenu(android.view.Window.FEATURE_OPTIONS_PANEL, menu);
        activity.onPreparePanel(android.view.Window.FEATURE_OPTIONS_PANEL, null, menu);
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (title.equals(String.valueOf(item.getTitle()))) {
                activity.onMenuItemSelected(android.view.Window.FEATURE_OPTIONS_PANEL, item);
                settle();
                return this;
            }
        }
        throw new IllegalArgumentException("No menu item: " + title);
    }
}
