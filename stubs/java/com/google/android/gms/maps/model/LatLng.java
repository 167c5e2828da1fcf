package com.google.android.gms.maps.model;

/** Part of the Maps SDK stand-in (see GoogleMap). */
public class LatLng {
    public final double latitude;
    public final double longitude;

    /**
     * Kept as given; the SDK clamps latitude and wraps longitude.
     */
    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
