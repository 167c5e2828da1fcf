/*
 * End-to-end Robolectric tests that each drive one job of the app through RootActivity. The jobs
 * are the splash and first page, sliding between pages, the weather WebView and its bridge, radar
 * frames and playback, tile download, location permission, the about page, the rating prompt, the
 * temperature unit and the lifecycle hooks. Each test starts from Host.reset. The tests that start
 * a RadarServer stop it in finally, so a failed assertion still frees it.
 */
package app;

import static app.Host.DATA;
import static app.Host.context;
import static app.Host.idle;
import static app.Host.launch;
import static app.Host.offset;
import static app.Host.shows;
import static app.Host.start;
import static app.Host.until;
import static app.Host.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.Tile;
import com.google.android.gms.maps.model.TileOverlay;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

import radarserver.RadarServer;

/** One test a job, through the app as RootActivity joins it. */
@RunWith(RobolectricTestRunner.class)
public class JobsTest {
    /**
     * Passed to grant calls and to onRequestPermissionsResult. Its one entry is also flagged for a
     * rationale.
     */
    static final String[] LOCATION = {Manifest.permission.ACCESS_FINE_LOCATION};

    @Before
    public void setUp() {
        Host.reset();
    }

    @Test
    public void startShowsTheSplashOpensTheWeatherPageAndHidesTheSplash() throws Exception {
        // Built without Host.launch so the splash can be seen while it is still VISIBLE.
        RootActivity a = Robolectric.buildActivity(RootActivity.class).setup().get();
        assertEquals(View.VISIBLE, view(a, "splash").getVisibility());
        // Page 0, the weather page, sits at margin 0, and the radar page waits one screen width to
        // the right.
        assertEquals(0, offset(a, "screen_windy"));
        assertEquals(RootActivity.getScreenWidth(a), offset(a, "screen_radar"));
        assertTrue(shows(a, "imageButtonW", "icon_weather_on"));
        // The test ends only once start-up work has hidden the splash.
        until(() -> view(a, "splash").getVisibility() == View.GONE);
    }

    @Test
    public void buttonsSlideThePagesStoreThePageAndPauseWhatTheyLeave() throws Exception {
        RootActivity a = start();
        int width = RootActivity.getScreenWidth(a);
        view(a, "imageButtonR").performClick();
        // The click starts a slide animation. A second of looper time lets it finish before the
        // margins are read.
        idle(1000);
        assertEquals(0, offset(a, "screen_radar"));
        assertEquals(width, offset(a, "screen_windy"));
        assertTrue(shows(a, "imageButtonR", "icon_rain_on"));
        assertTrue(shows(a, "imageButtonW", "icon_weather_off"));
        // Leaving the weather page pauses its WebView.
        assertTrue(shadowOf((WebView) view(a, "windyMap")).wasOnPauseCalled());
        // The stored page index is 1 for radar and 2 for forecast, as read here and below.
        assertEquals(1, PrefsStore.getLong(a, DATA, "setting_page"));

        // The play button gets its listener only after the radar page has set up, so an earlier
        // click would do nothing.
        until(() -> view(a, "radar_play").hasOnClickListeners());
        view(a, "radar_play").performClick();
        until(() -> RadarPlayer.playing);
        view(a, "imageButtonF").performClick();
        // Leaving the radar page stops playback at once, before the slide runs, and shows the play
        // button again.
        assertFalse(RadarPlayer.playing);
        assertEquals(View.VISIBLE, view(a, "radar_play").getVisibility());
        idle(1000);
        assertEquals(0, offset(a, "screen_forecast"));
        assertEquals(2, PrefsStore.getLong(a, DATA, "setting_page"));

        // A second activity reads setting_page back and opens on the forecast page with its button
        // lit.
        RootActivity next = start();
        assertEquals(0, offset(next, "screen_forecast"));
        assertTrue(shows(next, "imageButtonF", "icon_forecast_on"));
    }

