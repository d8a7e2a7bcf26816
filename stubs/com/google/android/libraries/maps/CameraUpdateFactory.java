package com.google.android.libraries.maps;

import com.google.android.libraries.maps.model.LatLng;

/** Stand-in for the Maps SDK's CameraUpdateFactory (see {@link MapView}). */
public class CameraUpdateFactory {

    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        return new CameraUpdate(latLng, zoom);
    }
}
