package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

/** Part of the Maps SDK stand-in (see GoogleMap): a marker's image. */
public class BitmapDescriptor {
    final Bitmap bitmap;

    BitmapDescriptor(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
