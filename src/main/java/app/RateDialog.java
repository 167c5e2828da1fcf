/*
 * Runs a rating-prompt cycle kept in SharedPreferences through PrefsStore as two longs, a state
 * and a counter. updateRateState advances it one step per call: first a trial count, then
 * NEED_REVIEW, where maybeShowRate shows a dialog that cannot be dismissed without answering. The
 * yes button opens the store page and starts a shorter second trial, while the no button jumps to
 * NEED_AD. The next update then moves to ACTIVE_AD, which updateRateState leaves unchanged.
 * getRateState and getRateCounter seed missing values on first read, and showDebugToast shows both
 * values in debug builds.
 */
package app;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import java.util.List;

public class RateDialog {

    /**
     * Gives five updates in TRIAL: counts 0 to 3 each step up by one, and the update at count 4
     * switches to NEED_REVIEW.
     */
    public static int maxTrialCount = 5;
    /**
     * Used as this value minus 2. With 5, counts 0 to 2 step up and the update at 3 switches to
     * NEED_AD, which is four updates after the yes button resets the count.
     */
    public static int maxTrialAfterReviewCount = 5;
    /**
     * showDebugToast shows its toast only when this is true. It defaults to the build's debug
     * flag.
     */
    public static boolean debugLogging = BuildConfig.DEBUG;
    public static enum RateState {
        TRIAL, NEED_REVIEW, TRIAL_AFTER_REVIEW, NEED_AD, ACTIVE_AD;
        /**
         * The long is cast to int, and any value outside 0 to 3, including 4, maps to ACTIVE_AD.
         */
        public static RateState fromValue(long value){
            switch ((int)value){
                case 0:
                    return TRIAL;
                case 1:
                    return NEED_REVIEW;
                case 2:
                    return TRIAL_AFTER_REVIEW;
                case 3:
                    return NEED_AD;
                default:
                    return ACTIVE_AD;
            }
        }
        /**
         * Inverse of fromValue. These numbers are what gets stored, so changing them changes how
         * saved states read back.
         */
        public static long toValue(RateState status){
            switch (status){
                case TRIAL:
                    return 0;
                case NEED_REVIEW:
                    return 1;
                case TRIAL_AFTER_REVIEW:
                    return 2;
                case NEED_AD:
                    return 3;
                default:
                    return 4;
            }
        }
    }

    public static boolean maybeShowRate(final Context context){
        RateState rateState = getRateState(context);
        switch (rateState){
            case NEED_REVIEW:
                // The dialog is shown on the main thread, so callers on other threads post the
                // same call to the main looper.
                if(Looper.getMainLooper().equals(Looper.myLooper())){
                    showRateDialog(context);
                }else {
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(new Runnable(){
                        public void run(){
                            showRateDialog(context);
                        }
                    });
                }
                // True means a prompt was scheduled, not that the user answered. Every other state
                // returns false.
                return true;
        }
       return false;
    }

    /**
     * Any failure while loading strings or building the dialog is swallowed. No prompt then
     * appears, and the state stays NEED_REVIEW for the next maybeShowRate.
     */
    static void showRateDialog(final Context context){
        try {

            Resources res = context.getResources();

            String titleStr = res.getString(
                    ResUtils.getLocalizedStringId(context, "my_rate_title"));
            String textStr = res.getString(
                    ResUtils.getLocalizedStringId(context, "my_rate_text"));
            String noStr = res.getString(
                    ResUtils.getLocalizedStringId(context, "my_rate_no"));
            String yesStr = res.getString(
                    ResUtils.getLocalizedStringId(context, "my_rate_yes"));

            titleStr = ResUtils.formatAppName(titleStr, context);
            textStr = ResUtils.formatAppName(textStr, context);

            int dialogTheme = ResUtils.getDialogTheme();
            AlertDialog.Builder builder = new AlertDialog.Builder(context, dialogTheme);
            // The dialog cannot be cancelled, so it closes only through one of its two buttons,
            // and each button writes the next state.
            builder.setCancelable(false);
            builder.setNegativeButton(noStr, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // User cancelled the dialog
                    dialog.cancel();
                    try{
                        // Declining jumps straight to NEED_AD with a zeroed counter, skipping the
                        // second trial.
                        PrefsStore.putLong(context,"com.deluxeware.snow.report.data",
                                "setting_key_rate_state", RateState.toValue(RateState.NEED_AD));
                        PrefsStore.putLong(context,"com.deluxeware.snow.report.data",
                                "setting_key_rate_counter", 0);
                    }catch (Exception e){}
                }
            });

