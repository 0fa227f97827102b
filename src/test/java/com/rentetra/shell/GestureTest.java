package com.rentetra.shell;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.rentetra.host.Device;
import com.rentetra.host.Hosts;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A Z drawn over the chat screen (cells a1 b1 c1 b2 a3 b3 c3 of a 3x3 grid) makes the app
 * broadcast ShowSystemToolbar to its plugins.
 */
@RunWith(RobolectricTestRunner.class)
public class GestureTest {

    /**
     * Scans every broadcast sent so far in this test, not only those after the swipe.
     */
    private static boolean broadcast(Application app) {
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if ("com.rentetra.api.IEventApi".equals(intent.getAction())
                    && "ShowSystemToolbar".equals(intent.getStringExtra("EventName"))) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void zGestureShowsTheSystemToolbar() {
        Hosts.partner();
        Device device = new Device().launch();
        device.logIn("terminal@localhost", "terminal");
        assertTrue(device.waitForText("Airtime", 10000));

        Application app = RuntimeEnvironment.getApplication();
        DisplayMetrics metrics = new DisplayMetrics();
        ((WindowManager) app.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);
        // Each cell is a third of the screen; on 480x800 pixels a cell is 160 x 266.67.
        float w = metrics.widthPixels / 3f;
        float h = metrics.heightPixels / 3f;
        // From the left of a1 into its centre, then through the centres of the others.
        int[][] cells = {{0, 0}, {1, 0}, {2, 0}, {1, 1}, {0, 2}, {1, 2}, {2, 2}};
        float[][] points = new float[cells.length + 1][];
        // Starts 30 px left of a1's centre, e.g. (50, 133.3) on 480x800, so the stroke moves into
        // a1 before the first centre.
        points[0] = new float[] {w / 2 - 30, h / 2};
        for (int i = 0; i < cells.length; i++) {
            // The centre of cell (column, row) is ((column + 0.5) * w, (row + 0.5) * h); b2 on
            // 480x800 is (240, 400).
            points[i + 1] = new float[] {(cells[i][0] + 0.5f) * w, (cells[i][1] + 0.5f) * h};
        }
        device.swipe(points);
        // Polls at most 5 s; the assertion below checks once more, so a late broadcast still fails
        // clearly.
        for (int i = 0; i < 100 && !broadcast(app); i++) {
            device.waitFor(50);
        }
        assertTrue(broadcast(app));
    }
}
