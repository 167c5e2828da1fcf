package com.google.android.gms.maps.model;

/** Part of the Maps SDK stand-in (see GoogleMap): keeps its position and whether it shows. */
public class Marker {
    private LatLng position;
    private boolean visible;

    public Marker(MarkerOptions options) {
        position = options.position;
        visible = options.visible;
    }

    /** Hides the marker's info window, which this stand-in never shows. */
    public void a() {
    }

    /** Whether the marker shows. */
    public void a(boolean visible) {
        this.visible = visible;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public LatLng getPosition() {
        return position;
    }
}
