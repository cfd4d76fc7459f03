/*
 * Holds an enum of four playback states: Stopped, Preparing, Playing and Paused.
 */
package com.mivorio.dev690668.app727849;

public final class PlaybackStates {
    enum PlaybackState {
        Stopped, Preparing, Playing, Paused;
    }
}
