/*
 * Robolectric tests of the ad code: a banner lands in the index screen's ad layout and is
 * reported, and showAndThen runs its action at the point each AdState names. The interstitial is
 * one static object for all tests, so each test's changes to its state and ready flag are undone
 * afterwards.
 */
package com.mivorio.dev690668.app727849;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    /**
     * Counts action runs across the whole test; each step checks the running total.
     */
    private final AtomicInteger runs = new AtomicInteger();
    private final Runnable action = runs::incrementAndGet;

    @After
    public void restoreTheInterstitial() {
        // Restores the default state and readiness and reloads the ad, since AdLoader keeps one
        // interstitial for every test in the process.
        AdSettings.interstitialState = AdState.RUN_ON_DISMISS_OR_FAILURE;
        AdLoader.interstitial().ready = true;
        AdLoader.interstitialFinished();
    }

    private static void closeAd() {
        // The shown ad is the latest dialog; dismissing it and idling the main looper delivers the
        // dismissal event.
        ShadowDialog.getLatestDialog().dismiss();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void bannerLandsInTheLayoutAndIsReported() {
        ShadowFlurryAgent.events.clear();
        Gallery121297 activity = IndexScreenTest.launch().get();
        LinearLayout layout = activity.findViewById(R.id.contentAdLayout);
        // The ad layout's first child is the banner, a TextView reading Ad.
        assertEquals("Ad", ((TextView) layout.getChildAt(0)).getText().toString());
        // Searches all events because page views are logged as well as the banner report.
        assertTrue(ShadowFlurryAgent.events.stream().anyMatch(e -> e.getKey().equals("banner_ad")));
    }

    @Test
    public void showAndThenRules() {
        Activity activity = IndexScreenTest.launch().get();
        InterstitialHelper ad = AdLoader.interstitial();

        // RUN_FIRST runs the action before the ad and reports the finish at once (the next ad loads).
        AdSettings.interstitialState = AdState.RUN_FIRST;
        assertTrue(ad.showAndThen(action));
        assertEquals(1, runs.get());
        // The ad still shows after the action has run, and closing it leaves the count at 1.
        assertTrue(ad.showAd(activity));
        closeAd();
        assertEquals(1, runs.get());

        // RUN_ON_SHOW runs it at once.
        AdSettings.interstitialState = AdState.RUN_ON_SHOW;
        // Under RUN_ON_SHOW, showAndThen alone already takes the count from 1 to 2, before showAd.
        assertTrue(ad.showAndThen(action));
        assertEquals(2, runs.get());
        assertTrue(ad.showAd(activity));
        closeAd();

        // RUN_ON_DISMISS runs it on dismissal, once, and not on failure.
        Activity finished = IndexScreenTest.launch().get();
        // A finished activity cannot show the ad, which gives the failure case used below.
        finished.finish();
        AdSettings.interstitialState = AdState.RUN_ON_DISMISS;
        assertTrue(ad.showAndThen(action));
        assertTrue(ad.showAd(activity));
        // Showing does not run the action under RUN_ON_DISMISS; only closing the ad takes the
        // count to 3.
        assertEquals(2, runs.get());
        closeAd();
        assertEquals(3, runs.get());
        // A second dismissal with no new showAndThen does not run the action again.
        assertTrue(ad.showAd(activity));
        closeAd();
        assertEquals(3, runs.get());
        assertTrue(ad.showAndThen(action));
        // The failed show under RUN_ON_DISMISS leaves the count at 3.
        assertFalse(ad.showAd(finished));
        assertEquals(3, runs.get());

        // RUN_ON_DISMISS_OR_FAILURE runs it on failure too.
        AdSettings.interstitialState = AdState.RUN_ON_DISMISS_OR_FAILURE;
        assertTrue(ad.showAndThen(action));
        // The failed show now runs the action once, taking the count from 3 to 4.
        assertFalse(ad.showAd(finished));
        assertEquals(4, runs.get());

        // An ad that isn't ready runs it at once.
        ad.ready = false;
        // With ready false, showAndThen returns false and runs the action right away, so callers
        // such as ActivityLauncher skip showAd.
        assertFalse(ad.showAndThen(action));
        assertEquals(5, runs.get());
    }
}
