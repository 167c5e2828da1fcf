package com.google.android.gms.maps.model;

/** Part of the Maps SDK stand-in (see GoogleMap): asked off the main thread, as by a map. */
public interface TileProvider {
    Tile getTile(int x, int y, int zoom);
}
