// Host part: the device driver, the program's start under Robolectric. It starts the hosts the
// app talks to (prosody, the partner bot, the services server, to which it points the app's
// ServicesServerUrl setting), launches the app's LAUNCHER activity on the device and reads user
// actions from standard input, one a line:
//   tap TEXT | tap #id          tap the visible view with that text or id (a list row: scrolled to;
//                               a disabled view is not pressed)
//   type #id TEXT | type TEXT   type into that field (or the focused/first one)
//   enter | enter #id           press the keyboard's Enter in that field (or the focused/first one)
//   back | menu TITLE | menu home
//   allow | deny                answer the system's permission question
//   plug printer NAME           plug in the USB printer that res/xml/printer_device_filter names
//   pair printer NAME           pair a Bluetooth printer of that name
//   install plugin [with profile]   install the plugin app (PluginApp), with its config profile
//   swipe X1 Y1 X2 Y2 ...       draw one gesture through these points (pixels)
//   command sms-reply-to NUMBER another app's command broadcast (RemoteHandler.ACTION_REQUEST)
//   location LAT LON            a GPS fix
//   network off | network on    take the phone's network away, give it back
//   wait SECONDS | screenshot NAME | quit        (a line starting with # is a comment)
// The phone's clock is set to the real time at the start.
// After each action it prints the foreground screen, its visible texts, its options menu, the page
// a web view was given, and what came or went out since the last action: a toast, a sound played,
// intents and broadcasts to other apps, texts the services server sent to a phone, the text a
// printer put on paper, answers to command broadcasts. It saves target/screens/NN-action.png
// (emptied at each start).
package com.rentetra.host;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.melvalor.proto.chat.SmsReplyToRequest;
import com.rentetra.RenteTraConfig;
import com.rentetra.core.manager.RemoteHandler;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi", shadows = {UsbPrinterConnection.class, Speaker.class})
public class DeviceDriver {

    /** The other app that sends commands. */
    private static final String PEER = "org.example.peer";

    private final Application app = RuntimeEnvironment.getApplication();
    private final ServicesServer services = ServicesServer.get();
    private final List<String> answers = new CopyOnWriteArrayList<>();
    private PluginApp plugin;
    private int pluginPrinted;
    private int outsideShown;
    private int broadcastsShown;
    private int commands;
    private android.widget.Toast toast;

