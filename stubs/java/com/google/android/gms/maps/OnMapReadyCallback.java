package com.google.android.gms.maps;

/** Part of the Maps SDK stand-in (see GoogleMap). */
public interface OnMapReadyCallback {
    void onMapReady(GoogleMap map);
}
