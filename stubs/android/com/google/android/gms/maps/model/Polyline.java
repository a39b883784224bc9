// Stand-in for the Google Maps Android API (Polyline): the Play services app is not here. A polyline is
// made by GoogleMap.addPolyline and asks its map to remove it.
package com.google.android.gms.maps.model;

import com.google.android.gms.maps.GoogleMap;

import java.util.ArrayList;
import java.util.List;

public final class Polyline {

    private final GoogleMap map;
    private final List<LatLng> points;

    /** Called by GoogleMap.addPolyline. */
    public Polyline(GoogleMap map, PolylineOptions options) {
        this.map = map;
        this.points = new ArrayList<LatLng>(options.getPoints());
    }

    public List<LatLng> getPoints() {
        return new ArrayList<LatLng>(points);
    }

    public void remove() {
        map.removePolyline(this);
    }
}
