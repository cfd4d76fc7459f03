/*
 * Binds an image from AsyncImageLoader to one view. It is created with the view and the path it
 * asked for, and the view's tag is checked against that path when the image arrives.
 */
package com.mivorio.dev690668.app727849;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

/**
 * Sets a loaded image only while the view's tag still names its path, so a recycled view keeps
 * the image of its new position.
 */
final class ImageLoadCallback implements AsyncImageLoader.LoadCallback {

    private final ImageView view;
    private final String path;

    ImageLoadCallback(ImageView view, String path) {
        this.view = view;
        this.path = path;
    }

    public void onImageLoaded(BitmapDrawable drawable) {
        // The tag is compared on arrival rather than at creation, so a view retagged in between
        // ignores the late image, as imageLoaderRules in IndexScreenTest shows.
        if (path.equals(view.getTag())) {
            view.setImageDrawable(drawable);
        }
    }
}
