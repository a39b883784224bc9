// Stand-in for the Google Maps Android API (OnMapReadyCallback): the Play services app is not here.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
