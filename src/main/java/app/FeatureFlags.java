/*
 * Reports a single flag whose value is hard-wired to true.
 */
package app;

public class FeatureFlags {
    public static boolean isEnabled() {
        return true;
    }
}
