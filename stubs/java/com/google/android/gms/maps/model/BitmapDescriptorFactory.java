package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

/** Part of the Maps SDK stand-in (see GoogleMap). */
public class BitmapDescriptorFactory {
    /**
     * The bitmap is ignored; the SDK keeps it as the image.
     */
    public static BitmapDescriptor fromBitmap(Bitmap bitmap) {
        return new BitmapDescriptor();
    }
}
