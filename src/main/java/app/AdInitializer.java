/*
 * Accepts a context and does nothing, so calling it has no effect.
 */
package app;

import android.content.Context;

public class AdInitializer {
    public static void init(final Context context){
        // no-op
    }
}