    @Test
    public void weatherPageIsFilledEncodedLoadedAndTalksBack() throws Exception {
        RootActivity a = start();
        WebView web = view(a, "windyMap");
        ShadowWebView shadow = shadowOf(web);
        // Page script reaches the app through the object registered as AndroidInterface.
        assertTrue(shadow.getJavascriptInterface("AndroidInterface") instanceof JsInterface);
        assertFalse(web.getSettings().getAllowUniversalAccessFromFileURLs());

        Host.lastFix("gps", 51.5, -0.25, 10f);
        // Each placeholder is replaced: 'set latitude' becomes 51.5 and 'set longitude' becomes
        // -0.25, the zoom becomes 6 and the overlay becomes 'rain'. The leaflet version becomes
        // 1.4.0, and the unit labels gain a degree sign. The https part is left as it is.
        RadarPageLoader.loadRadarPage(
                "set latitude|set longitude|set zoom|set overlay|leaflet@0.7.7|'C'|'F'|https://apns", web);
        // The load is posted, so the looper must run before getLastLoadData sees it.
        idle(0);
        // The page text is handed over base64-encoded, so it is decoded as UTF-8 to compare.
        assertEquals("base64", shadow.getLastLoadData().encoding);
        assertEquals("51.5|-0.25|6|'rain'|leaflet@1.4.0|'\u00B0C'|'\u00B0F'|https://apns",
                new String(Base64.decode(shadow.getLastLoadData().data, Base64.DEFAULT), StandardCharsets.UTF_8));

        // With the permission still missing and a rationale due, a finished page load runs the
        // page's remove().
        shadowOf(a.getPackageManager()).setShouldShowRequestPermissionRationale(LOCATION[0], true);
        shadow.getWebViewClient().onPageFinished(web, "data:");
        assertEquals("javascript:remove()", shadow.getLastLoadedUrl());
        shadowOf(a.getApplication()).grantPermissions(LOCATION);
        // Once the permission is granted, the same callback runs setposition with the seeded fix
        // and zoom 6.
        shadow.getWebViewClient().onPageFinished(web, "data:");
        idle(0);
        assertEquals("javascript:setposition(51.5, -0.25, 6)", shadow.getLastLoadedUrl());

        // A link the page follows is opened outside the WebView as an intent carrying the same
        // URL.
        shadow.getWebViewClient().shouldOverrideUrlLoading(web, "http://example.org/");
        assertEquals("http://example.org/", shadowOf(a).getNextStartedActivity().getDataString());
    }

    @Test
    public void radarPageLoadsFramesPlaysSeeksAndStopsWhenTheCameraMoves() throws Exception {
        RadarServer server = new RadarServer();
        try {
            // Stored page 1 opens the radar page at start, so its frames load without a click.
            PrefsStore.putLong(context(), DATA, "setting_page", 1);
            RootActivity a = start();
            // There are 13 overlays, one for each frame. The newest, index 12, is the seek bar's
            // max and the frame shown first, at transparency 0.
            until(() -> RadarPage.radarMap.overlays.size() == 13 && view(a, "radar_play").hasOnClickListeners());
            assertFalse(RadarPage.radarMap.secure);
            SeekBar seek = view(a, "radarSeek");
            assertEquals(12, seek.getMax());
            assertEquals(12, RadarPlayer.frameIndex);
            assertEquals(label(a, 0), ((TextView) view(a, "radar_time_begin")).getText().toString());
            assertEquals(label(a, 12), ((TextView) view(a, "radar_time_end")).getText().toString());
            assertEquals(label(a, 12), ((TextView) view(a, "radar_time")).getText().toString());
            TextView heaviest = view(a, "rvli11").findViewById(ResourceIds.getViewId(a, "text"));
            assertEquals("Hail", heaviest.getText().toString());
            TileOverlay shown = RadarPage.radarMap.overlays.get(12);
            assertEquals(0f, shown.getTransparency(), 0f);
            // The shown overlay's tile arrives later, so the test waits for it.
            until(() -> shown.getTile() != null);

            view(a, "radar_touch").performClick();
            until(() -> RadarPlayer.playing);
            // From the last frame, 12, the first playback step wraps the index to 0.
            until(() -> RadarPlayer.frameIndex != 12);
            assertEquals(0, RadarPlayer.frameIndex);
            // A second tap on the map stops playback.
            view(a, "radar_touch").performClick();
            assertFalse(RadarPlayer.playing);

            // A user drag (fromUser true) to 3 selects frame 3 and updates the time label. a()
            // holds for overlay 3 and not for overlay 4.
            shadowOf(seek).getOnSeekBarChangeListener().onProgressChanged(seek, 3, true);
            assertEquals(label(a, 3), ((TextView) view(a, "radar_time")).getText().toString());
            assertTrue(RadarPage.radarMap.overlays.get(3).a());
            assertFalse(RadarPage.radarMap.overlays.get(4).a());

            view(a, "radar_play").performClick();
            until(() -> RadarPlayer.playing);
            // CameraUpdateFactory.a(12f) builds a zoom that keeps the camera's target, and map.a
            // applies it and calls the camera listener. The app answers by stopping playback and
            // setting followCamera, and the camera's b ends at 8, not 12.
            RadarPage.radarMap.map.a(CameraUpdateFactory.a(12f));
            assertFalse(RadarPlayer.playing);
            assertTrue(RadarPage.radarMap.followCamera);
            assertEquals(8f, RadarPage.radarMap.map.getCameraPosition().b, 0f);
        } finally {
            server.stop();
        }
    }

