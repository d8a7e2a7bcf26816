package hu.miridex.logoszervezo.data;

/**
 * The last position that a tour's driver sent in, and when it was sent.
 */
public class PlaceInfo {

    public final double latitude, longitude;
    public final long timestamp;

    public PlaceInfo(double latitude, double longitude, long timestamp) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.timestamp = timestamp;
    }
}
