package com.rentetra.event;

import android.location.Location;

/**
 * This event will fire when location was changed
 */
public class LocationChangeEvent {
    Location mLocation;

    /**
     * Stored as given; null is not rejected.
     */
    public LocationChangeEvent(Location  location){
        this.mLocation = location;
    }

    public Location getLocation() {
        return mLocation;
    }

}
