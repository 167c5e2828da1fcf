/*
 * Serves two purposes: it answers calls from the web view's page script, and it stores the
 * temperature-unit setting. The @JavascriptInterface methods are static. They either return fixed
 * values or pass button presses on to AppHooks. The Context-taking methods read and write the unit
 * as a long under one preference file and key: 0 for Celsius, 1 for Fahrenheit.
 */
package app;

import android.content.Context;
import android.webkit.JavascriptInterface;

import java.util.Locale;

public class JsInterface {
  public static final long temp_C = 0;
  public static final long temp_F = 1;
  static final String setting_key_temp = "setting_key_temp";
  Context mContext;

  public JsInterface(Context c) {
    mContext = c;
  }

  @JavascriptInterface
  public static void pressButtonAgree() {
    AppHooks.onAgreeClicked();
  }

  @JavascriptInterface
  public static void pressButtonDownload() {
    AppHooks.onDownloadClicked();
  }

  @JavascriptInterface
  public static String valueWind() {
    return "m/s";
  }

  @JavascriptInterface
  public static boolean isCelsius() {
    return true;
  }

  @JavascriptInterface
  public static void print(String s) {
  }

  @JavascriptInterface
  public static void selectOverlay(String s) {
  }

  @JavascriptInterface
  public static String getName() {
    return AppHooks.getLayerName();
  }

  public static boolean isCelsius(Context c) {
    return get_Settings_Temperature(c) == temp_C;
  }

  public static void set_Settings_Temperature(Context c, long v) {
    PrefsStore.putLong(c, "com.deluxeware.snow.report.data", setting_key_temp, v);
  }

  public static long get_Settings_Temperature(Context c) {
    // Starts at Celsius, so an exception thrown by the preference store leaves Celsius as the
    // result.
    long r = temp_C;
    try {
      r = PrefsStore.getLong(c, "com.deluxeware.snow.report.data", setting_key_temp);
      // no stored value yet: default to Fahrenheit for English, Celsius otherwise
      if (r == -1) {
        if (Locale.getDefault().getLanguage().equalsIgnoreCase("en")) {
          // The chosen default is written back, so the locale check runs only until a value is
          // stored. For example, an English locale stores 1, and later reads return 1 directly.
          set_Settings_Temperature(c, temp_F);
          r = temp_F;
        } else {
          set_Settings_Temperature(c, temp_C);
          r = temp_C;
        }
      }
    } catch (Exception e) {
    }
    return r;
  }
}
