package com.google.android.gms.maps.model;

/** Part of the Maps SDK stand-in (see GoogleMap): one tile's image, encoded. */
public class Tile {
    public final int width;
    public final int height;
    public final byte[] data;

    public Tile(int width, int height, byte[] data) {
        this.width = width;
        this.height = height;
        this.data = data;
    }
}
