/*
 * Checks the rules the app's jobs rest on: the rating state machine and its counter, and the
 * rating dialog's language and No button. It also covers the debug toast, preference defaults,
 * timestamp formatting, title casing and localized string lookup, screen scaling, and the one-time
 * location request. Each test starts from Host.reset, and tearDown restores the default Locale
 * that some tests change.
 */
package app;

import static app.Host.DATA;
import static app.Host.context;
import static app.Host.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.location.LocationManager;

import java.util.Locale;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import app.RateDialog.RateState;

/** The rules the jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    final Context c = context();
    final Locale locale = Locale.getDefault();

    @Before
    public void setUp() {
        Host.reset();
    }

    @After
    public void tearDown() {
        Locale.setDefault(locale);
    }

    RateState state() {
        return RateDialog.getRateState(c);
    }

    long counter() {
        return PrefsStore.getLong(c, DATA, "setting_key_rate_counter");
    }

    /**
     * Writes both keys so a test can jump straight to any state and counter.
     */
    void store(long state, long counter) {
        PrefsStore.putLong(c, DATA, "setting_key_rate_state", state);
        PrefsStore.putLong(c, DATA, "setting_key_rate_counter", counter);
    }

    @Test
    public void rateStateGoesFromTrialToReviewAndFromTrialAfterReviewToAds() {
        assertEquals(RateState.TRIAL, state());
        assertEquals(0, counter());
        // From a fresh store, four updates keep TRIAL.
        for (int i = 0; i < 4; i++) RateDialog.updateRateState(c);
        assertEquals(RateState.TRIAL, state());
        // The fifth update moves to NEED_REVIEW with the counter at 4, and later updates leave it
        // there.
        RateDialog.updateRateState(c);
        assertEquals(RateState.NEED_REVIEW, state());
        assertEquals(4, counter());
        RateDialog.updateRateState(c);
        assertEquals(RateState.NEED_REVIEW, state());

        store(RateState.toValue(RateState.TRIAL_AFTER_REVIEW), 0);
        // From TRIAL_AFTER_REVIEW with counter 0, the fourth update reaches NEED_AD. One more
        // gives ACTIVE_AD, which then stays.
        for (int i = 0; i < 3; i++) RateDialog.updateRateState(c);
        assertEquals(RateState.TRIAL_AFTER_REVIEW, state());
        RateDialog.updateRateState(c);
        assertEquals(RateState.NEED_AD, state());
        RateDialog.updateRateState(c);
        assertEquals(RateState.ACTIVE_AD, state());
        RateDialog.updateRateState(c);
        assertEquals(RateState.ACTIVE_AD, state());

        // An unknown stored value, 9, reads as ACTIVE_AD.
        store(9, 0);
        assertEquals(RateState.ACTIVE_AD, state());
        c.getSharedPreferences(DATA, 0).edit().remove("setting_key_rate_counter").commit();
        // With the counter key missing, getRateCounter gives 1.
        assertEquals(1, RateDialog.getRateCounter(c));
    }

    @Test
    public void rateDialogSpeaksRussianAndNoMovesToAds() {
        Locale.setDefault(new Locale("ru"));
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        // In the fresh TRIAL state no prompt is shown.
        assertFalse(RateDialog.maybeShowRate(a));
        store(RateState.toValue(RateState.NEED_REVIEW), 4);
        // NEED_REVIEW with counter 4 shows the prompt, with its title in Russian.
        assertTrue(RateDialog.maybeShowRate(a));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Оцените Weather Radar", shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(0);
        // No moves the state to NEED_AD and sets the counter back to 0.
        assertEquals(RateState.NEED_AD, state());
        assertEquals(0, counter());
    }

    @Test
    public void debugToastShowsStateAndCounterOnlyWhenLogging() {
        // With debugLogging false nothing is shown. Once it is set, the toast reads state and
        // counter joined by a colon.
        RateDialog.showDebugToast(c);
        assertNull(ShadowToast.getLatestToast());
        RateDialog.debugLogging = true;
        RateDialog.showDebugToast(c);
        assertEquals("TRIAL:0", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void prefsGiveMinusOneForAMissingKeyAndRefuseNull() {
        assertEquals(-1, PrefsStore.getLong(c, DATA, "missing"));
        assertTrue(PrefsStore.putString(c, DATA, "text", "kept"));
        // Putting null is refused with false and keeps the earlier value.
        assertFalse(PrefsStore.putString(c, DATA, "text", null));
        assertEquals("kept", c.getSharedPreferences(DATA, 0).getString("text", null));
    }

    @Test
    public void timesFormatInTheGivenOffsetOrElseTheDefaultZone() {
        // Timestamp 0 at offset +0330 formats as 03:30.
        assertEquals("03:30", DateFormatter.formatTimestamp("0", "+0330", "HH:mm"));
        TimeZone zone = TimeZone.getDefault();
        try {
            TimeZone.setDefault(TimeZone.getTimeZone("GMT-02:00"));
            // Without an offset the default zone is used, so under GMT-02:00 timestamp 0 becomes
            // 22:00 of the previous day.
            assertEquals("22:00", DateFormatter.formatTimestamp("0", null, "HH:mm"));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void titleCaseLocalizedStringsAndTheAppName() {
        // Each word is capitalised after a space, hyphen or comma, the rest is lowercased, and the
        // trailing space is dropped.
        assertEquals("Light-Moderate Rain,Hail", ResUtils.toTitleCase("light-MODERATE rain,hail "));
        // Lookup picks the name with a language suffix: _en by default here, and _ru under
        // Russian.
        assertEquals(ResourceIds.getStringId(c, "my_rate_no_en"), ResUtils.getLocalizedStringId(c, "my_rate_no"));
        Locale.setDefault(new Locale("ru"));
        assertEquals(ResourceIds.getStringId(c, "my_rate_no_ru"), ResUtils.getLocalizedStringId(c, "my_rate_no"));
        // The ### placeholder is replaced by the app's name.
        assertEquals("Weather Radar!", ResUtils.formatAppName("###!", c));
    }

    @Test
    public void screenScaleFollowsTheShortSideAndTheAspectRatio() {
        RuntimeEnvironment.setQualifiers("w360dp-h640dp-xxhdpi");
        ScreenUtil.init(c);
        // At 360 dp xxhdpi, density 3 turns 10 into 30, and the screen is not small.
        assertEquals(30, ScreenUtil.dp(10));
        assertFalse(ScreenUtil.isSmallScreen());
        RuntimeEnvironment.setQualifiers("w400dp-h640dp-mdpi");
        ScreenUtil.init(c);
        // At 400x640 dp mdpi, 10 becomes 11 and the screen counts as small, so the scale depends
        // on more than density alone.
        assertEquals(11, ScreenUtil.dp(10));
        assertTrue(ScreenUtil.isSmallScreen());
    }

    @Test
    public void locationIsAskedOnlyWithAPermissionAndOnlyOnce() {
        // LocationHelper works through the instance set here. The activity is built but never
        // created.
        RootActivity.setInstance(Robolectric.buildActivity(RootActivity.class).get());
        LocationManager manager = (LocationManager) c.getSystemService(Context.LOCATION_SERVICE);
        Host.lastFix("network", 3, 4, 20f);
        LocationHelper.requestLocation();
        // Without a location permission, no updates are requested.
        assertTrue(shadowOf(manager).getLocationUpdateListeners("network").isEmpty());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        assertEquals(3, LocationHelper.getLastLocation().getLatitude(), 0);
        // Once coarse location is granted, getLastLocation returns the network fix and registers
        // one update listener.
        assertEquals(1, shadowOf(manager).getLocationUpdateListeners("network").size());
        manager.removeUpdates(LocationHelper.listener);
        LocationHelper.requestLocation();
        // After the listener is removed, a second request adds none, because the request has
        // already been made once.
        assertTrue(shadowOf(manager).getLocationUpdateListeners("network").isEmpty());
    }
}
