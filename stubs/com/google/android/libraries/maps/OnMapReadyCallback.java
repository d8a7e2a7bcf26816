package com.google.android.libraries.maps;

/** Stand-in for the Maps SDK's OnMapReadyCallback (see {@link MapView}). */
public interface OnMapReadyCallback {

    void onMapReady(GoogleMap googleMap);
}
