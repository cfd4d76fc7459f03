/*
 * Connects the ad network's InterstitialAd to InterstitialHelperBase. The ad's shown, dismissed
 * and failed events go to the base's handlers, while the base's hooks for state, showing, loading
 * and readiness are answered by the ad and by AdSettings.
 */
package com.mivorio.dev690668.app727849;

import android.app.Activity;

import adstub.InterstitialAd;

/**
 * The interstitial shown before a photo opens, over the ad network.
 */
final class InterstitialHelper extends InterstitialHelperBase {

    private final InterstitialAd ad = new InterstitialAd();

    InterstitialHelper() {
        // The listener is set in the constructor, before any load or show, so no event from this
        // ad is missed.
        ad.setListener(new InterstitialAd.Listener() {
            public void onShown() {
                InterstitialHelper.this.onShown();
            }

            public void onDismissed() {
                onAdDismissed();
            }

            public void onFailed() {
                onAdFailed();
            }
        });
    }

    @Override
    protected int currentState() {
        // Read on every call rather than kept, so a change to AdSettings.interstitialState takes
        // effect without recreating the helper.
        return AdSettings.interstitialState;
    }

    @Override
    protected boolean showAd(Activity activity) {
        return ad.show(activity);
    }

    @Override
    protected boolean isAdLoaded() {
        return ad.isLoaded();
    }

    @Override
    protected boolean isReady() {
        // Needs both the base's ready flag and a loaded ad; AdsTest clears ready to make
        // showAndThen run its action at once.
        return ready && isAdLoaded();
    }

    @Override
    protected void loadAd() {
        ad.load();
    }
}
