// Stand-in for the Google Maps Android API (CameraUpdate): the Play services app is not here. An update
// either names a target and zoom, or bounds to fit with padding; GoogleMap applies it to its camera.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdate {

    static final float MIN_ZOOM = 2f;
    static final float MAX_ZOOM = 21f;
    /** Width of the whole world, in dp, at zoom 0. */
    private static final double WORLD_DP = 256.0;

    private final LatLng target;
    private final float zoom;
    private final LatLngBounds bounds;
    private final int padding;

    CameraUpdate(LatLng target, float zoom, LatLngBounds bounds, int padding) {
        this.target = target;
        this.zoom = zoom;
        this.bounds = bounds;
        this.padding = padding;
    }

    /** The camera after this update, for a map view of the given size in pixels. */
    CameraPosition apply(int widthPx, int heightPx, float density) {
        if (bounds == null) {
            return new CameraPosition(target, clamp(zoom));
        }
        LatLng sw = bounds.southwest;
        LatLng ne = bounds.northeast;
        double south = mercatorY(sw.latitude);
        double north = mercatorY(ne.latitude);
        double lngSpan = ne.longitude - sw.longitude;
        double width = Math.max(1.0, widthPx - 2.0 * padding);
        double height = Math.max(1.0, heightPx - 2.0 * padding);
        // The world is WORLD_DP * density * 2^zoom pixels wide: 360 degrees across, 2 pi of Mercator y down.
        double world = WORLD_DP * density;
        double zoomX = log2(width * 360.0 / (world * lngSpan));
        double zoomY = log2(height * 2.0 * Math.PI / (world * (north - south)));
        LatLng centre = new LatLng(latitudeOf((south + north) / 2.0), sw.longitude + lngSpan / 2.0);
        return new CameraPosition(centre, clamp((float) Math.min(zoomX, zoomY)));
    }

    private static float clamp(float zoom) {
        return Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
    }

    private static double log2(double x) {
        return Math.log(x) / Math.log(2.0);
    }

    private static double mercatorY(double latitude) {
        double lat = Math.toRadians(Math.max(-85.05, Math.min(85.05, latitude)));
        return Math.log(Math.tan(Math.PI / 4.0 + lat / 2.0));
    }

    private static double latitudeOf(double mercatorY) {
        return Math.toDegrees(2.0 * Math.atan(Math.exp(mercatorY)) - Math.PI / 2.0);
    }
}
