package com.google.android.libraries.maps.model;

/** Stand-in for the Maps SDK's MarkerOptions: what a new marker of the stand-in map gets. */
public class MarkerOptions {

    private LatLng position;
    private String title;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    /** The stand-in map's markers can't be dragged; the flag is taken and left. */
    public MarkerOptions draggable(boolean draggable) {
        return this;
    }

    /** The stand-in map draws nothing; the flag is taken and left. */
    public MarkerOptions visible(boolean visible) {
        return this;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }
}
