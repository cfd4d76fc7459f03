/*
 * Starts an animation on a view when run, for example from a posted Runnable, holding the view
 * only weakly so a pending run does not keep it alive.
 */
package com.mivorio.dev690668.app727849;

import android.view.View;
import android.view.animation.Animation;

import java.lang.ref.WeakReference;

final class AnimationStarter implements Runnable {

    private final Animation animation;
    private final WeakReference<View> viewRef;

    public AnimationStarter(View view, Animation animation) {
        this.viewRef = new WeakReference<View>(view);
        this.animation = animation;
    }

    public final void run() {
        // Null once the view has been collected, in which case run does nothing.
        View view = viewRef.get();
        Animation animation = this.animation;
        if ((view != null) && (animation != null) && (view.getVisibility() != View.GONE)) {
            view.startAnimation(animation);
        }
    }
}
