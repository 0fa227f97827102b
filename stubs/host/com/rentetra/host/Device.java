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
        shadowOf(app.getSystemService(android.location.LocationManager.class)).setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, true);
        // The phone's system settings app, with its Wi-Fi screen.
        ResolveInfo wifi = new ResolveInfo();
        wifi.activityInfo = new android.content.pm.ActivityInfo();
        wifi.activityInfo.packageName = "com.android.settings";
        wifi.activityInfo.name = "com.android.settings.WifiSettings";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS), wifi);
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
        // Stops after 20 rounds even if activities or services are still starting or finishing;
        // the phone's system has no such limit.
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
        if (view == null && !target.startsWith("#")) {
            return tapItem(target); // a list row scrolled out of view: the user scrolls to it
        }
        if (view == null) {
            throw new IllegalArgumentException("Nothing to tap: " + target);
        }
        if (!view.isEnabled()) {
            throw new IllegalArgumentException(target + " is disabled"); // a finger can't press it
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
     * A first start's user: grants the permissions the gate asks for and logs in to the chat.
     */
    public Device logIn(String user, String password) {
        tap("Grant all").answerPermissions(true);
        if (!waitForScreen(com.rentetra.activity.LoginActivity.class, 10000)) {
            throw new IllegalStateException("No login screen: " + current());
        }
        type("#etUserId", user).type("#etPassword", password).tap("#ok");
        if (!waitForScreen(com.rentetra.activity.ChatActivity.class, 15000)) {
            throw new IllegalStateException("No chat after the login: " + texts());
        }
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
        // Every permission in the request gets the same answer; on a phone the user can answer
        // each group differently.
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
            // Calls onBackPressed directly instead of dispatching KEYCODE_BACK, so an activity's
            // onKeyDown never sees this back press.
            current().onBackPressed();
        }
        settle();
        return this;
    }

    /**
     * Chooses the options-menu item with the given title ("home" for the up button) as the
     * platform builds and dispatches the menu: the activity's items and those of its fragments;
     * an item nobody handles starts its intent.
     */
    public Device menu(String title) {
        Activity activity = current();
        MenuItem chosen = "home".equals(title) ? new org.robolectric.fakes.RoboMenuItem(android.R.id.home) : null;
        for (MenuItem item : menuItems()) {
            if (title.equals(String.valueOf(item.getTitle()))) {
                chosen = item;
            }
        }
        if (chosen == null) {
            throw new IllegalArgumentException("No menu item: " + title);
        }
        if (!activity.onMenuItemSelected(android.view.Window.FEATURE_OPTIONS_PANEL, chosen) && chosen.getIntent() != null) {
            activity.startActivity(chosen.getIntent());
        }
        settle();
        return this;
    }

    /** The titles the options menu shows now. */
    public List<String> menuTitles() {
        List<String> titles = new ArrayList<>();
        for (MenuItem item : menuItems()) {
            if (item.isVisible()) {
                titles.add(String.valueOf(item.getTitle()));
            }
        }
        return titles;
    }

    private List<MenuItem> menuItems() {
        Activity activity = current();
        List<MenuItem> items = new ArrayList<>();
        if (activity == null) {
            return items;
        }
        Menu menu = new RoboMenu(activity);
        activity.onCreatePanelMenu(android.view.Window.FEATURE_OPTIONS_PANEL, menu);
        activity.onPreparePanel(android.view.Window.FEATURE_OPTIONS_PANEL, null, menu);
        for (int i = 0; i < menu.size(); i++) {
            items.add(menu.getItem(i));
        }
        return items;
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
            // An intent for another app is only recorded in outside. Android would start that app,
            // or throw ActivityNotFoundException when nothing resolves the intent.
            if (target == null || !app.getPackageName().equals(target.activityInfo.packageName)) {
                outside.add(intent);
                return;
            }
            intent.setComponent(new ComponentName(app.getPackageName(), target.activityInfo.name));
        }
        // Every intent pushes a new screen, and launch modes and flags such as
        // FLAG_ACTIVITY_CLEAR_TOP or FLAG_ACTIVITY_NEW_TASK are ignored, unlike Android, which
        // honours them.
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
            // The result goes to the screen just beneath the one that finished; Android gives it
            // to the activity that called startActivityForResult.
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
            // An implicit service intent is only recorded here; Android 5.0 and later throws
            // IllegalArgumentException for it.
            if (next.getComponent() == null) {
                outside.add(next);
                continue;
            }
            try {
                Class<? extends Service> cls = (Class<? extends Service>) Class.forName(next.getComponent().getClassName());
                // Each start builds and creates a new instance even if that service is already
                // running; Android creates a running service once and only calls onStartCommand
                // again.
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
            // No id of that name: a text that starts with "#" (a cash-out's "#1: ...").
            return id == 0 ? findText(root, target) : findShown(root, id);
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
                // A password field shows dots, as on the screen.
                texts.add(((TextView) view).getTransformationMethod() instanceof android.text.method.PasswordTransformationMethod
                        ? text.toString().replaceAll(".", "\u2022")
                        : view instanceof android.widget.Button && !view.isEnabled() ? text + " (disabled)" : text.toString());
            } else if (view instanceof EditText && ((EditText) view).getHint() != null) {
                texts.add("[" + ((EditText) view).getHint() + "]");
            }
        }
        if (view instanceof android.widget.Checkable && !(view instanceof TextView && ((TextView) view).length() > 0)) {
            texts.add(((android.widget.Checkable) view).isChecked() ? "(on)" : "(off)");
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
                // Passes a freshly built row view, not the one on screen that Android hands to the
                // click listener.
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

    // -- gestures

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

    // -- the phone's hardware: printers, network, location

    private final List<android.bluetooth.BluetoothDevice> paired = new ArrayList<>();
    private final java.util.Map<String, java.io.InputStream> bluetoothSinks = new java.util.LinkedHashMap<>();
    private String usbPrinter;
    private int usbPrinted;
    private android.net.NetworkInfo network;

    /**
     * Plugs in the USB printer that res/xml/printer_device_filter names, its use allowed, and
     * tells the app as the system does (the activity that takes USB_DEVICE_ATTACHED).
     */
    public Device plugPrinter(String name) {
        android.hardware.usb.UsbDevice usb = UsbPrinterConnection.plug(name, true);
        usbPrinter = name;
        usbPrinted = UsbPrinterConnection.text().length();
        app.startActivity(new Intent(android.hardware.usb.UsbManager.ACTION_USB_DEVICE_ATTACHED).setPackage(app.getPackageName())
                .putExtra(android.hardware.usb.UsbManager.EXTRA_DEVICE, usb).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        settle();
        return this;
    }

    /** Pairs a Bluetooth printer of the given name: a bonded device of the phone's adapter. */
    public Device pairPrinter(String name) {
        android.bluetooth.BluetoothDevice printer = org.robolectric.shadows.ShadowBluetoothDevice
                .newInstance(String.format("00:1A:7D:DA:72:%02X", paired.size()));
        shadowOf(printer).setName(name);
        paired.add(printer);
        android.bluetooth.BluetoothAdapter adapter = android.bluetooth.BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        shadowOf(adapter).setBondedDevices(new java.util.HashSet<>(paired));
        try {
            // Robolectric hands out one socket a device: what the app writes to it arrives here.
            bluetoothSinks.put(name, shadowOf(printer.createRfcommSocketToServiceRecord(java.util.UUID.randomUUID())).getOutputStreamSink());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return this;
    }

    /** What each USB or Bluetooth printer received since the last call, a character a byte. */
    public java.util.Map<String, String> printed() throws IOException {
        java.util.Map<String, String> printed = new java.util.LinkedHashMap<>();
        String usb = UsbPrinterConnection.text();
        if (usbPrinter != null && usb.length() > usbPrinted) {
            printed.put(usbPrinter, usb.substring(usbPrinted));
        }
        usbPrinted = usb.length();
        for (java.util.Map.Entry<String, java.io.InputStream> sink : bluetoothSinks.entrySet()) {
            byte[] got = new byte[sink.getValue().available()];
            if (got.length > 0 && sink.getValue().read(got) > 0) {
                printed.put(sink.getKey(), new String(got, java.nio.charset.StandardCharsets.ISO_8859_1));
            }
        }
        return printed;
    }

    /** Takes the phone's network away (false) or gives it back, with the system's broadcast. */
    public Device network(boolean up) {
        android.net.ConnectivityManager connectivity = app.getSystemService(android.net.ConnectivityManager.class);
        if (network == null) {
            network = connectivity.getActiveNetworkInfo();
        }
        shadowOf(connectivity).setActiveNetworkInfo(up ? network
                : org.robolectric.shadows.ShadowNetworkInfo.newInstance(android.net.NetworkInfo.DetailedState.DISCONNECTED,
                        android.net.ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.DISCONNECTED));
        app.sendBroadcast(new Intent(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
        settle();
        return this;
    }

    /** A GPS fix at the given place, from the location manager. */
    public Device location(double latitude, double longitude) {
        android.location.Location location = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos());
        shadowOf(app.getSystemService(android.location.LocationManager.class)).simulateLocation(location);
        settle();
        return this;
    }
}
