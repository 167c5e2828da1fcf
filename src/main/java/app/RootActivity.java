/*
 * Hosts a screen with three side-by-side pages: windyScreen, radarScreen and forecastScreen. Three
 * buttons switch between them with a 300 ms horizontal slide. onCreate inflates the layout, sets
 * up the web view with a JavaScript bridge, sizes the forecast page controls, restores the last
 * shown page from preferences and wires up the slide animations. It ends with AppHooks.initialize,
 * which calls startPageLoad. That loads the page on a background thread and then pushes the device
 * location into both maps. Static fields hold the current page, an animation busy flag and a weak
 * reference to the live activity, so background threads and other classes can reach it.
 */
package app;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.InflateException;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;

import java.lang.ref.WeakReference;

public class RootActivity extends Activity {
  static {
    // Loads the native library when the class is initialized, before anything can call the native
    // page method; a load failure throws at that point.
    System.loadLibrary("native-lib");
  }

  /**
   * Implemented in the native library; startPageLoad hands its result to RadarPageLoader together
   * with the web view.
   */
  public static native String page(boolean paid);

  /**
   * True from a page button click until that slide's end listener runs; the click handlers return
   * early while it is set, so two slides never overlap.
   */
  private static volatile boolean busy = false;

  /**
   * Index of the shown page: 0 is windyScreen, 1 is radarScreen, 2 is forecastScreen. It keeps the
   * old value for the whole slide and changes only in the end listener. That is how the update
   * listeners know which page is leaving. It is saved as setting_page after each slide.
   */
  public static volatile int currentPage = 0;

  private WebView webView = null;
  private MapWebViewClient webViewClient = null;

  private ImageView splashView = null;
  private ImageView forecastButton = null;
  private ImageView weatherButton = null;
  private ImageView rainButton = null;
  private RelativeLayout forecastScreen = null;
  private RelativeLayout windyScreen = null;
  public RelativeLayout radarScreen = null;

  /**
   * Held weakly so the static field does not keep a finished activity alive; getInstance returns
   * null before setInstance runs or after the activity has been collected.
   */
  private static WeakReference<RootActivity> activityRef = null;
  /**
   * Guards startPageLoad so the load runs at most once per onCreate.
   */
  static volatile boolean canLoad = true;

  // -------------- utility to get main activity
  public static void setInstance(RootActivity activity) {
    activityRef = new WeakReference<>(activity);
  }
  public static RootActivity getInstance() {
    if (activityRef == null) return null;
    return activityRef.get();
  }
  // --------------------

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Reset first, so a recreated activity can load its page again even if an earlier instance
    // already cleared it.
    canLoad = true;
    Fabric.with(this, new Crashlytics());
    // Registered before inflation, so getInstance works in the catch blocks below and in the
    // helpers called during setup.
    setInstance(this);
    ScreenUtil.init(RootActivity.this);
    AppHooks.onStart(RootActivity.this);
    // Any inflation failure, including running out of memory, finishes the activity and skips the
    // rest of onCreate, because every later step looks up views from this layout.
    try {
      setContentView(ResourceIds.getLayoutId(RootActivity.this, "activity_root"));
    } catch (OutOfMemoryError e) {
      getInstance().finish();
      return;
    } catch (InflateException e) {
      getInstance().finish();
      return;
    } catch (Exception e) {
      getInstance().finish();
      return;
    }

    AdManager.load(this);

