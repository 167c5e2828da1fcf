package io.fabric.sdk.android;

import android.content.Context;

/**
 * Stand-in for the crash reporting service's start-up call (a service that can't be had here): it
 * starts nothing.
 */
public class Fabric {

    public static void with(Context context, Object... kits) {
    }
}
