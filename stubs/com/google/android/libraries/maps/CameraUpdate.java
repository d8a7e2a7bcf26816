package com.google.android.libraries.maps;

import com.google.android.libraries.maps.model.LatLng;

/** Stand-in for the Maps SDK's CameraUpdate (see {@link MapView}): where to move the camera. */
public class CameraUpdate {

    final LatLng target;
    final float zoom;

    CameraUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
