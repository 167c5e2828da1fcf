/*
 * Gets the device position in two ways: getLastLocation picks the most precise cached fix across
 * the enabled providers, and requestLocation asks each provider once for a fresh fix. Both share
 * one static listener and a one-shot flag. Every fresh fix calls RootActivity.sendLocationToMap on
 * the main thread, and getLastLocation always triggers requestLocation afterwards.
 */
package app;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;

import java.util.List;

public class LocationHelper {

    /**
     * One listener instance serves all three providers, so a fix from any of them runs the same
     * callback, which may fire up to three times.
     */
    static LocationUpdateListener listener = new LocationUpdateListener();
    /**
     * Set only after the requests are sent. It stays false when permission is missing, so a later
     * call tries again.
     */
    static boolean requested = false;

    static class LocationUpdateListener implements LocationListener {
        @Override
        public void onLocationChanged(Location location) {
            RootActivity.sendLocationToMap();
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {}

        @Override
        public void onProviderEnabled(String provider) {}

        @Override
        public void onProviderDisabled(String provider) {}
    }

    public static void requestLocation(){

        if(requested) return;
        // Proceeds if either fine or coarse location is granted. Only when both are denied does it
        // return without marking the request as done.
        if(
                ActivityCompat.checkSelfPermission(RootActivity.getInstance(), Manifest.permission.ACCESS_FINE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED
                        && ActivityCompat.checkSelfPermission(RootActivity.getInstance(), Manifest.permission.ACCESS_COARSE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED
                ) {
            return;
        }
        LocationManager locationManager = (LocationManager) RootActivity.getInstance().getSystemService(Context.LOCATION_SERVICE);

        // Each provider gets its own try, so an absent or disabled provider does not stop the
        // others. Callbacks run on the main looper.
        try{locationManager.requestSingleUpdate("passive", listener, Looper.getMainLooper());}catch (Exception e){}
        try{locationManager.requestSingleUpdate("network", listener, Looper.getMainLooper());}catch (Exception e){}
        try{locationManager.requestSingleUpdate("gps", listener, Looper.getMainLooper());}catch (Exception e){}

        requested = true;
    }

    public static Location getLastLocation(){
        Location bestLocation = null;
        try {
            LocationManager locationManager = (LocationManager) RootActivity.getInstance().getSystemService(Context.LOCATION_SERVICE);
            List<String> providers = locationManager.getProviders(true);
            for (String provider : providers) {
                Location l = locationManager.getLastKnownLocation(provider);
                if (l == null) {
                    continue;
                }
                // A smaller accuracy value means a tighter radius, so a network fix of 50 m loses
                // to a gps fix of 10 m. Providers with no cached fix were skipped above.
                if (bestLocation == null || l.getAccuracy() < bestLocation.getAccuracy()) {
                    bestLocation = l;
                }
            }
        }catch (Exception e){}
        // Runs even if the lookup failed, so a fresh fix can still arrive later. The method
        // returns null when no provider had a cached fix.
        requestLocation();
        return bestLocation;
    }
}
