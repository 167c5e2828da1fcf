package com.google.android.gms.maps;

/**
 * Part of the Maps SDK stand-in (see GoogleMap): the switches for the map's own controls and
 * gestures, which this stand-in does not draw or handle.
 */
public class UiSettings {
    public void a(boolean enabled) {
    }

    public void b(boolean enabled) {
    }

    public void c(boolean enabled) {
    }

    public void d(boolean enabled) {
    }

    public void e(boolean enabled) {
    }
}
