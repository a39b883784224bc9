// Stand-in for the Google Maps Android API (BitmapDescriptor): the Play services app is not here; it
// only names the drawable resource of a marker icon, since the map draws nothing.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

    private final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }

    public int getResourceId() {
        return resourceId;
    }
}
