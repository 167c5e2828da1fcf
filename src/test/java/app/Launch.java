/*
 * A single test that waits for two start-up signals and then renders the decor view through a
 * software Canvas. It prints the PNG's absolute path so the file can be found after the run.
 */
package app;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import radarserver.RadarServer;

/**
 * Starts the app as its host does here (mvn -q test -Dtest=Launch): the radar data stand-in, then
 * RootActivity through the system's lifecycle; once the start-up work has finished it saves a
 * picture of the window to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Launch {

    @Test
    public void start() throws Exception {
        RadarServer server = new RadarServer();
        try {
            RootActivity activity = Robolectric.buildActivity(RootActivity.class)
                    .create().start().resume().visible().get();
            View splash = activity.findViewById(ResourceIds.getViewId(activity, "splash"));
            long deadline = System.currentTimeMillis() + 30000;
            // The loop waits for both the splash to hide and the radar seek bar to turn visible.
            // It stops at the deadline, and no assert follows, so a slow start still writes a
            // picture.
            while ((splash.getVisibility() == View.VISIBLE || RadarPlayer.seekBar.getVisibility() != View.VISIBLE)
                    && System.currentTimeMillis() < deadline) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(50);
            }
            // One more second of looper time lets pending animations and posted work settle before
            // drawing.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            View window = activity.getWindow().getDecorView();
            // Sized to the decor view's laid-out size. A zero width or height would make
            // createBitmap throw.
            Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
            window.draw(new Canvas(picture));
            File file = new File("target/screen.png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                // PNG is lossless, so the quality argument of 100 has no effect.
                picture.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println(file.getAbsolutePath());
        } finally {
            server.stop();
        }
    }
}
