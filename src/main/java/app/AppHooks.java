/*
 * Static hooks the root activity calls at fixed points. initialize starts the page load and then
 * asks for location permission. onPauseApp clears the permission-requested flag that onResumeApp
 * checks before updating the rate dialog. Constant getters supply the layer name and the load
 * delay.
 */
package app;

import android.app.Activity;
import android.view.KeyEvent;

public class AppHooks {
  public static boolean paused = false;

  public static boolean handleKey(int keyCode, KeyEvent event) {
    return false;
  }

  public static void initialize(Activity activity) {
    RootActivity.startPageLoad();
    LocationPermissions.requestLocationPermission(activity);
  }

  public static void onPauseApp() {
    LocationPermissions.permissionRequested = false;
  }

  public static void onResumeApp() {
    if (LocationPermissions.permissionRequested) return;
    RateDialog.updateRateState(RootActivity.getInstance());
    RateDialog.showDebugToast(RootActivity.getInstance());
  }

  public static String getLayerName() {
    return "rain";
  }

  public static void onStart(Activity activity) {
  }

  public static int getDelayMillis() {
    return 1000;
  }

  public static void onAgreeClicked() {
  }

  public static void onDownloadClicked() {
  }
}