    // Setting the navigation bar color needs FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS, and both calls
    // exist only from API 21.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      Window window = getWindow();
      window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
      window.setNavigationBarColor(0xff000000);
    }

    splashView = (ImageView) findViewById(ResourceIds.getViewId(RootActivity.this, "splash"));
    SplashHelper.showSplash(splashView);
    webView = (WebView) findViewById(ResourceIds.getViewId(RootActivity.this, "windyMap"));
    WebSettings settings = webView.getSettings();
    // A fixed text zoom of 100 keeps the page from scaling with the system font size. JavaScript
    // must be on for the bridge below and for the javascript: URLs that sendLocationToMap and
    // onRequestPermissionsResult load.
    settings.setTextZoom(100);
    settings.setJavaScriptEnabled(true);
    settings.setAllowUniversalAccessFromFileURLs(false);
    webViewClient = new MapWebViewClient();
    webView.setWebViewClient(webViewClient);
    webView.setWebChromeClient(new WebChromeClient());
    // Page scripts see JsInterface as the global AndroidInterface; only its @JavascriptInterface
    // methods can be called from the page.
    webView.addJavascriptInterface(new JsInterface(this), "AndroidInterface");

    // From here on, the forecast page controls get their sizes and margins in code through
    // ScreenUtil.dp. The text sizes use COMPLEX_UNIT_PX, so the number passed is taken as raw
    // pixels.
    ImageView forecastScreenImage =
            (ImageView) findViewById(ResourceIds.getViewId(RootActivity.this, "screen_forecast_button"));
    ((RelativeLayout.LayoutParams) forecastScreenImage.getLayoutParams()).width =
            ScreenUtil.dp(440.0f/2.5f);
    forecastScreenImage.setOnClickListener(weatherAppListener);
    ImageView forecastScreenIcon =
            (ImageView) findViewById(ResourceIds.getViewId(RootActivity.this, "screen_forecast_icon"));
    RelativeLayout.LayoutParams iconLayout = (RelativeLayout.LayoutParams) forecastScreenIcon.getLayoutParams();
    iconLayout.bottomMargin = ScreenUtil.dp(18.0f/3.0f);
    iconLayout.width = ScreenUtil.dp(101.3f);
    forecastScreenIcon.setOnClickListener(weatherAppListener);
    TextView iconText =
            (TextView) findViewById(ResourceIds.getViewId(RootActivity.this, "screen_forecast_icon_text"));
    iconText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtil.dp(60.0f/3.0f));
    iconText.setText("Get accurate weather forecast");
    RelativeLayout.LayoutParams iconTextLayout = (RelativeLayout.LayoutParams) iconText.getLayoutParams();
    // On small screens 20 is subtracted before conversion, so 78 becomes 58 and the text sits
    // higher.
    iconTextLayout.topMargin = ScreenUtil.dp(78.0f - (ScreenUtil.isSmallScreen() ? 20.0f : 0.0f));
    iconTextLayout.bottomMargin = ScreenUtil.dp(15.33f);
    TextView forecastScreenText =
            (TextView) findViewById(ResourceIds.getViewId(RootActivity.this, "screen_forecast_text_name"));
    forecastScreenText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtil.dp(60.0f/3.0f));
    forecastScreenText.setText(getApplicationInfo().loadLabel(getPackageManager()).toString());
    TextView forecastScreenTextVersion =
            (TextView) findViewById(ResourceIds.getViewId(RootActivity.this, "screen_forecast_text_version"));
    forecastScreenTextVersion.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtil.dp(42.0f/3.0f));
    // If the package lookup fails, the version text is simply not set.
    try {
      PackageInfo pinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
      forecastScreenTextVersion.setText("version " + pinfo.versionName + "." + pinfo.versionCode);
    } catch (PackageManager.NameNotFoundException e) {
    }
    ((RelativeLayout.LayoutParams) forecastScreenTextVersion.getLayoutParams()).topMargin = ScreenUtil.dp(17.6f);
    TextView forecastScreenTextUrl =
            (TextView) findViewById(ResourceIds.getViewId(RootActivity.this, "screen_forecast_text_url"));
    forecastScreenTextUrl.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtil.dp(42.0f/3.0f));
    ((RelativeLayout.LayoutParams) forecastScreenTextUrl.getLayoutParams()).topMargin = ScreenUtil.dp(22.0f);
    forecastScreenTextUrl.setOnClickListener(websiteListener);
    TextView forecastScreenTextMail =
            (TextView) findViewById(ResourceIds.getViewId(RootActivity.this, "screen_forecast_text_mail"));
    forecastScreenTextMail.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtil.dp(42.0f/3.0f));
    ((RelativeLayout.LayoutParams) forecastScreenTextMail.getLayoutParams()).topMargin = ScreenUtil.dp(13.0f);
    forecastScreenTextMail.setOnClickListener(mailListener);

    ImageView forecastScreenBuy =
            (ImageView) findViewById(ResourceIds.getViewId(RootActivity.this, "screen_forecast_buy"));
    RelativeLayout.LayoutParams buyLayout = (RelativeLayout.LayoutParams) forecastScreenBuy.getLayoutParams();
    buyLayout.topMargin = ScreenUtil.dp(19.0f);
    buyLayout.width = ScreenUtil.dp(358.0f);
    forecastScreenBuy.setOnClickListener(buyListener);

    // The purchase and restore images start INVISIBLE, and their listeners also return early while
    // the view is INVISIBLE, so they do nothing until other code shows them.
    forecastScreenBuy.setVisibility(View.INVISIBLE);

    ImageView forecastScreenRestore =
            (ImageView) findViewById(ResourceIds.getViewId(RootActivity.this, "screen_forecast_restore"));
    RelativeLayout.LayoutParams restoreLayout =
            (RelativeLayout.LayoutParams) forecastScreenRestore.getLayoutParams();
    restoreLayout.topMargin = ScreenUtil.dp(10.0f);
    restoreLayout.width = ScreenUtil.dp(160.0f);
    forecastScreenRestore.setOnClickListener(restoreListener);
    forecastScreenRestore.setVisibility(View.INVISIBLE);

    ImageView buyRadar =
            (ImageView) findViewById(ResourceIds.getViewId(RootActivity.this, "buy_radar"));
    RelativeLayout.LayoutParams buyRadarLayout = (RelativeLayout.LayoutParams) buyRadar.getLayoutParams();
    buyRadarLayout.bottomMargin = ScreenUtil.dp(69.0f);
    buyRadarLayout.width = ScreenUtil.dp(196.0f);
    buyRadar.setOnClickListener(buyListener);
    buyRadar.setVisibility(View.INVISIBLE);

    ImageView buyWindy =
            (ImageView) findViewById(ResourceIds.getViewId(RootActivity.this, "buy_windy"));
    RelativeLayout.LayoutParams buyWindyLayout = (RelativeLayout.LayoutParams) buyWindy.getLayoutParams();
    buyWindyLayout.bottomMargin = ScreenUtil.dp(69.0f);
    buyWindyLayout.width = ScreenUtil.dp(196.0f);
    buyWindy.setOnClickListener(buyListener);
    buyWindy.setVisibility(View.INVISIBLE);

    forecastButton = (ImageView) findViewById(ResourceIds.getViewId(RootActivity.this, "imageButtonF"));
    weatherButton = (ImageView) findViewById(ResourceIds.getViewId(RootActivity.this, "imageButtonW"));
    rainButton = (ImageView) findViewById(ResourceIds.getViewId(RootActivity.this, "imageButtonR"));
    forecastScreen = (RelativeLayout) findViewById(ResourceIds.getViewId(RootActivity.this, "screen_forecast"));
    windyScreen = (RelativeLayout) findViewById(ResourceIds.getViewId(RootActivity.this, "screen_windy"));
    radarScreen = (RelativeLayout) findViewById(ResourceIds.getViewId(RootActivity.this, "screen_radar"));

    // Static state can outlive an earlier instance of this activity, so it is reset here before
    // the saved page is applied.
    busy = false;
    currentPage = 0;

    // Used as the off-screen offset: a page at screenWidth sits just right of the visible area,
    // and a page at 0 is the one shown.
    int screenWidth = getScreenWidth(this);

    // The saved page decides which button shows its "on" icon and which layout sits at offset 0.
    // Values 1 and 2 pick the radar and forecast pages; any other value falls into the default
    // case, page 0.
    int initPage = (int) PrefsStore.getLong(getInstance(),
            "com.deluxeware.snow.report.data",
            "setting_page");
    switch (initPage) {
      case 2: forecastButton.setImageResource(ResourceIds.getDrawableId(RootActivity.this, "icon_forecast_on"));
        weatherButton.setImageResource(ResourceIds.getDrawableId(RootActivity.this, "icon_weather_off"));
        rainButton.setImageResource(ResourceIds.getDrawableId(RootActivity.this, "icon_rain_off"));
        currentPage = 2;
        setScreenOffset(forecastScreen, 0);
        setScreenOffset(radarScreen, screenWidth);
        setScreenOffset(windyScreen, screenWidth);
        break;
      case 1: forecastButton.setImageResource(ResourceIds.getDrawableId(RootActivity.this, "icon_forecast_off"));
        weatherButton.setImageResource(ResourceIds.getDrawableId(RootActivity.this, "icon_weather_off"));
        rainButton.setImageResource(ResourceIds.getDrawableId(RootActivity.this, "icon_rain_on"));
        currentPage = 1;
        setScreenOffset(forecastScreen, screenWidth);
        setScreenOffset(radarScreen, 0);
        setScreenOffset(windyScreen, screenWidth);
        break;
      case 0:
      default: forecastButton.setImageResource(ResourceIds.getDrawableId(RootActivity.this, "icon_forecast_off"));
        weatherButton.setImageResource(ResourceIds.getDrawableId(RootActivity.this, "icon_weather_on"));
        rainButton.setImageResource(ResourceIds.getDrawableId(RootActivity.this, "icon_rain_off"));
        currentPage = 0;
        setScreenOffset(forecastScreen, screenWidth);
        setScreenOffset(radarScreen, screenWidth);
        setScreenOffset(windyScreen, 0);
        break;
    }

    forecastButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // If maybeShowRate returns true, it consumes the click. A click during a slide or on the
        // page already shown is ignored.
        if (RateDialog.maybeShowRate(getInstance())) return;
        if (busy || currentPage == 2) return;
        busy = true;
        // Before the slide starts, the web view's timers and the web view itself are paused, and
        // so is the radar.
        webView.pauseTimers();
        webView.onPause();
        RadarPage.pause();
        final int width = getScreenWidth(getInstance());
        // Animates v from 0 to the screen width over 300 ms. Each frame moves the leaving page
        // left by v and brings the forecast page in from the right. For example, with width 1080
        // at v = 540, the leaving page is at -540 and the forecast page at 540.
        ValueAnimator animator = ValueAnimator.ofFloat(0, width);
        animator.setDuration(300);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
          @Override
          public void onAnimationUpdate(ValueAnimator animation) {
            // Errors while moving layouts mid-slide are swallowed; the end listener sets the final
            // positions anyway.
            try {
              int v = ((Float) animation.getAnimatedValue()).intValue();
              if (currentPage == 0) setScreenOffset(windyScreen, -v);
              if (currentPage == 1) setScreenOffset(radarScreen, -v);
              setScreenOffset(forecastScreen, width - v);
            } catch(Exception e) {
            } catch(OutOfMemoryError e) {
            }
          }
        });
        animator.addListener(new AnimatorListenerAdapter() {
          @Override
          public void onAnimationEnd(Animator animation) {
            // Sets the final offsets directly instead of relying on the last frame, and parks the
            // old page at +width. Icons are updated before busy is cleared and page 2 is recorded
            // and saved.
            setScreenOffset(forecastScreen, 0);
            if (currentPage == 0) setScreenOffset(windyScreen, width);
            if (currentPage == 1) setScreenOffset(radarScreen, width);
            forecastButton.setImageResource(ResourceIds.getDrawableId(getInstance(), "icon_forecast_on"));
            weatherButton.setImageResource(ResourceIds.getDrawableId(getInstance(), "icon_weather_off"));
            rainButton.setImageResource(ResourceIds.getDrawableId(getInstance(), "icon_rain_off"));
            busy = false;
            currentPage = 2;
            PrefsStore.putLong(getInstance(),
                    "com.deluxeware.snow.report.data",
                    "setting_page",
                    currentPage);
          }
        });
        animator.start();
      }
    });
    rainButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        if (RateDialog.maybeShowRate(getInstance())) return;
        // Same gate as the forecast button. This handler pauses the web view but not the radar,
        // and resumes the radar only when the slide ends.
        if (busy || currentPage == 1) return;
        busy = true;
        webView.pauseTimers();
        webView.onPause();
        final int width = getScreenWidth(getInstance());
        ValueAnimator animator = ValueAnimator.ofFloat(0, width);
        animator.setDuration(300);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
          @Override
          public void onAnimationUpdate(ValueAnimator animation) {
            try {
              int v = ((Float) animation.getAnimatedValue()).intValue();
              // The direction depends on the old page. From page 0, windyScreen leaves to the left
              // and radar enters from the right (width - v). From page 2, the forecast page leaves
              // to the right and radar enters from the left (-width + v). For example, with width
              // 1080 and v = 270 from page 2, forecast is at 270 and radar at -810.
              if (currentPage == 0) {
                setScreenOffset(windyScreen, -v);
                setScreenOffset(radarScreen, width - v);
              }
              if (currentPage == 2) {
                setScreenOffset(forecastScreen, v);
                setScreenOffset(radarScreen, -width + v);
              }
            } catch(Exception e) {
            } catch(OutOfMemoryError e) {
            }
          }
        });
        animator.addListener(new AnimatorListenerAdapter() {
          @Override
          public void onAnimationEnd(Animator animation) {
            // The radar resumes only after it has reached its final place; the old page is parked
            // at +width.
            RadarPage.resume();
            if (currentPage == 0) setScreenOffset(windyScreen, width);
            if (currentPage == 2) setScreenOffset(forecastScreen, width);
            setScreenOffset(radarScreen, 0);
            forecastButton.setImageResource(ResourceIds.getDrawableId(getInstance(), "icon_forecast_off"));
            weatherButton.setImageResource(ResourceIds.getDrawableId(getInstance(), "icon_weather_off"));
            rainButton.setImageResource(ResourceIds.getDrawableId(getInstance(), "icon_rain_on"));
            busy = false;
            currentPage = 1;
            PrefsStore.putLong(getInstance(),
                    "com.deluxeware.snow.report.data",
                    "setting_page",
                    currentPage);
          }
        });
        animator.start();
      }
    });
    weatherButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        if (RateDialog.maybeShowRate(getInstance())) return;
        // Returning to page 0 pauses the radar. The web view, paused by the other two buttons, is
        // resumed only in the end listener.
        if (busy || currentPage == 0) return;
        busy = true;
        RadarPage.pause();
        final int width = getScreenWidth(getInstance());
        ValueAnimator animator = ValueAnimator.ofFloat(0, width);
        animator.setDuration(300);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
          @Override
          public void onAnimationUpdate(ValueAnimator animation) {
            try {
              // The old page slides right by v while windyScreen comes in from -width and reaches
              // 0 when v equals width.
              int v = ((Float) animation.getAnimatedValue()).intValue();
              if (currentPage == 1) setScreenOffset(radarScreen, v);
              if (currentPage == 2) setScreenOffset(forecastScreen, v);
              setScreenOffset(windyScreen, -width + v);
            } catch(Exception e) {
            } catch(OutOfMemoryError e) {
            }
          }
        });
        animator.addListener(new AnimatorListenerAdapter() {
          @Override
          public void onAnimationEnd(Animator animation) {
            // The old page is parked at -width, left of the screen. The next slide still works,
            // because every update listener sets the entering page's offset from v on each frame.
            if (currentPage == 1) setScreenOffset(radarScreen, -width);
            if (currentPage == 2) setScreenOffset(forecastScreen, -width);
            setScreenOffset(windyScreen, 0);
            forecastButton.setImageResource(ResourceIds.getDrawableId(getInstance(), "icon_forecast_off"));
            weatherButton.setImageResource(ResourceIds.getDrawableId(getInstance(), "icon_weather_on"));
            rainButton.setImageResource(ResourceIds.getDrawableId(getInstance(), "icon_rain_off"));
            busy = false;
            currentPage = 0;
            PrefsStore.putLong(getInstance(),
                    "com.deluxeware.snow.report.data",
                    "setting_page",
                    currentPage);
            // Timers and the web view resume last, after the page has been saved.
            webView.resumeTimers();
            webView.onResume();
          }
        });
        animator.start();
      }
    });

    RadarPage.setup(this);

    AppHooks.initialize(RootActivity.this);
  }

  // -------------------------------- windy logic
  static void sendLocationToMap() {
    // May be called from startPageLoad's worker thread. WebView calls must run on the UI thread,
    // so the work is posted there, and nothing happens if no activity is alive.
    final RootActivity rootActivity = RootActivity.getInstance();
    if (rootActivity == null) return;
    rootActivity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        Location l = LocationHelper.getLastLocation();
        // A location is pushed only when both coordinates are nonzero, so a fix at exactly 0.0
        // latitude or longitude is skipped. For example, 48.2 and 16.37 become the script call
        // setposition(48.2, 16.37, 6).
        if (l != null && l.getLatitude() != 0.0 && l.getLongitude() != 0.0) {
          String lt = "" + l.getLatitude();
          String lo = "" + l.getLongitude();
          try {
            rootActivity.webView.loadUrl("javascript:setposition("
                    + lt + ", " + lo + ", " + 6 + ")");
          } catch(Exception e) {
          }
          // Each target gets its own try block, so a failure in the web view call does not block
          // the radar map update.
          try {
            RadarPage.radarMap.setLocation(lt, lo);
          } catch(Exception e) {
          }
        }
        try {
          // Runs even when no location was sent; if requestLocationPermission returns true, the
          // radar map's follow mode is turned off.
          if (LocationPermissions.requestLocationPermission(getInstance())) {
            RadarPage.radarMap.map.setFollow(false);
          }
        } catch(Exception e) {
        }
      }
    });
  }
  public static void startPageLoad() {
    // Called from AppHooks.initialize at the end of onCreate. canLoad is cleared on the calling
    // thread before the worker starts, so a second call from the same activity returns at once.
    if (!canLoad) return;
    canLoad = false;
    RadarPage.preload();
    // The worker loads the page, sleeps for AppHooks.getDelayMillis (1000 ms) and then sends the
    // location. hideSplash sits after the try block, so the splash is hidden even when the sleep
    // is interrupted.
    Thread th = new Thread(new Runnable() {
      @Override
      public void run() {
        // Fetches the activity from the worker thread; if it is already gone, the worker returns
        // without loading anything.
        final RootActivity thisActivity = RootActivity.getInstance();
        if (thisActivity == null) return;
        try {
          RadarPageLoader.loadRadarPage(page(!FeatureFlags.isEnabled()), thisActivity.webView);
          Thread.sleep(AppHooks.getDelayMillis());
          sendLocationToMap();
        } catch (InterruptedException e) {
        }
        SplashHelper.hideSplash(thisActivity.splashView, thisActivity);
      }
    });
    th.start();
  }
  // -------------------------------- app window logic
  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Cleanup runs after the superclass teardown, and AdManager.show runs after cleanup.
    LifecycleCleanup.release(RootActivity.this);

    AdManager.show();
  }
  @Override
  protected void onPause() {
    // The hook runs before super.onPause. In onResume the hook runs after super.onResume, whose
    // exceptions are swallowed so the hook still runs.
    AppHooks.onPauseApp();
    try {
      super.onPause();
    } catch(Exception e) {
    }
  }
  @Override
  protected void onResume() {
    try {
      super.onResume();
    } catch(Exception e) {
    }
    AppHooks.onResumeApp();
  }
  @Override
  public void onRequestPermissionsResult(int requestCode,
                                         String permissions[],
                                         int[] grantResults) {
    // Only the location request code is handled. An empty grantResults array, as on a cancelled
    // request, matches neither branch and changes nothing. A grant starts location updates and
    // pushes the position; a denial calls remove() in the page.
    switch (requestCode) {
      // location permission request
      case LocationPermissions.LOCATION_REQUEST_CODE:
        if (grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
          LocationHelper.requestLocation();
          sendLocationToMap();
        }
        if (grantResults.length > 0 && !(grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
          try {
            webView.loadUrl("javascript:remove()");
          } catch(Exception e) {
          }
        }
        break;
    }
  }
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // AdManager sees the result first; when it returns true, the result is treated as consumed and
    // the superclass is skipped.
    if (AdManager.onActivityResult(requestCode, resultCode, data)) return;
    super.onActivityResult(requestCode, resultCode, data);
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // AppHooks.handleKey returns false, so every key goes on to default handling.
    if (AppHooks.handleKey(keyCode, event)) return true;
    return super.onKeyDown(keyCode, event);
  }

  // -------------------- actions
  View.OnClickListener weatherAppListener = new View.OnClickListener() {
    @Override
    public void onClick(View view) {
      // Starts from the web listing URL. If the store app package is installed, getPackageInfo
      // succeeds and the market scheme is used instead; if not, it throws and the web URL stays.
      // The listing is opened in a new task.
      String url = "http://play.google.com/store/apps/details?id=com.weathernowapp.weathernow";
      try {
        getInstance().getPackageManager().getPackageInfo("com.android.vending", 0);
        url = "market://details?id=com.weathernowapp.weathernow";
      } catch (Exception e) {
      }
      try {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        getInstance().startActivity(intent);
      } catch (Exception e) {
      }
    }
  };
  View.OnClickListener websiteListener = new View.OnClickListener() {
    @Override
    public void onClick(View view) {
      try {
        // If no app can handle the intent, the exception is swallowed.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("http://www.weatherapps.example"));
        getInstance().startActivity(intent);
      } catch (Exception e) {
      }
    }
  };
  View.OnClickListener mailListener = new View.OnClickListener() {
    @Override
    public void onClick(View view) {
      try {
        String email = "support@weatherapps.example";
        String subject = "";
        String body = "";
        // Builds a mailto URI with the address, an empty subject and an empty body, each encoded,
        // and shows a chooser so the user picks the mail app.
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
        emailIntent.setData(Uri.parse("mailto:" + Uri.encode(email)
                + "?subject=" + Uri.encode(subject)
                + "&body=" + Uri.encode(body)));
        getInstance().startActivity(Intent.createChooser(emailIntent, "Contact us"));
      } catch (Exception e) {
      }
    }
  };
  View.OnClickListener rainRadarStoreListener = new View.OnClickListener() {
    @Override
    public void onClick(View view) {
      // Same store-opening logic as weatherAppListener, for a different listing, and it ignores
      // clicks while the view is INVISIBLE.
      if (view.getVisibility() == View.INVISIBLE) return;
      String url = "http://play.google.com/store/apps/details?id=com.deluxeware.rainradar.pro";
      try {
        getInstance().getPackageManager().getPackageInfo("com.android.vending", 0);
        url = "market://details?id=com.deluxeware.rainradar.pro";
      } catch (Exception e) {
      }
      try {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        getInstance().startActivity(intent);
      } catch (Exception e) {
      }
    }
  };

  View.OnClickListener buyListener = new View.OnClickListener() {
    @Override
    public void onClick(View view) {
      if (view.getVisibility() == View.INVISIBLE) return;
      AdManager.setUnitId(AdManager.getPlaceholder(), getInstance());
    }
  };
  View.OnClickListener restoreListener = new View.OnClickListener() {
    @Override
    public void onClick(View view) {
      if (view.getVisibility() == View.INVISIBLE) return;
      AdManager.init(getInstance());
    }
  };
  // -------------------- utils
  public static void setScreenOffset(RelativeLayout layout, int offset) {
    RelativeLayout.LayoutParams params =
            (RelativeLayout.LayoutParams)layout.getLayoutParams();
    params.leftMargin = offset;
    params.rightMargin = -offset;
    layout.setLayoutParams(params);
  }
  /**
   * Returns the default display's width in pixels, which is the distance each slide covers.
   */
  public static int getScreenWidth(Context c) {
    WindowManager wm = (WindowManager) c.getSystemService(Context.WINDOW_SERVICE);
    DisplayMetrics metrics = new DisplayMetrics();
    wm.getDefaultDisplay().getMetrics(metrics);
    return metrics.widthPixels;
  }
}
