/*
 * A started (not bound) service that picks the GPS provider, or the network provider when GPS is
 * off, and publishes each location fix as a LocationChangeEvent. Every start removes old listeners
 * and registers anew: with a cached fix it publishes that fix at once and listens with the
 * configured time and distance limits. Without one it first listens with no limits and, on the
 * first fix, re-registers with those limits. The newest fix is kept in a static field for
 * getLastLocation until the service is destroyed.
 */
package com.rentetra.location;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.IBinder;

import com.google.inject.Inject;
import com.rentetra.core.IEventPublisher;
import com.rentetra.core.Logger;
import com.rentetra.event.LocationChangeEvent;

import roboguice.service.RoboService;

public class LocationService extends RoboService {
    public static final String ARG_MIN_TIME = "ARG_MIN_TIME";
    public static final String ARG_MIN_DISTANCE = "ARG_MIN_DISTANCE";

    private static final float MIN_DISTANCE_DEFAULT = 100;
    /**
     * 10 * 60 * 1000 ms is 600000 ms, ten minutes between updates; the distance default is in
     * metres, as requestLocationUpdates expects.
     */
    private static final int MIN_TIME_DEFAULT = 10 * 60 * 1000;

    private static final Logger log = Logger.get(LocationService.class);

    /**
     * Static so callers can read the latest fix without a reference to the running service; it is
     * null before the first fix and after onDestroy.
     */
    private static Location mLastLocation;

    private LocationManager mLocationManager;

    private long mMinTime;
    private float mMinDistance;

    private boolean mProviderInitialized;

    @Inject
    private IEventPublisher mPublisher;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (startId > 0) stopSelf(startId - 1);

        closeLocationListener();
        mProviderInitialized = false;

        mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if (mLocationManager != null) {
            // A sticky restart delivers a null intent, and an intent from start(Context) has no
            // extras; both fall back to the defaults.
            mMinTime = intent != null ? intent.getLongExtra(ARG_MIN_TIME, MIN_TIME_DEFAULT) : MIN_TIME_DEFAULT;
            mMinDistance = intent != null ? intent.getFloatExtra(ARG_MIN_DISTANCE, MIN_DISTANCE_DEFAULT) : MIN_DISTANCE_DEFAULT;

            String providerForLocation = null;

            if (mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER))
                providerForLocation = LocationManager.GPS_PROVIDER;
            else if (mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER))
                providerForLocation = LocationManager.NETWORK_PROVIDER;

            log.debug("provider [%s]", providerForLocation);

            // With neither provider enabled no listener is registered, yet the service still
            // returns START_STICKY and keeps running.
            if (providerForLocation != null) {
                Location lastKnownLocation = mLocationManager.getLastKnownLocation(providerForLocation);
                log.debug("last known location %s", lastKnownLocation);

                if (lastKnownLocation != null) {
                    onChangeLocation(lastKnownLocation);
                    mLocationManager.requestLocationUpdates(providerForLocation, mMinTime, mMinDistance, mLocationListener);
                } else {
                    // Zero time and distance ask for the first fix as soon as possible;
                    // mInitLocationListener then switches to the configured limits.
                    mLocationManager.requestLocationUpdates(providerForLocation, 0, 0, mInitLocationListener);
                }
            }
        }

        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        closeLocationListener();
        // Cleared so getLastLocation does not hand out a stale fix once the service has stopped.
        mLastLocation = null;
    }

    /**
     * Both listeners are removed because either may be registered. Nulling the manager makes a
     * second call a no-op and makes the init listener skip its switch after shutdown.
     */
    private void closeLocationListener() {
        if (mLocationManager != null) {
            mLocationManager.removeUpdates(mLocationListener);
            mLocationManager.removeUpdates(mInitLocationListener);
            mLocationManager = null;
        }
    }

    private void onChangeLocation(Location location) {
        log.debug("onLocationChanged %s", location);

        mLastLocation = location;
        mPublisher.publish(new LocationChangeEvent(location));
    }

    public static Location getLastLocation() {
        return mLastLocation;
    }

    public static void start(Context context, long minTime, float minDistance) {
        Intent intent = new Intent(context, LocationService.class);
        intent.putExtra(ARG_MIN_TIME, minTime);
        intent.putExtra(ARG_MIN_DISTANCE, minDistance);

        context.startService(intent);
    }

    /**
     * Starts with default limits, since the intent carries no extras.
     */
    public static void start(Context context) {
        context.startService(new Intent(context, LocationService.class));
    }

    public static void stop(Context context) {
        context.stopService(new Intent(context, LocationService.class));
    }

    /**
     * Forwards every update unchanged to onChangeLocation.
     */
    private LocationListener mLocationListener = new SimpleLocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            log.debug("mLocationListener/onLocationChanged");

            onChangeLocation(location);
        }
    };

    /**
     * Registered only when no cached fix exists.
     */
    private LocationListener mInitLocationListener = new SimpleLocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            log.debug("mInitLocationListener/onLocationChanged");

            // Guards against further callbacks that arrive before removeUpdates takes effect. The
            // flag is reset on each start, so a later restart without a cached fix switches to the
            // regular listener again.
            if (mProviderInitialized) return;

            mProviderInitialized = true;

            // first fix received: switch to regular updates with the configured limits
            if (mLocationManager != null) {
                // The regular listener uses the provider that produced this fix, which is the one
                // chosen in onStartCommand.
                mLocationManager.requestLocationUpdates(location.getProvider(),
                        mMinTime, mMinDistance, mLocationListener);

                mLocationManager.removeUpdates(mInitLocationListener);
            }
        }
    };
}
