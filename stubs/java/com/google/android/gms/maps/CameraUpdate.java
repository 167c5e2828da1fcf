package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

/** Part of the Maps SDK stand-in (see GoogleMap): a move of the camera. */
public class CameraUpdate {
    private final LatLng target;
    private final float zoom;

    /** A null target keeps the camera where it is. */
    CameraUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    CameraPosition applyTo(CameraPosition camera) {
        return new CameraPosition(target == null ? camera.target : target, zoom);
    }
}
