/*
 * Integer codes for when the interstitial's action runs, stored in AdSettings.interstitialState.
 */
package com.mivorio.dev690668.app727849;

/**
 * When InterstitialHelperBase.showAndThen runs its action: before the ad, as it shows, on its
 * dismissal, or on its dismissal or failure.
 */
public final class AdState {
    /**
     * Values run from 0 to 3, in the order the action comes relative to the ad's life: first, on
     * show, on dismissal, on dismissal or failure.
     */
    public static final int RUN_FIRST = 0;
    public static final int RUN_ON_SHOW = 1;
    public static final int RUN_ON_DISMISS = 2;
    public static final int RUN_ON_DISMISS_OR_FAILURE = 3;

    private AdState() {
    }
}