    public static void main(String[] args) {
        Result result = new JUnitCore().run(DeviceDriver.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        File[] old = new File("target/screens").listFiles();
        for (int i = 0; old != null && i < old.length; i++) {
            old[i].delete();
        }
        // The phone's clock says what time it is, as the app's own code sees it.
        android.os.SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        Hosts.partner();
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString(RenteTraConfig.SETT_SERVICES_SERVER, services.url()).commit();
        // Another app that listens for the answers to the commands it sends.
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                answers.add("id " + intent.getStringExtra("id") + ": " + intent.getSerializableExtra("message"));
            }
        }, new IntentFilter(RemoteHandler.ACTION_RESPONSE));
        Device device = new Device().launch();
        int step = 0;
        show(device, step++, "launch");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            if (line.equals("quit")) {
                break;
            }
            String verb = line.split("\\s+", 2)[0];
            String rest = line.length() > verb.length() ? line.substring(verb.length()).trim() : "";
            String[] words = rest.isEmpty() ? new String[0] : rest.split("\\s+");
            System.out.println("> " + line);
            try {
                switch (verb) {
                    case "tap":
                        device.tap(rest);
                        break;
                    case "type":
                        if (rest.startsWith("#")) {
                            String[] parts = rest.split("\\s+", 2);
                            device.type(parts[0], parts.length > 1 ? parts[1] : "");
                        } else {
                            device.type(null, rest);
                        }
                        break;
                    case "enter":
                        device.enter(rest.isEmpty() ? null : rest);
                        break;
                    case "back":
                        device.back();
                        break;
                    case "menu":
                        device.menu(rest);
                        break;
                    case "allow":
                    case "deny":
                        device.answerPermissions(verb.equals("allow"));
                        break;
                    case "plug":
                        device.plugPrinter(rest.replaceFirst("^printer\\s+", ""));
                        break;
                    case "pair":
                        device.pairPrinter(rest.replaceFirst("^printer\\s+", ""));
                        break;
                    case "install":
                        plugin = PluginApp.install(rest.endsWith("with profile"));
                        pluginPrinted = 0;
                        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + PluginApp.PACKAGE)));
                        break;
                    case "swipe":
                        float[][] points = new float[words.length / 2][];
                        for (int i = 0; i < points.length; i++) {
                            points[i] = new float[] {Float.parseFloat(words[2 * i]), Float.parseFloat(words[2 * i + 1])};
                        }
                        device.swipe(points);
                        break;
                    case "command":
                        if (words.length != 2 || !words[0].equals("sms-reply-to")) {
                            throw new IllegalArgumentException("commands: sms-reply-to NUMBER");
                        }
                        app.sendBroadcast(new Intent(RemoteHandler.ACTION_REQUEST).putExtra("id", String.valueOf(++commands))
                                .putExtra("from", PEER).putExtra("message", new SmsReplyToRequest(words[1])));
                        break;
                    case "location":
                        device.location(Double.parseDouble(words[0]), Double.parseDouble(words[1]));
                        break;
                    case "network":
                        device.network(!rest.equals("off"));
                        break;
                    case "wait":
                        device.waitFor((long) (Double.parseDouble(rest.isEmpty() ? "1" : rest) * 1000));
                        break;
                    case "screenshot":
                        System.out.println("saved " + device.screenshot(new File("target/screens/" + rest + ".png")));
                        continue;
                    default:
                        System.out.println("unknown action: " + verb);
                        continue;
                }
            } catch (RuntimeException e) {
                System.out.println("failed: " + e.getMessage());
            }
            device.waitFor(300);
            show(device, step++, verb);
        }
    }

    private void show(Device device, int step, String action) throws Exception {
        System.out.println("== " + (device.current() == null ? "(no screen)" : device.current().getClass().getSimpleName()));
        for (String text : device.texts()) {
            System.out.println("   " + text.replace('\n', ' '));
        }
        List<String> menu = device.menuTitles();
        if (!menu.isEmpty()) {
            System.out.println("   (menu: " + String.join(", ", menu) + ")");
        }
        if (device.current() != null) {
            showPages(device.current().getWindow().getDecorView());
        }
        if (ShadowToast.getLatestToast() != toast) {
            toast = ShadowToast.getLatestToast();
            System.out.println("   (toast: " + ShadowToast.getTextOfLatestToast() + ")");
        }
        for (; outsideShown < device.outside.size(); outsideShown++) {
            System.out.println("   (sent to other apps: " + device.outside.get(outsideShown) + ")");
        }
        List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
        for (; broadcastsShown < broadcasts.size(); broadcastsShown++) {
            Intent broadcast = broadcasts.get(broadcastsShown);
            if (!fromHost(broadcast) && !app.getPackageName().equals(broadcast.getPackage())) {
                System.out.println("   (broadcast to other apps: " + broadcast.getAction()
                        + (broadcast.getExtras() == null ? "" : " " + broadcast.getExtras()) + ")");
            }
        }
        for (String sound; (sound = Speaker.played.poll()) != null; ) {
            System.out.println("   (sound: " + sound + ")");
        }
        for (String sms; (sms = services.outbox.poll()) != null; ) {
            System.out.println("   (sms to " + sms + ")");
        }
        Map<String, String> printed = device.printed();
        if (plugin != null && plugin.printedText().length() > pluginPrinted) {
            printed.put(PluginApp.PRINTER_NAME, plugin.printedText().substring(pluginPrinted));
            pluginPrinted = plugin.printedText().length();
        }
        for (Map.Entry<String, String> receipt : printed.entrySet()) {
            System.out.println("   (printed on " + receipt.getKey() + ":\n      "
                    + paper(receipt.getKey(), receipt.getValue()).trim().replace("\n", "\n      ") + ")");
        }
        for (String answer : answers) {
            System.out.println("   (answer broadcast: " + answer + ")");
        }
        answers.clear();
        device.screenshot(new File(String.format("target/screens/%02d-%s.png", step, action)));
        System.out.flush();
    }

    /**
     * The text on the paper from what the printer's driver (ug.payway.printer, named as the printer)
     * sent, a character a byte: the drivers' control sequences, each with its parameters and the
     * image data that follows it, and the other control characters are left out; a carriage
     * return ends a line.
     */
    static String paper(String printer, String sent) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < sent.length(); i++) {
            char c = sent.charAt(i);
            if (c == 0x1B && i + 1 < sent.length()) {
                char command = sent.charAt(++i);
                if (command == 'K') {
                    // ESC K nL nH: a band of nL + 256 nH image columns.
                    i += 2 + byteAt(sent, i + 1) + 256 * byteAt(sent, i + 2);
                } else if (command == '9' && printer.equals("KMY801C")) {
                    // ESC 9 wL wH 0 0: a band of wL + 256 wH image columns.
                    i += 4 + byteAt(sent, i + 1) + 256 * byteAt(sent, i + 2);
                } else if (command == '9') {
                    // ESC 9 n, then the image's length in n bytes (big-endian), then the image.
                    int n = byteAt(sent, i + 1);
                    long length = 0;
                    for (int b = 0; b < n; b++) {
                        length = 256 * length + byteAt(sent, i + 2 + b);
                    }
                    i = (int) Math.min(sent.length(), i + 1 + n + length);
                } // ESC @ (initialize) and ESC 2 (line spacing) have no parameters
            } else if (c == '\r') {
                if (i + 1 == sent.length() || sent.charAt(i + 1) != '\n') {
                    text.append('\n');
                }
            } else if (c == '\n' || (c >= 0x20 && c != 0x7F)) {
                text.append(c);
            }
        }
        return text.toString();
    }

    /** A parameter byte, or 0 past the end of what was sent. */
    private static int byteAt(String sent, int i) {
        return i < sent.length() ? sent.charAt(i) : 0;
    }

    /** A broadcast of the system's or another app's, which the driver sent, or an answer shown as such. */
    private static boolean fromHost(Intent broadcast) {
        String action = String.valueOf(broadcast.getAction());
        return action.equals(Intent.ACTION_PACKAGE_ADDED) || action.equals(android.net.ConnectivityManager.CONNECTIVITY_ACTION)
                || action.equals(RemoteHandler.ACTION_RESPONSE) || PEER.equals(broadcast.getStringExtra("from"));
    }

    /** Nothing draws web content here: the page a shown web view was given is printed instead. */
    private static void showPages(View view) {
        if (view instanceof WebView && view.isShown()) {
            ShadowWebView web = shadowOf((WebView) view);
            String page = web.getLastLoadDataWithBaseURL() != null ? web.getLastLoadDataWithBaseURL().data
                    : web.getLastLoadData() != null ? web.getLastLoadData().data : null;
            System.out.println("   (page: " + (page != null ? page.replaceAll("(?s)<style.*?</style>|<[^>]*>", " ").replaceAll("\\s+", " ").trim()
                    : web.getLastLoadedUrl()) + ")");
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            showPages(((ViewGroup) view).getChildAt(i));
        }
    }
}
