package com.google.android.gms.maps.model;

/** Part of the Maps SDK stand-in (see GoogleMap): what a new marker is made of. */
public class MarkerOptions {
    /**
     * Defaults to 0,0, while the SDK requires a position before adding.
     */
    LatLng position = new LatLng(0, 0);
    boolean visible = true;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    /** The image, which this stand-in does not draw. */
    public MarkerOptions icon(BitmapDescriptor icon) {
        return this;
    }

    /** The title, which this stand-in does not show. */
    public MarkerOptions a(String title) {
        return this;
    }

    /** Whether the marker shows. */
    public MarkerOptions a(boolean visible) {
        this.visible = visible;
        return this;
    }

    /** The point of the image that stands on the marker's position. */
    public MarkerOptions a(float u, float v) {
        return this;
    }

    /** Whether the user may drag the marker, which this stand-in takes no touches for. */
    public MarkerOptions b(boolean draggable) {
        return this;
    }
}
