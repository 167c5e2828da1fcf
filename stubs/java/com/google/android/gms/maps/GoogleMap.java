package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.TileOverlay;
import com.google.android.gms.maps.model.TileOverlayOptions;

/**
 * Stand-in for the Maps SDK's map (a renderer, not served by Maven Central), with the members the
 * app calls under the names it calls them by. It draws nothing; it keeps what it is told of the
 * camera, the markers and the tile overlays so that the app's effect can be read, and tells the
 * camera listener of each move.
 */
public class GoogleMap {

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);
    }

    /** Called once the map has loaded. */
    public interface c_2 {
        void a();
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    private final UiSettings uiSettings = new UiSettings();
    private OnCameraChangeListener cameraListener = null;
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2f);

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraListener = listener;
    }

    /** Moves the camera at once. */
    public void a(CameraUpdate update) {
        camera = update.applyTo(camera);
        if (cameraListener != null) cameraListener.onCameraChange(camera);
    }

    /**
     * Unlike the Maps SDK, which animates over durationMs and calls onFinish later, this moves at
     * once and finishes inside the call.
     */
    public void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
        a(update);
        if (callback != null) callback.onFinish();
    }

    /** Nothing is drawn, so the map has loaded at once. */
    public void a(c_2 loaded) {
        loaded.a();
    }

    /** This stand-in draws no map, of any type. */
    public void setMapType(int type) {
    }

    /** Whether the camera follows the location, which this stand-in does not track. */
    public void setFollow(boolean follow) {
    }

    public Marker addMarker(MarkerOptions options) {
        return new Marker(options);
    }

    public TileOverlay addTileOverlay(TileOverlayOptions options) {
        return new TileOverlay(this, options);
    }
}
