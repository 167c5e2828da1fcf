package com.google.android.gms.maps.model;

import com.google.android.gms.maps.GoogleMap;

/**
 * Part of the Maps SDK stand-in (see GoogleMap): keeps whether it shows and its transparency. As a
 * map does, while it shows it asks its provider, off the main thread, for the tile under the
 * camera's centre at the camera's zoom, and keeps the tile it gets.
 */
public class TileOverlay {
    private final GoogleMap map;
    private final TileProvider provider;
    private float transparency;
    private boolean visible = false;
    private String asked = null;
    private volatile Tile tile = null;

    public TileOverlay(GoogleMap map, TileOverlayOptions options) {
        this.map = map;
        provider = options.tileProvider;
        transparency = options.transparency;
        a(true);
    }

    /** Whether the overlay shows. */
    public void a(boolean visible) {
        this.visible = visible;
        if (visible) askTile();
    }

    public boolean a() {
        return visible;
    }

    /** The transparency, from 0 (opaque) to 1. */
    public void a(float transparency) {
        this.transparency = transparency;
    }

    public float getTransparency() {
        return transparency;
    }

    public Tile getTile() {
        return tile;
    }

    /**
     * Only on becoming visible, for one tile; a map asks for each tile in view as the camera
     * moves.
     */
    private void askTile() {
        CameraPosition camera = map.getCameraPosition();
        final int zoom = (int) camera.b;
        int n = 1 << zoom;
        double lat = Math.toRadians(camera.target.latitude);
        final int x = Math.min(n - 1, (int) Math.floor((camera.target.longitude + 180) / 360 * n));
        final int y = Math.min(n - 1, Math.max(0,
                (int) Math.floor((1 - Math.log(Math.tan(lat) + 1 / Math.cos(lat)) / Math.PI) / 2 * n)));
        String key = zoom + "/" + x + "/" + y;
        if (key.equals(asked)) return;
        asked = key;
        new Thread(new Runnable() {
            @Override
            public void run() {
                tile = provider.getTile(x, y, zoom);
            }
        }).start();
    }
}
