package com.google.android.gms.maps.model;

/** Part of the Maps SDK stand-in (see GoogleMap): the camera's target, and its zoom as b. */
public class CameraPosition {
    public final LatLng target;
    public final float b;

    public CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.b = zoom;
    }
}
