package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

/** Part of the Maps SDK stand-in (see GoogleMap). */
public class CameraUpdateFactory {

    /** A zoom to the given level, the camera's target kept. */
    public static CameraUpdate a(float zoom) {
        return new CameraUpdate(null, zoom);
    }

    public static CameraUpdate newLatLngZoom(LatLng target, float zoom) {
        return new CameraUpdate(target, zoom);
    }
}
