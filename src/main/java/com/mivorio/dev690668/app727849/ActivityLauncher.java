/*
 * Starts an activity behind the app's interstitial ad: the launch is handed to showAndThen as its
 * action, and showAd is called only when showAndThen says the ad should appear.
 */
package com.mivorio.dev690668.app727849;

import android.app.Activity;
import android.content.Intent;

public final class ActivityLauncher {

    private ActivityLauncher() {
    }

    /**
     * Starts the intent through the interstitial, which decides whether it starts before, with or
     * after the ad.
     */
    public static void start(final Activity activity, final Intent intent) {
        InterstitialHelperBase helper = AdLoader.interstitial();
        boolean showAd = helper.showAndThen(new Runnable() {
            public void run() {
                activity.startActivity(intent);
            }
        });
        // When showAndThen returns false no ad is shown; AdsTest shows that an interstitial that
        // isn't ready runs the action at once and returns false.
        if (showAd) {
            helper.showAd(activity);
        }
    }
}
