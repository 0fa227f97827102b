// Host part: the device driver, the program's start under Robolectric. It starts the hosts the
// app talks to (prosody and the partner bot), launches the app's LAUNCHER activity on the device
// and reads user actions from standard input, one a line:
//   tap TEXT | tap #id          tap the visible view with that text or id
//   type #id TEXT | type TEXT   type into that field (or the focused/first one)
//   back | menu TITLE | menu home
//   allow | deny                answer the system's permission question
//   wait SECONDS | screenshot NAME | quit        (a line starting with # is a comment)
// After each action it prints the foreground screen and its visible texts and saves
// target/screens/NN-action.png.
package com.rentetra.host;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class DeviceDriver {

    public static void main(String[] args) {
        Result result = new JUnitCore().run(DeviceDriver.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        Hosts.partner();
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

    private static void show(Device device, int step, String action) throws Exception {
        System.out.println("== " + (device.current() == null ? "(no screen)" : device.current().getClass().getSimpleName()));
        for (String text : device.texts()) {
            System.out.println("   " + text.replace('\n', ' '));
        }
        if (!device.outside.isEmpty()) {
            System.out.println("   (sent to other apps: " + device.outside + ")");
        }
        device.screenshot(new File(String.format("target/screens/%02d-%s.png", step, action)));
        System.out.flush();
    }
}
