package app;

import android.app.Activity;

/**
 * Holds teardown for radar state that is static and so outlives any one activity.
 */
public class LifecycleCleanup {
    /**
     * The radar animator is static and would go on driving this activity's views, so playback
     * stops with the activity.
     */
    public static void release(Activity activity) {
        RadarPage.pause();
    }
}
