/*
 * Hosts the map page. Every link opens in an outside app instead of the WebView, and each finished
 * page either runs the page's remove() script or pushes the current location.
 */
package app;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class MapWebViewClient extends WebViewClient {

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        try {
            RootActivity.getInstance().startActivity(myIntent);
        } catch (ActivityNotFoundException e) {
        }
        // Returning true keeps the WebView from loading the link itself, even when no app could
        // handle it.
        return true;

    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (!LocationPermissions.hasLocationPermission(RootActivity.getInstance())) {
            try {view.loadUrl("javascript:remove()");}catch (Exception e){}
        }else {
            RootActivity.sendLocationToMap();
        }
    }
}
