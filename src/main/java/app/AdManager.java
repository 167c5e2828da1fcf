package app;

import android.content.Context;
import android.content.Intent;

/**
 * Advertising is disabled; every method is a no-op.
 */
public class AdManager {

    public static void init(Context context) {
        // no-op
    }

    public static void load(Context context) {
        // no-op
    }

    public static void show() {
        // no-op
    }

    /**
     * Always false, so a caller never treats a result as consumed here.
     */
    public static boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public static void setUnitId(final String id, final Context context) {
        // no-op
    }

    /**
     * Empty string so callers can use it without a null check.
     */
    public static String getPlaceholder() {
        return "";
    }
}
