package app;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

public class SplashHelper {

    /**
     * Touches the view directly, so call it on the UI thread.
     */
    public static void showSplash(ImageView splash) {
        splash.setVisibility(View.VISIBLE);
    }

    /**
     * May be called from any thread; the view is hidden on the UI thread.
     */
    public static void hideSplash(final ImageView splash, Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // GONE also frees the splash's space in the layout.
                splash.setVisibility(View.GONE);
            }
        });
    }
}
