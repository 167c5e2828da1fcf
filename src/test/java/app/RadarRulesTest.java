/*
 * Edge cases of the radar: a frame list that cannot be fetched, a seek past the loaded frames, and
 * downloads that fail or find nothing. Host.reset runs first, so frameTimes starts empty.
 */
package app;

import static app.Host.start;
import static app.Host.until;
import static app.Host.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import radarserver.RadarServer;

/** The radar's rules: the frame list's failure, the seek bar's wrap, failed downloads. */
@RunWith(RobolectricTestRunner.class)
public class RadarRulesTest {
    /**
     * Host the frame list and tiles come from. Without a running RadarServer, requests to it are
     * expected to fail here.
     */
    static final String HOST = "tilecache.rainviewer.com";

    @Before
    public void setUp() {
        Host.reset();
    }

    static String time(RootActivity a) {
        return ((TextView) view(a, "radar_time")).getText().toString();
    }

    @Test
    public void aFailedFrameListShowsNoTimesAndTheRadarPageFetchesItAgain() throws Exception {
        RootActivity a = start();
        until(() -> view(a, "radar_play").hasOnClickListeners());
        // No server is running, so the frame list cannot load: frameTimes stays empty and the time
        // label blank.
        assertTrue(RadarPlayer.frameTimes.isEmpty());
        assertEquals("", time(a));
        RadarServer server = new RadarServer();
        try {
            // Showing the radar page again fetches the frame list anew, which now returns 13
            // frames.
            view(a, "imageButtonR").performClick();
            until(() -> RadarPlayer.frameTimes.size() == 13 && !time(a).isEmpty());
        } finally {
            server.stop();
        }
    }

    @Test
    public void aDragPastTheLoadedFramesWrapsToTheFirstAndOnlyDragsAct() throws Exception {
        RootActivity a = start();
        RadarPlayer.frameTimes.add("1700000000");
        RadarPlayer.frameTimes.add("1700000600");
        // Two frames are loaded by hand, with the second one selected.
        RadarPlayer.frameIndex = 1;
        SeekBar seek = view(a, "radarSeek");
        SeekBar.OnSeekBarChangeListener listener = shadowOf(seek).getOnSeekBarChangeListener();
        // A change not made by the user (fromUser false) is ignored, so the index stays 1.
        listener.onProgressChanged(seek, 0, false);
        assertEquals(1, RadarPlayer.frameIndex);
        // Progress 2 is past the last loaded index, 1, so the index wraps to 0 and the label shows
        // the first frame's time.
        listener.onProgressChanged(seek, 2, true);
        assertEquals(0, RadarPlayer.frameIndex);
        assertEquals(RadarPlayer.formatTime("1700000000", a), time(a));
    }

    @Test
    public void failedDownloadsGiveNoTileAndNoText() throws Exception {
        String tiles = "http://" + HOST + "/v2/radar/1700000000/256/{z}/{x}/{y}.png";
        // With no server, the tile, the https read and the http read all give null rather than
        // throwing. A string that is not a URL gives null too.
        assertNull(new RadarTileProvider(tiles).getTile(1, 1, 1));
        assertNull(UrlReader.readHttpsText("https://" + HOST + "/api/maps.json"));
        assertNull(UrlReader.readHttpText("http://" + HOST + "/api/maps.json"));
        assertNull(UrlReader.readHttpText("no address"));
        RadarServer server = new RadarServer();
        try {
            // With the server up, a path it does not serve and a 512 tile size still give null.
            assertNull(UrlReader.readHttpText("http://" + HOST + "/api/none.json"));
            assertNull(new RadarTileProvider(tiles.replace("256", "512")).getTile(1, 1, 1));
        } finally {
            server.stop();
        }
    }
}
