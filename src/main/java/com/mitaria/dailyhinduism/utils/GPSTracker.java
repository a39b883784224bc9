package com.mitaria.dailyhinduism.utils;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * Takes the last known location once, when it is built: from GPS first, then from the network
 * provider. Without a location the getters return 0.0 and canGetLocation() is false.
 */
public class GPSTracker {

    private Location location;

    public GPSTracker(Context context) {
        LocationManager locationManager = (LocationManager) context
                .getSystemService(Context.LOCATION_SERVICE);
        if (locationManager != null) {
            location = getLastKnownLocation(locationManager, LocationManager.GPS_PROVIDER);
            if (location == null) {
                location = getLastKnownLocation(locationManager, LocationManager.NETWORK_PROVIDER);
            }
        }
    }

    private static Location getLastKnownLocation(LocationManager locationManager, String provider) {
        try {
            return locationManager.getLastKnownLocation(provider);
        } catch (SecurityException e) {
            // The location permission is not granted.
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            // The device has no such provider.
            e.printStackTrace();
        }
        return null;
    }

    public boolean canGetLocation() {
        return location != null;
    }

    public double getLatitude() {
        return location != null ? location.getLatitude() : 0.0;
    }

    public double getLongitude() {
        return location != null ? location.getLongitude() : 0.0;
    }
}
