package com.google.android.gms.maps.model;

/** Part of the Maps SDK stand-in (see GoogleMap): what a new tile overlay is made of. */
public class TileOverlayOptions {
    TileProvider tileProvider = null;
    float transparency = 0f;

    public TileOverlayOptions tileProvider(TileProvider tileProvider) {
        this.tileProvider = tileProvider;
        return this;
    }

    /** The transparency, from 0 (opaque) to 1. */
    public TileOverlayOptions a(float transparency) {
        this.transparency = transparency;
        return this;
    }
}
