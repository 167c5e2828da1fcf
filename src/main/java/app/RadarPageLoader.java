/*
 * Fills placeholders in a radar HTML template with the last known location, a zoom of 6,
 * degree-signed unit labels and AppHooks' layer name, then loads the result into a WebView. It
 * first sleeps two seconds, blocking its calling thread. The final load is posted to the WebView's
 * thread.
 */
package app;

import android.location.Location;
import android.os.SystemClock;
import android.util.Base64;
import android.webkit.WebView;

import java.io.UnsupportedEncodingException;

public class RadarPageLoader {
    static void loadRadarPage(String radarHtml, final WebView webView) {
        SystemClock.sleep(2000L);

        String lat = "0";
        // Without a last known location the map is centred on 0,0.
        String lon = "0";

        Location loc = LocationHelper.getLastLocation();
        if (loc != null) {
            lat = "" + loc.getLatitude();
            lon = "" + loc.getLongitude();
        }

        // Each replace changes every occurrence of the exact literal, so the template's
        // placeholders must match these strings character for character.
        String html = radarHtml.replace("leaflet@0.7.7", "leaflet@1.4.0")
                .replace("'C'", "'\u00B0C'")
                .replace("'F'", "'\u00B0F'")
                .replace("set latitude", "" + lat)
                .replace("set longitude", "" + lon)
                .replace("set zoom", "6")
                .replace("set overlay", "'" + AppHooks.getLayerName() + "'")
            ;

        final String encodedHtml;
        try {
            // Base64 lets loadData take the markup verbatim without escaping characters such as #
            // or %. If encoding throws, nothing is loaded.
            encodedHtml = Base64.encodeToString(html.getBytes("UTF-8"), Base64.DEFAULT);
        }
        catch(UnsupportedEncodingException ex) {
            return;
        }

        webView.post(new Runnable() {
            @Override
            public void run() {
                webView.loadData(encodedHtml, "text/html; charset=utf-8", "base64");
            }
        });
    }
}
