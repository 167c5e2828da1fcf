/*
 * Checks and requests the fine location permission. requestLocationPermission starts the system
 * prompt and marks permissionRequested. The answer arrives later through the activity's permission
 * callback, tagged with LOCATION_REQUEST_CODE. hasLocationPermission gives an immediate yes or no
 * from the current grant and the rationale flag.
 */
package app;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

public class LocationPermissions {

    /**
     * Set just before each prompt. It is volatile, so a reader on another thread sees the write.
     */
    public static volatile boolean permissionRequested = false;

    public static boolean hasLocationPermission(RootActivity context){
        if(
                ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED){
            return true;
        }
        // The method returns false only when the permission is missing and the system says a
        // rationale should be shown. In every other case it returns true.
        if(!ActivityCompat.shouldShowRequestPermissionRationale(context, Manifest.permission.ACCESS_FINE_LOCATION)){
            return true;
        }
        return false;
    }

    public static boolean requestLocationPermission(Activity context){
        if(
                ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED){
            return true;
        }
        // Should we show an explanation?
        if(ActivityCompat.shouldShowRequestPermissionRationale(context, Manifest.permission.ACCESS_FINE_LOCATION)){
            permissionRequested = true;
            ActivityCompat.requestPermissions(context,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    LOCATION_REQUEST_CODE);
            // Both branches send the same request. Here false means the answer is pending, not
            // that the permission was denied.
            return false;
        } else {
            // No explanation needed; request the permission
            permissionRequested = true;
            ActivityCompat.requestPermissions(context,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    LOCATION_REQUEST_CODE);
            // LOCATION_REQUEST_CODE is an
            // app-defined int constant. The callback method gets the
            // result of the request.
            return false;
        }
    }

    public static final int LOCATION_REQUEST_CODE = 646511;
}
