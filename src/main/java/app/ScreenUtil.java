/*
 * Reads the display size once in init and converts design units to pixels scaled to the screen's
 * short side. The static values keep their defaults of 1 until init succeeds.
 */
package app;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class ScreenUtil {

    static float density = 1;
    static float minSize = 1;
    static float aspectRatio = 1;

    public static void init(final Context context){
        try {
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics metrics = new DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(metrics);
            aspectRatio = (float)metrics.heightPixels / (float)metrics.widthPixels;
            minSize = Math.min(metrics.widthPixels, metrics.heightPixels);
            // scale relative to a 1080 px short side
            density = minSize / 1080;
        }catch(Exception e){

        }
    }

    public static int dp(float x){
        // Gives three pixels per unit at a 1080 px short side: dp(10) is 30 there and 20 at 720,
        // truncated toward zero.
        return (int)(x * 3f * density);
    }

    public static boolean isSmallScreen(){
        // The ratio is height over width, so a 1920 by 1080 portrait screen gives 1.78 and is not
        // small. Any landscape ratio is below 1.
        return aspectRatio < 1.64f;
    }
}
