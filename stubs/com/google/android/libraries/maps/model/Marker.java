package com.google.android.libraries.maps.model;

/** Stand-in for the Maps SDK's Marker: a marker on the stand-in map, with its position and title. */
public class Marker {

    private final LatLng position;
    private final String title;

    public Marker(LatLng position, String title) {
        this.position = position;
        this.title = title;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }
}
