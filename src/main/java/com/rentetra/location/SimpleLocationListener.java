package com.rentetra.location;

import android.location.LocationListener;
import android.os.Bundle;

/**
 * A LocationListener whose callbacks do nothing but the location change, which a caller writes.
 */
public abstract class SimpleLocationListener implements LocationListener {
    /**
     * Empty, so a subclass implements only onLocationChanged, which stays abstract.
     */
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