            builder.setPositiveButton(yesStr, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                    RootActivity a =RootActivity.getInstance();
                    try{
                        // The state is saved before the store opens, so the prompt does not return
                        // even if the user never rates.
                        PrefsStore.putLong(context,"com.deluxeware.snow.report.data",
                                "setting_key_rate_state", RateState.toValue(RateState.TRIAL_AFTER_REVIEW));
                        PrefsStore.putLong(context,"com.deluxeware.snow.report.data",
                                "setting_key_rate_counter", 0);
                    }catch (Exception e){}
                    // Launches through RootActivity's instance rather than through the passed
                    // context.
                    a.startActivity(createRateIntent(a));
                }
            });


            builder.setTitle(titleStr);
            builder.setMessage(textStr);
            AlertDialog alertDialog = builder.create();
            if(alertDialog.isShowing())alertDialog.dismiss();
            alertDialog.show();
        }catch (Exception e){
        }
    }

    public static void showDebugToast(final Context context){
        try {
            // The toast text is the state and the counter joined by a colon, for example TRIAL:2.
            if(debugLogging){
                if(Looper.getMainLooper().equals(Looper.myLooper())){
                    Toast toast = Toast.makeText(context, getRateState(context) + ":" + getRateCounter(context), Toast.LENGTH_LONG);
                    toast.show();
                }else {
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(new Runnable(){
                        public void run(){
                            Toast toast = Toast.makeText(context, getRateState(context) + ":" + getRateCounter(context), Toast.LENGTH_LONG);
                            toast.show();
                        }
                    });
                }
            }
        }catch (Exception e){
        }
    }

    /**
     * Reads the state before the counter. On a fresh install getRateState stores TRIAL with a
     * counter of 0, so the counter read then returns 0 instead of seeding 1. NEED_REVIEW and
     * ACTIVE_AD have no case here and stay as they are.
     */
    public static void updateRateState(final Context context){

        RateState rateState = getRateState(context);
        long counter = getRateCounter(context);
        switch (rateState){
            case TRIAL:
                // The counter is not reset when switching to NEED_REVIEW. The dialog buttons zero
                // it.
                if(counter >= maxTrialCount - 1){
                    PrefsStore.putLong(context,"com.deluxeware.snow.report.data",
                            "setting_key_rate_state", RateState.toValue(RateState.NEED_REVIEW));
                }else {
                    PrefsStore.putLong(context,"com.deluxeware.snow.report.data",
                            "setting_key_rate_counter", counter+1);
                }
                break;
            case TRIAL_AFTER_REVIEW:
                if(counter >= maxTrialAfterReviewCount - 2){
                    PrefsStore.putLong(context,"com.deluxeware.snow.report.data",
                            "setting_key_rate_state", RateState.toValue(RateState.NEED_AD));
                }else {
                    PrefsStore.putLong(context,"com.deluxeware.snow.report.data",
                            "setting_key_rate_counter", counter+1);
                }
                break;
            case NEED_AD:
                // NEED_AD lasts a single update, then becomes ACTIVE_AD.
                PrefsStore.putLong(context,"com.deluxeware.snow.report.data",
                        "setting_key_rate_state", RateState.toValue(RateState.ACTIVE_AD));
                break;
        }
    }

    /// Utils

    static RateState getRateState(Context context){
        try {
            long value = PrefsStore.getLong(context, "com.deluxeware.snow.report.data", "setting_key_rate_state");
            // -1 means unset or unreadable. In that case the state is seeded as TRIAL and the
            // counter is reset to 0.
            if (value == -1) {
                PrefsStore.putLong(context, "com.deluxeware.snow.report.data",
                        "setting_key_rate_state", RateState.toValue(RateState.TRIAL));
                PrefsStore.putLong(context, "com.deluxeware.snow.report.data",
                        "setting_key_rate_counter", 0);
                return RateState.TRIAL;
            } else {
                return RateState.fromValue(value);
            }
        }catch (Exception e){}
        // Fallback when reading throws. Nothing is written in that case.
        return RateState.TRIAL;
    }

    static long getRateCounter(Context context){
        try {
            long value = PrefsStore.getLong(context, "com.deluxeware.snow.report.data", "setting_key_rate_counter");
            // An unset counter is seeded to 1, unlike the 0 that getRateState writes when it seeds
            // the state.
            if (value == -1) {
                PrefsStore.putLong(context, "com.deluxeware.snow.report.data",
                        "setting_key_rate_counter", 1);
                return 1;
            } else {
                return value;
            }
        }catch (Exception e){}
        return 0;
    }

    static Intent createRateIntent(Context context) {
        String appPackageName = context.getPackageName();
        Intent rateIntent = new Intent(
                Intent.ACTION_VIEW,
                buildStoreUri(appPackageName));

        // prefer the Google Play app when it is installed
        if(isPackageInstalled(context, "com.android.vending")){
            // Pinning the store app's package opens the page there. Without it, the web address
            // goes to any handler, such as a browser.
            rateIntent.setPackage("com.android.vending");
        }
        return rateIntent;
    }

    static Uri buildStoreUri(String appPackageName) {
        // A null package name gives a null URI.
        if(appPackageName == null) return null;
        // Build URI based on package name.
        return Uri.parse("https://play.google.com/store/apps/details?id=" +
                appPackageName);
    }

    static boolean isPackageInstalled(Context context, String name){
        PackageManager pm = context.getPackageManager();
        // Scans every installed application by package name. Flags of 0 request no extra metadata.
        List<ApplicationInfo> packages = pm.getInstalledApplications(0);
        for (ApplicationInfo packageInfo : packages) {
            if(packageInfo.packageName.equals(name)) return true;
        }
        return false;
    }
}
