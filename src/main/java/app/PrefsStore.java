/*
 * Wraps private SharedPreferences files for long and string values. Every method is synchronized
 * on the class and turns any exception into a failure result instead of throwing.
 */
package app;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsStore {
    public static final String NO_VALUE = null;

    public static synchronized boolean putLong(Context context,
                                               String storageName, String key, long value) {
        SharedPreferences cache;
        try {
            cache = context.getSharedPreferences(storageName, Context.MODE_PRIVATE);

            // Store the value
            SharedPreferences.Editor editor = cache.edit();
            editor.putLong(key, value);
            // commit writes synchronously and reports whether the write succeeded, and that result
            // becomes the return value.
            return editor.commit();
        } catch (Exception e2) {
            return false;
        }
    }

    public static synchronized long getLong(Context context,
                                            String storageName, String key) {
        try {
            SharedPreferences cache = context.getSharedPreferences(storageName,
                    Context.MODE_PRIVATE);
            // -1 signals both a missing key and a failure, so a stored -1 reads back as unset.
            // RateDialog depends on -1 meaning unset.
            return cache.getLong(key, -1);
        } catch (Exception e2) {
            return -1;
        }
    }

    public static synchronized boolean putString(Context context,
                                                 String storageName, String key, String value) {
        // Null values are refused with false rather than stored.
        if (value == null) {
            return false;
        }
        try {
            SharedPreferences cache = context.getSharedPreferences(storageName,
                    Context.MODE_PRIVATE);
            // Store the value
            SharedPreferences.Editor editor = cache.edit();
            editor.putString(key, value);
            return editor.commit();
        } catch (Exception e2) {
            return false;
        }
    }
}
