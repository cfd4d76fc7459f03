/*
 * Owns the app's single interstitial and places banners into layouts. The interstitial is created
 * lazily, starts loading as soon as it exists, and is loaded again each time one finishes. A
 * banner reports to analytics only when it has loaded.
 */
package com.mivorio.dev690668.app727849;

import android.app.Activity;
import android.widget.LinearLayout;

import adstub.BannerView;

public final class AdLoader {

    /**
     * Shared by every screen and every test in the process; null until interstitial() is first
     * called.
     */
    private static InterstitialHelper interstitial;

    private AdLoader() {
    }

    /**
     * Puts a banner into the layout; a banner that has loaded is reported to analytics.
     */
    public static void loadBannerAd(Activity activity, LinearLayout layout, AdSettings.Placement placement) {
        // A screen with no ad layout gets no banner and no analytics report.
        if (layout == null) {
            return;
        }
        BannerView banner = new BannerView(activity);
        banner.setListener(new BannerView.Listener() {
            public void onAdLoaded() {
                AnalyticsTracker.trackBannerAd();
            }
        });
        layout.addView(banner);
        // The listener and the view are in place before the load starts, so a load that completes
        // is always reported.
        banner.load();
    }

    /**
     * The interstitial, created and loaded on first use.
     */
    static InterstitialHelper interstitial() {
        // The load starts right after creation, so the first caller already gets an ad that is
        // loading.
        if (interstitial == null) {
            interstitial = new InterstitialHelper();
            interstitial.loadAd();
        }
        return interstitial;
    }

    /**
     * Called when an interstitial has run its course; the next one is loaded.
     */
    public static void interstitialFinished() {
        // Because this goes through interstitial(), a finish reported before any use still creates
        // the helper, which then loads once on creation and once more here.
        interstitial().loadAd();
    }
}
