package com.google.android.gms.maps.model;

/** Part of the Maps SDK stand-in (see GoogleMap): a marker's image, which it does not draw. */
public class BitmapDescriptor {
}
