package com.google.android.libraries.maps.model;

/** Stand-in for the Maps SDK's LatLng: a point on the map, in degrees. */
public class LatLng {

    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
