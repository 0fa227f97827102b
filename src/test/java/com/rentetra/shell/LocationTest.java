package com.rentetra.shell;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.preference.PreferenceManager;

import com.rentetra.host.Device;
import com.rentetra.host.Hosts;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import partner.PartnerBot;

/**
 * With SendLocation on, LocationService follows the location manager and each new location
 * reaches the partner.
 */
@RunWith(RobolectricTestRunner.class)
public class LocationTest {

    private static Location at(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        // A Location without its time and elapsed-realtime stamp counts as incomplete on Android
        // and can be refused.
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        return location;
    }

    @Test
    public void newLocationReachesThePartner() {
        PartnerBot partner = Hosts.partner();
        Device device = new Device().launch();
        Context app = RuntimeEnvironment.getApplication();
        // Committed synchronously before logging in, so the setting is already on when the session
        // starts.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("SendLocation", true).commit();
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // The last known fix is a different point, so only the location sent later can match the
        // expected text.
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, at(0.3476, 32.5825));
        device.logIn("terminal@localhost", "terminal");
        assertTrue(device.waitForText("Airtime", 10000));

        device.location(0.3163, 32.5822);
        // Must match the partner's record exactly: longitude before latitude, each quoted as
        // given.
        String sent = "longitude=\"32.5822\" latitude=\"0.3163\"";
        for (int i = 0; i < 100 && !String.valueOf(partner.locations).contains(sent); i++) {
            device.waitFor(50);
        }
        // The message shows what did arrive when it does not match.
        assertTrue(String.valueOf(partner.locations), String.valueOf(partner.locations).contains(sent));
    }
}
