package com.google.android.gms.maps.model;

/** Part of the Maps SDK stand-in (see GoogleMap): what a new marker is made of. */
public class MarkerOptions {
    LatLng position = new LatLng(0, 0);
    BitmapDescriptor icon = null;
    String title = null;
    boolean visible = true;
    float anchorU = 0.5f;
    float anchorV = 1f;
    boolean draggable = false;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    /** The title. */
    public MarkerOptions a(String title) {
        this.title = title;
        return this;
    }

    /** Whether the marker shows. */
    public MarkerOptions a(boolean visible) {
        this.visible = visible;
        return this;
    }

    /** The point of the image that stands on the marker's position. */
    public MarkerOptions a(float u, float v) {
        anchorU = u;
        anchorV = v;
        return this;
    }

    /** Whether the user may drag the marker. */
    public MarkerOptions b(boolean draggable) {
        this.draggable = draggable;
        return this;
    }
}
