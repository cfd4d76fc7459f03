/*
 * Holds the ad timing setting that InterstitialHelper.currentState() reads; tests change it and
 * restore it afterwards.
 */
package com.mivorio.dev690668.app727849;

public final class AdSettings {

    public enum Placement {
        CONTENT
    }

    /**
     * The AdState of the interstitial shown before a photo opens: the photo opens once the ad is
     * closed, or at once when it fails.
     */
    static int interstitialState = AdState.RUN_ON_DISMISS_OR_FAILURE;

    private AdSettings() {
    }
}