    /**
     * Expected text for a frame: its stored time, formatted the way the player formats it.
     */
    static String label(RootActivity a, int frame) {
        return RadarPlayer.formatTime(RadarPlayer.frameTimes.get(frame), a);
    }

    @Test
    public void radarTilesAreDownloadedAndReencodedFromTheUrlTemplate() throws Exception {
        RadarServer server = new RadarServer();
        try {
            String frames = "http://tilecache.rainviewer.com/v2/radar/1700000000/256/";
            // getTile(5, 9, 4) fills the template as 4/5/9, so its arguments are x, y and zoom in
            // that order.
            Tile tile = new RadarTileProvider(frames + "{z}/{x}/{y}.png?color=1").getTile(5, 9, 4);
            assertEquals(256, tile.width);
            Bitmap got = BitmapFactory.decodeByteArray(tile.data, 0, tile.data.length);
            Bitmap served = BitmapFactory.decodeStream(new URL(frames + "4/5/9.png").openStream());
            assertEquals(256, got.getWidth());
            // The tile's bytes are re-encoded, so decoded pixels are compared with sameAs rather
            // than bytes.
            assertTrue(served.sameAs(got));
        } finally {
            server.stop();
        }
    }

    @Test
    public void grantedLocationReachesBothMapsAndRefusedRemovesIt() throws Exception {
        RootActivity a = start();
        // Start-up asks for location with this request code.
        assertEquals(LocationPermissions.LOCATION_REQUEST_CODE, shadowOf(a).getLastRequestedPermission().requestCode);
        Host.lastFix("gps", 10, 20, 100f);
        // Both maps are expected to get the network fix (accuracy 5), not the GPS one (accuracy
        // 100).
        Host.lastFix("network", 30.5, 40.25, 5f);
        shadowOf(a.getApplication()).grantPermissions(LOCATION);
        // Granting alone calls nothing back, so the result is delivered by hand.
        a.onRequestPermissionsResult(LocationPermissions.LOCATION_REQUEST_CODE, LOCATION, new int[]{PackageManager.PERMISSION_GRANTED});
        idle(0);
        WebView web = view(a, "windyMap");
        assertEquals("javascript:setposition(30.5, 40.25, 6)", shadowOf(web).getLastLoadedUrl());
        // The radar map centres a visible marker on the fix, and its camera's b reads 8.
        assertEquals(30.5, RadarPage.radarMap.centerMarker.getPosition().latitude, 0);
        assertTrue(RadarPage.radarMap.centerMarker.isVisible());
        assertEquals(40.25, RadarPage.radarMap.map.getCameraPosition().target.longitude, 0);
        assertEquals(8f, RadarPage.radarMap.map.getCameraPosition().b, 0f);

        // A refusal makes the web page run remove().
        a.onRequestPermissionsResult(LocationPermissions.LOCATION_REQUEST_CODE, LOCATION, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("javascript:remove()", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void aboutPageShowsNameAndVersionAndOpensItsLinks() throws Exception {
        RootActivity a = start();
        assertEquals("Weather Radar", ((TextView) view(a, "screen_forecast_text_name")).getText().toString());
        assertEquals("version 1.0.1", ((TextView) view(a, "screen_forecast_text_version")).getText().toString());
        view(a, "screen_forecast_text_url").performClick();
        assertEquals("http://www.weatherapps.example", shadowOf(a).getNextStartedActivity().getDataString());
        view(a, "screen_forecast_text_mail").performClick();
        Intent chooser = shadowOf(a).getNextStartedActivity();
        // The mail link goes through a chooser that wraps a mailto intent, with the @
        // percent-encoded as %40.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(mail.getDataString().startsWith("mailto:support%40weatherapps.example"));

        view(a, "screen_forecast_button").performClick();
        // With no store package installed, the button opens a web address. Once that package is
        // installed, the icon opens a market: URI instead.
        assertTrue(shadowOf(a).getNextStartedActivity().getDataString().startsWith("http://play.google.com/"));
        PackageInfo store = new PackageInfo();
        store.packageName = "com.android.vending";
        shadowOf(a.getPackageManager()).installPackage(store);
        view(a, "screen_forecast_icon").performClick();
        assertTrue(shadowOf(a).getNextStartedActivity().getDataString().startsWith("market://details?id="));
    }

    @Test
    public void ratingPromptTakesThePlaceOfAPageSwitchAndYesOpensTheStore() throws Exception {
        // With rate state 1 stored, the radar button shows the rating prompt, and the weather page
        // stays at margin 0.
        PrefsStore.putLong(context(), DATA, "setting_key_rate_state", 1);
        RootActivity a = start();
        view(a, "imageButtonR").performClick();
        idle(1000);
        assertEquals(0, offset(a, "screen_windy"));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Rate Weather Radar", shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        // Yes stores state 2 and opens the store URI built for this package.
        assertEquals(2, PrefsStore.getLong(a, DATA, "setting_key_rate_state"));
        assertEquals(RateDialog.buildStoreUri(a.getPackageName()), shadowOf(a).getNextStartedActivity().getData());
    }

    @Test
    public void temperatureUnitDefaultsByLanguageAndIsStored() {
        // The default locale is global to the JVM, so it is restored in finally.
        Locale locale = Locale.getDefault();
        try {
            Locale.setDefault(Locale.GERMANY);
            assertTrue(JsInterface.isCelsius(context()));
            // Preferences are cleared so that nothing from the German run carries over to the US
            // default.
            context().getSharedPreferences(DATA, 0).edit().clear().commit();
            Locale.setDefault(Locale.US);
            assertEquals(JsInterface.temp_F, JsInterface.get_Settings_Temperature(context()));
            // An explicit setting is stored and wins over the US default of Fahrenheit.
            JsInterface.set_Settings_Temperature(context(), JsInterface.temp_C);
            assertTrue(JsInterface.isCelsius(context()));
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void pauseAndResumeRunTheirHooksAndDestroyStopsThePlayback() throws Exception {
        PrefsStore.putLong(context(), DATA, "setting_page", 1);
        ActivityController<RootActivity> controller = launch();
        RootActivity a = controller.get();
        controller.pause();
        // Pausing must not mark the location permission as requested.
        assertFalse(LocationPermissions.permissionRequested);
        controller.resume();
        // After one resume, the stored rate counter reads 1.
        assertEquals(1, PrefsStore.getLong(a, DATA, "setting_key_rate_counter"));

        until(() -> view(a, "radar_play").hasOnClickListeners());
        view(a, "radar_play").performClick();
        until(() -> RadarPlayer.playing);
        // The full teardown must leave playback stopped.
        controller.pause().stop().destroy();
        assertFalse(RadarPlayer.playing);
    }
}
