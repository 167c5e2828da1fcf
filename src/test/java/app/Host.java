/*
 * Shared helpers for the Robolectric tests. reset clears static state the app keeps outside any
 * activity. launch and start bring RootActivity up through its lifecycle and wait for its start-up
 * work. until and idle drive the main looper. view, offset and shows read views by resource name.
 * lastFix seeds the location manager with a last known position.
 */
package app;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.location.Location;
import android.location.LocationManager;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/** What the tests share: the app's start as the system does it, and the main looper's run. */
final class Host {
    /**
     * Name of the preferences file the tests read and write the page, rate state and rate counter
     * keys under.
     */
    static final String DATA = "com.deluxeware.snow.report.data";

    static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Static state that outlives an activity. */
    static void reset() {
        // Statics live on between tests in one JVM, so a flag or frame list left by one test would
        // change what the next one sees.
        LocationHelper.requested = false;
        LocationPermissions.permissionRequested = false;
        RateDialog.debugLogging = false;
        RadarPlayer.frameTimes.clear();
        RadarPlayer.playing = false;
        RadarPlayer.radarAnimator.cancel();
    }

    /** Creates, starts, resumes and shows RootActivity, then runs it until its start-up work is done. */
    static ActivityController<RootActivity> launch() throws InterruptedException {
        final ActivityController<RootActivity> controller =
                Robolectric.buildActivity(RootActivity.class).setup();
        // setup() returns while start-up work is still pending, and the splash turns GONE only
        // when that work ends. The looper must run for the posted hide to take effect.
        until(() -> view(controller.get(), "splash").getVisibility() == View.GONE);
        return controller;
    }

    static RootActivity start() throws InterruptedException {
        return launch().get();
    }

    /** Runs the main looper, its clock going on, until done holds. */
    static void until(BooleanSupplier done) throws InterruptedException {
        // Polls for up to 20 s of wall time. Each pass advances the looper clock 100 ms and sleeps
        // 20 ms so background threads can post. If done is still false afterwards, the final
        // assert fails the test.
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            idle(100);
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @SuppressWarnings("unchecked")
    static <T extends View> T view(Activity activity, String name) {
        // The unchecked cast lets callers assign the result straight to a WebView, SeekBar or
        // TextView. A wrong type fails with a ClassCastException at the caller.
        return (T) activity.findViewById(ResourceIds.getViewId(activity, name));
    }

    static int offset(Activity activity, String screen) {
        // Pages slide by left margin. A margin of 0 means on screen, and the screen width means
        // parked to the right.
        return ((RelativeLayout.LayoutParams) view(activity, screen).getLayoutParams()).leftMargin;
    }

    /** Whether the button shows the named drawable. */
    static boolean shows(Activity activity, String button, String drawable) {
        // Reads ImageView's private mResource, which holds the id last given to setImageResource.
        return (int) ReflectionHelpers.getField(view(activity, button), "mResource")
                == ResourceIds.getDrawableId(activity, drawable);
    }

    static void lastFix(String provider, double latitude, double longitude, float accuracy) {
        Location location = new Location(provider);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAccuracy(accuracy);
        LocationManager manager = (LocationManager) context().getSystemService(Context.LOCATION_SERVICE);
        // Nothing reaches the app here. The fix is only found when its location code asks the
        // manager.
        shadowOf(manager).setProviderEnabled(provider, true);
        shadowOf(manager).setLastKnownLocation(provider, location);
    }
}
